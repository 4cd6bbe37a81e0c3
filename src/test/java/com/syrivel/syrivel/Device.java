package com.syrivel.syrivel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.op.android.utils.OPConstants;
import com.syrivel.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device and the launcher for the app under Robolectric: the replacement server and the
 * settings that point the app at it, location permission and a fix, then SplashActivity started
 * as the launcher starts it, following each Intent the app starts into the next screen.
 */
public class Device {

    public static final double LATITUDE = 30.0444, LONGITUDE = 31.2357;

    public Activity current;
    /** The screens started, the last one on top; a screen that finishes uncovers the one below. */
    private final List<Activity> stack = new ArrayList<>();
    /** Intents the app started that are not its own screens (sign-in, place search, sharing...). */
    public final List<Intent> outside = new ArrayList<>();
    /** Who started each Intent for a result. */
    private final Map<Intent, Activity> callers = new IdentityHashMap<>();
    private final Map<Activity, Intent> startIntents = new IdentityHashMap<>();
    /** The screens' lifecycles: a screen covered by another one is paused and stopped until it is uncovered. */
    private final Map<Activity, ActivityController<? extends Activity>> covered = new IdentityHashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();

    public Device() throws Exception {
        // A fresh process: nothing fetched by an earlier test in this JVM is known yet.
        App.nullifyObjects();
        ReplacementServer server = Backend.start();
        OPConstants.URL_TEST = "http://127.0.0.1:" + server.port() + "/ncol/test/";
        OPConstants.URL_PROD = "http://127.0.0.1:" + server.port() + "/ncol/prod/";
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** Starts the app from the launcher and follows it until the screen settles. */
    public Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        current = start(launcher);
        return settle();
    }

    /** Opens a screen with the Intent the app builds for it, and follows it until it settles. */
    public Activity open(Intent intent) throws Exception {
        current = start(intent);
        return settle();
    }

    /** Answers an Intent the app started for a result outside itself (a sign-in, the place search...). */
    public Activity answer(Intent started, int resultCode, Intent data) throws Exception {
        uncover(callers.remove(started), started, resultCode, data);
        return settle();
    }

    /** The last Intent the app started outside itself with this action, or null. */
    public Intent outside(String action) {
        for (int i = outside.size() - 1; i >= 0; i--)
            if (action.equals(outside.get(i).getAction()))
                return outside.get(i);
        return null;
    }

    /** Clicks the view of the current screen and follows what it starts. */
    public Activity click(int viewId) throws Exception {
        View view = current.findViewById(viewId);
        if (view == null)
            throw new AssertionError("no view " + current.getResources().getResourceEntryName(viewId) + " on " + current);
        view.performClick();
        return settle();
    }

    /**
     * Runs the main looper, waiting for background calls, and starts each screen the app asks for,
     * until nothing new happens for a moment.
     */
    public Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            // The device's clock moves on with the waiting, so screens' delayed work runs too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (forResult != null)
                callers.put(next = forResult.intent, current);
            if (next != null) {
                Activity caller = current;
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    current = start(next);
                } else {
                    outside.add(next);
                    if (forResult != null)
                        cover(caller);
                }
                if (forResult != null && current != caller)
                    startIntents.put(current, next);
                quietSince = System.currentTimeMillis();
            }
            while (current.isFinishing() && stack.size() > 1) {
                Activity finished = current;
                stack.remove(finished);
                current = stack.get(stack.size() - 1);
                Intent started = startIntents.remove(finished);
                if (started != null)
                    callers.remove(started);
                if (!current.isFinishing())
                    uncover(current, started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            Thread.sleep(20);
        }
        return current;
    }

    /** Another screen covers the screen: it is paused and stopped. */
    private void cover(Activity screen) {
        if (screen != null && controllers.containsKey(screen) && !covered.containsKey(screen) && !screen.isFinishing())
            covered.put(screen, controllers.get(screen).pause().stop());
    }

    /** The screen comes back: restarted, handed the result of what it started (if any), resumed. */
    private void uncover(Activity screen, Intent started, int resultCode, Intent data) {
        ActivityController<? extends Activity> controller = covered.remove(screen);
        if (controller != null)
            controller.restart();
        if (started != null)
            shadowOf(screen).receiveResult(started, resultCode, data);
        if (controller != null)
            controller.resume().postResume();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        cover(current);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        stack.add(activity);
        return activity;
    }

    /** The texts the rider sees: the current screen's, then an open dialog's. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
