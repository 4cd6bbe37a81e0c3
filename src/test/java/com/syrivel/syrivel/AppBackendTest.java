/*
 * Calls App's backend helpers directly against the replacement server, without screens. A
 * GeneralListner records each callback in order into events, and Backend.waitFor runs the main
 * looper until finish appears, since the results are posted there. Tests check the recorded order
 * and the App fields each call fills: current trip data, the service list, an error status and
 * stored credentials.
 */
package com.syrivel.syrivel;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.riders.model.NewTripRequest;
import com.syrivel.riders.model.SyrivelProviderLoginRequest;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppBackendTest {

    /**
     * Shared by the recorder, the finished check and the inline helper below; a test that makes a
     * second call must clear it first.
     */
    private final List<String> events = new ArrayList<>();
    private final GeneralListner recorder = new GeneralListner() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };
    private final Callable<Boolean> finished = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return events.contains("finish");
        }
    };

    /**
     * Creates the server once per JVM and points the app's endpoint and proxy properties at it
     * before each test.
     */
    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    @Test
    public void statusOfAnAcceptedTripFillsCurrentTripData() throws Exception {
        Backend.signedInRider("mona.status@example.com", "secret1", "+201001110001");
        // Places an idle super-saver driver close to the Device fix (30.0444, 31.2357), where the
        // trip below is requested.
        Backend.driver("d-status", "super-saver", 30.046, 31.236);
        NewTripRequest request = new NewTripRequest();
        request.setServiceId("super-saver");
        request.setLatitude(BigDecimal.valueOf(Device.LATITUDE));
        request.setLongitude(BigDecimal.valueOf(Device.LONGITUDE));
        request.setPaymentMethodId("cash");
        String tripId = App.getAuthenticatedRidersAPIClient().tripPost(request).getTripId();
        // Plays the driver side by accepting the trip through the server, so getStatus finds an
        // accepted ride.
        Backend.call("POST", "/_trip/" + tripId + "/accept?driverId=d-status", null);

        App.getStatus(recorder);
        Backend.waitFor(finished);

        assertEquals("[success, finish]", events.toString());
        assertTrue(App.currentTripData.isOnRide());
        assertEquals(tripId, App.currentTripData.getTripId());
        assertEquals("accepted", App.currentTripData.getTripStatus());
        // Omar is the first name Backend.driver gives every driver.
        assertEquals("Omar", App.currentTripData.getDriverFirstName());
        assertTrue(App.currentTripData.getPickupEstimatedTime() > 0);
    }

    @Test
    public void carTypesAreListedOnlyInsideCoverage() throws Exception {
        App.getAvailableCarTypes(recorder, Device.LATITUDE, Device.LONGITUDE);
        Backend.waitFor(finished);
        assertEquals(3, App.servicesList.size());
        assertEquals("Super Saver", App.servicesList.get(0).getDisplayName());

        // Without clearing, the finished check would see the first call's finish and return at
        // once.
        events.clear();
        // A point in London, outside the coverage area, must yield an empty list, leaving none of
        // the earlier three.
        App.getAvailableCarTypes(recorder, 51.5, -0.12);
        Backend.waitFor(finished);
        assertEquals(0, App.servicesList.size());
    }

    @Test
    public void wrongPasswordReachesOnExceptionWith404ThenOnFinish() throws Exception {
        Backend.signedInRider("mona.wrong@example.com", "secret1", "+201001110002");
        final SyrivelProviderLoginRequest login = new SyrivelProviderLoginRequest();
        login.setEmailAddress("mona.wrong@example.com");
        login.setPassword("not-the-password");
        // The server answers a wrong password with 404; the expected order shows onException gets
        // that status and onSuccess is not called before onFinish.
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                return App.getUnAuthenticatedRidersAPIClient().authenticationOustaproviderPost(login);
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onException(ApiClientException e) {
                events.add("exception " + e.getStatusCode());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        Backend.waitFor(finished);
        assertEquals("[exception 404, finish]", events.toString());
    }

    @Test
    public void savedCredentialsSurviveAFreshLoad() {
        // Sets the three credentials and persists them with saveData, then clears the in-memory
        // copies so only the saved ones remain.
        App.sessionToken = "session";
        App.accessKeyId = "key";
        App.secretAccessKey = "secret";
        App.app.saveData();
        App.nullifyObjects();
        assertTrue(!App.tokensExist());

        // Running onCreate again reloads them, as a new process would.
        App.app.onCreate();
        assertTrue(App.tokensExist());
    }
}
