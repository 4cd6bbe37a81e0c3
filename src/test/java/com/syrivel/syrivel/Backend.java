package com.syrivel.syrivel;

import android.os.Looper;

import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.MobileConfirmationRequest;
import com.syrivel.riders.model.MobileVerificationRequest;
import com.syrivel.riders.model.SyrivelProviderLoginRequest;
import com.syrivel.riders.model.SyrivelProviderLoginResponse;
import com.syrivel.riders.model.SyrivelProviderRegistrationRequest;
import com.syrivel.server.ReplacementServer;
import com.syrivel.syrivel.utils.ManageUserLanguage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement server for tests, with the settings that point the app at it, and the phone and
 * driver actions tests need.
 */
public final class Backend {

    private static ReplacementServer server;

    public static synchronized ReplacementServer start() throws Exception {
        if (server == null)
            server = new ReplacementServer().start(0);
        System.setProperty("apigateway.endpoint", server.endpoint());
        // PubNub and the plain-http Google URLs reach the server through the proxy setting.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        return server;
    }

    /** Sends a request to the server itself (driver side) and gives back the answer's body. */
    public static String call(String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + start().port() + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; )
            body.write(b);
        return body.toString("UTF-8");
    }

    /** The last code the server "sent" to the phone. */
    public static String sms(String mobileNumber) throws Exception {
        return new JSONObject(call("GET", "/_sms?mobileNumber=" + mobileNumber.replace("+", "%2B"), null)).getString("code");
    }

    /** Puts (or moves) an idle driver of the service at the point. */
    public static void driver(String driverId, String serviceId, double latitude, double longitude) throws Exception {
        call("POST", "/_driver/" + driverId, "{\"serviceId\":\"" + serviceId + "\",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + ",\"firstName\":\"Omar\",\"lastName\":\"Adel\",\"mobileNumber\":\"+201000000007\","
                + "\"vehicle\":{\"make\":\"Toyota\",\"model\":\"Corolla\",\"licensePlate\":\"ABC 123\",\"color\":\"1A1A1A\"}}");
    }

    /** Registers a rider through the API as the sign-up screens do, and logs the app in as them, as login does. */
    public static void signedInRider(String email, String password, String mobileNumber) throws Exception {
        start();
        RidersAPIClient api = App.getUnAuthenticatedRidersAPIClient();
        MobileVerificationRequest verify = new MobileVerificationRequest();
        verify.setMobileNumber(mobileNumber);
        String verificationId = api.authenticationMobilenumberVerifyPost(verify).getVerificationId();
        MobileConfirmationRequest confirm = new MobileConfirmationRequest();
        confirm.setVerificationId(verificationId);
        confirm.setCode(sms(mobileNumber));
        api.authenticationMobilenumberConfirmPost(confirm);
        SyrivelProviderRegistrationRequest register = new SyrivelProviderRegistrationRequest();
        register.setFirstName("Mona");
        register.setLastName("Hassan");
        register.setEmailAddress(email);
        register.setPassword(password);
        register.setMobileNumber(mobileNumber);
        register.setVerificationId(verificationId);
        api.authenticationOustaproviderPut(register);

        SyrivelProviderLoginRequest login = new SyrivelProviderLoginRequest();
        login.setEmailAddress(email);
        login.setPassword(password);
        SyrivelProviderLoginResponse session = api.authenticationOustaproviderPost(login);
        App.sessionToken = session.getSessionToken();
        App.accessKeyId = session.getAccessKeyId();
        App.secretAccessKey = session.getSecretAccessKey();
        App.apiKey = session.getToken();
        App.firstName = "Mona";
        App.lastName = "Hassan";
        App.userEmail = email;
        App.countryCode = mobileNumber.substring(0, 3);
        App.userPhone = mobileNumber.substring(3);
    }

    /** A rider who signed in on this phone before: credentials and profile stored, English chosen, tutorial seen. */
    public static void returningRider(String email, String mobileNumber) throws Exception {
        signedInRider(email, "secret1", mobileNumber);
        App.app.saveData();
        new ManageUserLanguage(App.app).setUserLanguage("en_US");
        App.firstUse = false;
    }

    /** Runs the main looper until the condition holds (background calls post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
