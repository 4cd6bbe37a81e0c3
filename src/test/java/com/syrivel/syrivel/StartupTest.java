/*
 * Routing from the launcher on startup. A fresh device shows the language screen and remembers the
 * choice, so the next launch goes to login. The chosen language carries through to the login
 * screen. Stored credentials open Home with its map fragment and car types. A splash that was
 * paused while no location fix came still moves on. Most tests go through Device; the splash test
 * builds its activity with Robolectric instead, so it can pause and resume it and drive the main
 * looper clock itself.
 */
package com.syrivel.syrivel;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.syrivel.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and routing, the first-run language choice: all from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstRunAsksForTheLanguageThenTheNextStartGoesToLogin() throws Exception {
        Device device = new Device();
        assertTrue(device.launch() instanceof LanguageScreen);

        assertTrue(device.click(R.id.language_english_btn) instanceof LoginRegisterActivity);
        assertEquals("Register", ((TextView) device.current.findViewById(R.id.login_register_register_btn)).getText().toString());

        // The same Device is launched again and skips the language screen, so the choice made
        // above must persist between starts.
        assertTrue(device.launch() instanceof LoginRegisterActivity);
    }

    @Test
    public void splashPausedByAPromptStillMovesOnWhenNoFixComes() throws Exception {
        // App.nullifyObjects and Backend.start are called by hand because this test builds the
        // splash directly rather than launching through Device.
        App.nullifyObjects();
        Backend.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // on, but no fix ever comes
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().resume(); // a prompt covered it for a moment
        // Up to 16 rounds, each sleeping 100 ms of real time and then advancing the main looper
        // one virtual second; the loop stops as soon as any activity start is recorded.
        for (int second = 0; second < 16 && shadowOf(application).peekNextStartedActivity() == null; second++) {
            Thread.sleep(100); // background calls
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Unlike peek, getNextStartedActivity consumes the recorded start; the splash must route
        // to the language screen, as on a first run, even without a location fix.
        assertEquals(LanguageScreen.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void arabicChosenOnFirstRunShowsTheLoginScreenInArabic() throws Exception {
        Device device = new Device();
        device.launch();

        device.click(R.id.language_arabic_btn);

        assertTrue(device.current instanceof LoginRegisterActivity);
        assertEquals("تسجيل حساب", ((TextView) device.current.findViewById(R.id.login_register_register_btn)).getText().toString());
    }

    @Test
    public void storedCredentialsOpenHomeWithTheMapAndCarTypes() throws Exception {
        Device device = new Device();
        Backend.returningRider("mona.home@example.com", "+201001110003");

        assertTrue(device.launch() instanceof HomeActivity);

        HomeActivity home = (HomeActivity) device.current;
        // The map screen is MainFragment, which Home must already have placed in
        // fragment_container when launch returns.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.LinearLayoutCarTypeContainer)).getChildCount());
    }
}
