/*
 * Drives the About screen from a returning rider's home menu, checking the version text, the error
 * toast when no app can take the rate-us Intent, and the terms and privacy pages opened in
 * WebViewActivity and closed back to About.
 */
package com.syrivel.syrivel;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About from the home menu shows the version; terms and privacy open their pages; rate us
 * without a store app.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Reads the HTML the current screen last handed to its WebView through loadDataWithBaseURL, so
     * the page content can be checked without rendering.
     */
    private static String page(Device device) {
        return shadowOf((WebView) device.current.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndPrivacy() throws Exception {
        Device device = new Device();
        Backend.returningRider("adel.about@example.com", "+201001110301");
        device.launch();
        HelpTest.menu(device, 10);
        assertTrue(device.current instanceof AboutActivity);
        assertTrue(device.visibleTexts().contains("Version 1.0"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
        device.click(R.id.about_rate_us);
        // With activity checking on, the rate-us start fails, and the screen shows the error toast
        // instead of leaving About.
        assertEquals("An error has occurred", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current instanceof AboutActivity);

        assertTrue(device.click(R.id.about_screen_term_of_service) instanceof WebViewActivity);
        assertTrue(device.visibleTexts().contains("Terms of Service"));
        assertTrue(page(device).contains("<h2>Syrivel Terms of Service</h2>"));

        // Closing the page finishes WebViewActivity, and Device.settle pops it so About is current
        // again.
        assertTrue(device.click(R.id.exitIV) instanceof AboutActivity);
        assertTrue(device.click(R.id.about_screen_privacy) instanceof WebViewActivity);
        assertTrue(device.visibleTexts().contains("Privacy statement"));
        assertTrue(page(device).contains("<h2>Syrivel Privacy Statement</h2>"));
    }
}
