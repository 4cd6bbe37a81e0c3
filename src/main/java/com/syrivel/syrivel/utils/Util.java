/*
 * Groups helpers used across screens: status bar and dialogs on an activity, locale setup from the
 * stored language choice, reverse geocoding and current-location lookups that answer through
 * listeners, device and network checks, phone number normalisation, and URLs for Google's Static
 * Maps and Directions services. The class has no fields, so no call keeps state for a later one.
 * Both async helpers run on AsyncTask's thread pool and call back on the UI thread.
 */
package com.syrivel.syrivel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationDecodedListner;

import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: dialogs, language, addresses, phone numbers and the Google web service URLs.
 */
public class Util {

    public void setStatusBarBackground(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep the theme's bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.app_yellow));
    }

    /**
     * Applies the language the rider chose ("en_US" or "ar_EG") to the activity's resources.
     */
    public void languageConfiguration(Activity activity) {
        String language = new ManageUserLanguage(activity).getUserLanguage();
        if (language == null)
            return;
        // "ar_EG" splits into language "ar" and country "EG"; a value with no underscore gives an
        // empty country.
        String[] parts = language.split("_");
        Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        // This changes the default locale for the whole process, which also changes number
        // formatting elsewhere; that is why getAddressFromCoords formats with Locale.US.
        Locale.setDefault(locale);
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Only resources looked up after this call use the new locale; views that are already
        // inflated keep their old text.
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /**
     * A message with one button; the button closes the dialog, then calls the listener if any.
     */
    public AlertDialog showSingleButtonDialog(Activity activity, String message, String buttonText,
                                              final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(buttonText, null).create();
        // The button exists only once the dialog is shown, so its listener can be set only after
        // show().
        dialog.show();
        // Replacing the button's own click listener bypasses AlertDialog's automatic dismiss, so
        // dismiss is called explicitly before the caller's listener runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * A message with two buttons; either closes the dialog, then calls its listener if any.
     */
    public void showRightLeftDialog(Activity activity, String message, String rightText, String leftText,
                                    final View.OnClickListener rightListener, final View.OnClickListener leftListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(rightText, null).setNegativeButton(leftText, null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightListener != null)
                    rightListener.onClick(v);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (leftListener != null)
                    leftListener.onClick(v);
            }
        });
    }

    /**
     * Looks the address of the location up off the UI thread and always calls back on it. Without
     * a known address the coordinates stand in for it.
     */
    public void getAddressFromCoords(final Context context, final Location location, final OnLocationDecodedListner listner) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // At most one result is requested; Geocoder can throw IOException when there
                    // is no network, or it can return an empty list.
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.getLat(), location.getLng(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null)
                        return addresses.get(0).getAddressLine(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback text: a latitude of 30.044420 and a longitude of 31.235712 give
                // "30.04442, 31.23571", and Locale.US keeps a dot as the decimal separator
                // whatever language the rider chose.
                return String.format(Locale.US, "%.5f, %.5f", location.getLat(), location.getLng());
            }

            @Override
            protected void onPostExecute(String address) {
                // The listener receives the same Location object that was passed in, now carrying
                // the address.
                location.setLocation_address(address);
                listner.onLocationDecoded(location);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getCurrentLocation(Activity activity, LocationRecivedListner listner) {
        // A cached App.currentLocation answers at once on the caller's thread; otherwise the
        // request goes to MyLocationManager.
        if (App.currentLocation != null)
            listner.onReceiveLocation(App.currentLocation);
        else
            new MyLocationManager(activity).getLocation(listner);
    }

    public static boolean checkPlayServices(Activity activity, boolean showDialog) {
        // Any result other than SUCCESS, such as an update being required, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * The app's version code, or -1 when it cannot be read.
     */
    public static int getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The number in international form without "+", e.g. "201001234567" for "01001234567" and
     * "+20", or null when it is not a valid number.
     */
    public static String parseNumber(String number, String countryCode) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // "+20" becomes 20, which libphonenumber maps to region "EG"; an unknown code maps to
            // "ZZ", and parsing a national number against that region fails, which gives null.
            String region = util.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "")));
            Phonenumber.PhoneNumber parsed = util.parse(number, region);
            if (!util.isValidNumber(parsed))
                return null;
            // E.164 drops the national trunk prefix 0 and adds the country code, and then the plus
            // sign is stripped.
            return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+", "");
        } catch (Exception e) {
            // A country code that is not a number, a null input and an unparsable number all end
            // here as null.
            return null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view; when nothing has focus, the keyboard is
        // left as it is.
        View view = activity.getCurrentFocus();
        if (view != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Google Static Maps picture of the encoded route with pickup and destination markers.
     */
    public static String getStaticMapUrl(String encodedRoute, Context context, LatLng pickup, LatLng destination) {
        // scale=2 returns the 640x320 map at double density, which makes it 1280x640 pixels.
        StringBuilder url = new StringBuilder("http://maps.googleapis.com/maps/api/staticmap?size=640x320&scale=2");
        if (encodedRoute != null && !encodedRoute.isEmpty())
            url.append("&path=enc:").append(encodedRoute);
        if (pickup != null)
            url.append("&markers=color:green%7C").append(pickup.latitude).append(',').append(pickup.longitude);
        if (destination != null)
            url.append("&markers=color:red%7C").append(destination.latitude).append(',').append(destination.longitude);
        return url.toString();
    }

    /**
     * Google Directions request for driving from one point to the other.
     */
    public static String getDirectionsUrl(Context context, LatLng from, LatLng to) {
        // Double's string form always uses a dot, so the coordinates read correctly in any locale;
        // JsonParser.durationFromDirectionsApiResponse reads the trip duration from the answer.
        return "http://maps.googleapis.com/maps/api/directions/json?origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude + "&mode=driving";
    }

    /**
     * Converts dp to pixels on this screen.
     */
    public static float dpToPixel(Context context, int dp, boolean unused) {
        // At a density of 2.0, 16 dp gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Seconds from the ISO-8601 time until now; 0 when there is no time or it cannot be read.
     */
    public static long calculateTimeDifferenceInSeconds(String iso8601Time) {
        try {
            // Integer division truncates, so 90500 ms gives 90; a time in the future gives a
            // negative result.
            return (System.currentTimeMillis() - ISO8601DateParser.parse(iso8601Time).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void getScreenDimensions(Activity activity, Point size) {
        // Writes the display size in pixels into the caller's Point instead of returning a new
        // one.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
    }
}
