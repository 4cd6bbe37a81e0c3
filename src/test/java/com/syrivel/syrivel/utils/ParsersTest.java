/*
 * Three parsing checks. A directions request is sent through InternetRequestManger to Backend, and
 * JsonParser turns the answer into minutes. ISO8601DateParser is checked on zoned times and on bad
 * input. Util.parseNumber is checked on local phone numbers. Only the first test needs Backend,
 * and it waits on a flag set by the success callback because the answer arrives after
 * startGetRequest returns.
 */
package com.syrivel.syrivel.utils;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.syrivel.Backend;
import com.syrivel.syrivel.callbacks_and_interfaces.WebRequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void directionsAnswerForTwoPointsGivesTheirMinutes() throws Exception {
        Backend.start();
        final String[] answer = new String[1];
        // About 6 km apart: at the server's city speed and road factor that is 16 minutes.
        String url = Util.getDirectionsUrl(RuntimeEnvironment.getApplication(), new LatLng(30.0444, 31.2357), new LatLng(30.0, 31.2));
        // Sent with no extra headers; only onSuccess is overridden, so answer is filled only when
        // the request succeeds.
        new InternetRequestManger().startGetRequest(url, new HashMap<String, String>(), new WebRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }
        });
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertEquals("16", JsonParser.durationFromDirectionsApiResponse(answer[0]));
        // An answer with no routes gives the empty string rather than null or an exception.
        assertEquals("", JsonParser.durationFromDirectionsApiResponse("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}"));
    }

    @Test
    public void isoTimesAreReadWithTheirZone() throws Exception {
        assertEquals(1714557600000L, ISO8601DateParser.parse("2024-05-01T10:00:00Z").getTime());
        // With the +02:00 offset, the same wall time falls 7200000 ms, two hours, earlier than the
        // UTC value above.
        assertEquals(1714550400000L, ISO8601DateParser.parse("2024-05-01T10:00:00.250+02:00").getTime());
        // Each bad input, null included, must throw ParseException; fail(bad) is reached only if
        // parse returned normally.
        for (String bad : new String[]{null, "", "01-05-2024 10:00", "2024-13-01T10:00:00Z"})
            try {
                ISO8601DateParser.parse(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
    }

    @Test
    public void phoneNumbersAreCheckedForTheirCountry() {
        // The country code is prefixed without its plus sign and a leading 0 is dropped, so both
        // local forms give the same number.
        assertEquals("201001234567", Util.parseNumber("01001234567", "+20"));
        assertEquals("201001234567", Util.parseNumber("1001234567", "+20"));
        assertEquals("447911123456", Util.parseNumber("07911123456", "+44"));
        // Too few digits, or text that is not digits at all, gives null rather than an exception.
        assertNull(Util.parseNumber("12345", "+20"));
        assertNull(Util.parseNumber("not a number", "+20"));
    }
}
