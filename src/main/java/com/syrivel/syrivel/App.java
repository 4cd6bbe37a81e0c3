/*
 * Holds process-wide state in static fields set up in onCreate: the ApiManager, the two preference
 * files, fonts, image-loading options and the subscription manager, followed by the rider's data
 * read by loadData. Calls such as getStatus or refreshBalance run through apiManager, store their
 * answer in a static field in onResponse and then notify a GeneralListner. Most of them take an
 * apiCall flag that lets an already cached non-null value answer at once. saveData writes the
 * static fields back to preferences, and nullifyObjects resets them in memory. apiManager and
 * userIndependentPrefs are null until onCreate has run, so the static calls depend on it.
 */
package com.syrivel.syrivel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.facebook.CallbackManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.BalanceResponse;
import com.syrivel.riders.model.FavouriteLocationsResponse;
import com.syrivel.riders.model.FavouriteLocationsResponseLocationsItem;
import com.syrivel.riders.model.FreeCreditsResponse;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;
import com.syrivel.riders.model.InviteCodeResponse;
import com.syrivel.riders.model.PaymentMethodsResponse;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;
import com.syrivel.riders.model.RiderStatusResponse;
import com.syrivel.riders.model.ServicesResponse;
import com.syrivel.riders.model.ServicesResponseServicesItem;
import com.syrivel.riders.model.VersionResponse;
import com.syrivel.syrivel.Entities.TripData;
import com.syrivel.syrivel.Entities.UserInfo;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.channel_subscribtion.ChannelSubscribtionManager;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.ApiManager.ApiManagerHelper;
import com.syrivel.syrivel.utils.SyrivelCredentialsProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application: the signed-in rider's data and credentials (kept in preferences), the data the
 * screens share, the backend clients and the calls that fill the shared data. Each call reports
 * onSuccess or onError to its listener, then onFinish.
 */
public class App extends Application {

    /**
     * Set to this instance in onCreate, and null before that.
     */
    public static App app;
    public static ApiManager apiManager;

    /**
     * When this is non-null, saveData copies it into the user-independent preferences as the last
     * known position.
     */
    public static Location currentLocation;
    /**
     * getStatus replaces it wholesale and nullifyObjects resets it to an empty TripData, so
     * anything still holding the old reference keeps the old data.
     */
    public static TripData currentTripData = new TripData();

    /**
     * getAuthenticatedRidersAPIClient uses these to sign its requests. tokensExist requires the
     * first three to be non-empty.
     */
    public static String sessionToken, accessKeyId, secretAccessKey, apiKey;
    public static String externalServiceProviderToken, externalServiceProviderName;
    public static String userEmail, userPassword;
    public static String firstName, lastName, userPhone, countryCode, userImage;
    public static String minimumVersion;
    /**
     * Null until refreshBalance succeeds. Null means not cached, so refreshBalance with apiCall
     * false then goes to the backend.
     */
    public static String balanceString;
    public static String userInviteCode;
    public static String lastRatedTripId;
    public static String selectedAccountedId;
    /**
     * Defaults to true and is stored in the user-independent preferences, so it survives
     * clearData.
     */
    public static boolean firstUse = true;
    public static boolean languageChanged;
    public static boolean newTripBroadCastReceived;

    /**
     * Kept across log-outs: the last known position and the first-use flag.
     */
    public static SharedPreferences userIndependentPrefs;
    /**
     * Holds the rider's data in the file userData. Clearing it also drops the seen-advertisement
     * set and the last used payment method id, which are kept here too.
     */
    private SharedPreferences userPrefs;

    public static Typeface tf_helveticaBold, tf_helveticaThin, tf_helveticaMedium, tf_helveticaNeue;
    public static DisplayImageOptions options, driversOptions, user_options;

    /**
     * Starts empty, and nullifyObjects replaces it rather than clearing it.
     */
    public static Map<String, String> routeCacheMap = new HashMap<>();
    public static ChannelSubscribtionManager driverSubscribtionManager;
    /**
     * These three lists are null until fetched. Null means not cached, so the matching get call
     * with apiCall false goes to the backend.
     */
    public static List<PaymentMethodsResponsePaymentMethodsItem> paymentMethodsList;
    public static List<FavouriteLocationsResponseLocationsItem> locationsList;
    public static List<FreeCreditsResponseFreeCreditsItem> appliedPromotionsList;
    /**
     * Unlike the other lists, this one starts and resets as an empty list, and
     * getAvailableCarTypes also sets it empty on failure.
     */
    public static List<ServicesResponseServicesItem> servicesList = new ArrayList<>();

    public CallbackManager callbackManager;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        apiManager = new ApiManager(this);
        // Both preference files must be open before loadData reads from them.
        userIndependentPrefs = getSharedPreferences("userIndependentPrefs", MODE_PRIVATE);
        userPrefs = getSharedPreferences("userData", MODE_PRIVATE);
        loadData();

        tf_helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        tf_helveticaThin = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Thin.ttf");
        tf_helveticaMedium = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Medium.ttf");
        tf_helveticaNeue = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");

        // Initialises the singleton image loader once per process. All three option sets cache in
        // memory and on disk, and the driver and user sets also crop images to a circle.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        driversOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
        user_options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();

        // One Facebook callback manager for the process, reachable through App.app.
        callbackManager = CallbackManager.Factory.create();
        driverSubscribtionManager = new ChannelSubscribtionManager("", "sub-c-43ea46d2-cd9f-11e5-a316-0619f8945a4f");
    }

    public static void debug(String message) {
        Log.d("Syrivel", message);
    }

    /**
     * Reads every user key with null as the default. After clearData or on a first launch, all
     * rider fields are therefore null and tokensExist returns false.
     */
    private void loadData() {
        sessionToken = userPrefs.getString("sessionToken", null);
        accessKeyId = userPrefs.getString("accessKeyId", null);
        secretAccessKey = userPrefs.getString("secretAccessKey", null);
        apiKey = userPrefs.getString("apiKey", null);
        externalServiceProviderName = userPrefs.getString("externalServiceProviderName", null);
        externalServiceProviderToken = userPrefs.getString("externalServiceProviderToken", null);
        userEmail = userPrefs.getString("userEmail", null);
        userPassword = userPrefs.getString("userPassword", null);
        firstName = userPrefs.getString("firstName", null);
        lastName = userPrefs.getString("lastName", null);
        userPhone = userPrefs.getString("userPhone", null);
        countryCode = userPrefs.getString("countryCode", null);
        userImage = userPrefs.getString("userImage", null);
        lastRatedTripId = userPrefs.getString("lastRatedTripId", null);
        firstUse = userIndependentPrefs.getBoolean("firstUse", true);
    }

    /**
     * Saves the rider's data, and the current position as the last known one.
     */
    public void saveData() {
        // apply writes asynchronously. A null value passed to putString removes that key, so
        // saving after nullifyObjects empties the stored rider data.
        userPrefs.edit()
                .putString("sessionToken", sessionToken)
                .putString("accessKeyId", accessKeyId)
                .putString("secretAccessKey", secretAccessKey)
                .putString("apiKey", apiKey)
                .putString("externalServiceProviderName", externalServiceProviderName)
                .putString("externalServiceProviderToken", externalServiceProviderToken)
                .putString("userEmail", userEmail)
                .putString("userPassword", userPassword)
                .putString("firstName", firstName)
                .putString("lastName", lastName)
                .putString("userPhone", userPhone)
                .putString("countryCode", countryCode)
                .putString("userImage", userImage)
                .putString("lastRatedTripId", lastRatedTripId)
                .apply();
        SharedPreferences.Editor editor = userIndependentPrefs.edit().putBoolean("firstUse", firstUse);
        // The position is stored as two strings and left untouched when no location is known, so
        // the previously saved position remains.
        if (currentLocation != null)
            editor.putString("lastKonownLatitude", "" + currentLocation.getLatitude())
                    .putString("lastKnowLongitude", "" + currentLocation.getLongitude());
        editor.apply();
    }

    public void clearData() {
        // Empties only userPrefs and leaves the static fields as they are, so nullifyObjects is
        // needed to clear the in-memory copy.
        userPrefs.edit().clear().apply();
    }

    /**
     * Forgets the signed-out rider's credentials and everything fetched for them.
     */
    public static void nullifyObjects() {
        sessionToken = accessKeyId = secretAccessKey = apiKey = null;
        externalServiceProviderToken = externalServiceProviderName = null;
        userEmail = userPassword = firstName = lastName = userPhone = countryCode = userImage = null;
        balanceString = userInviteCode = lastRatedTripId = selectedAccountedId = null;
        // The cached lists go back to null, so the next get call fetches again even with apiCall
        // false.
        paymentMethodsList = null;
        locationsList = null;
        appliedPromotionsList = null;
        // servicesList, routeCacheMap and currentTripData get fresh empty objects rather than
        // null, which matches their initial values.
        servicesList = new ArrayList<>();
        routeCacheMap = new HashMap<>();
        currentTripData = new TripData();
    }

    public static boolean tokensExist() {
        // True only when sessionToken, accessKeyId and secretAccessKey are all non-null and
        // non-empty. apiKey is not checked.
        return notEmpty(sessionToken) && notEmpty(accessKeyId) && notEmpty(secretAccessKey);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Builds a new client on every call from the current static credentials, so values changed
     * after sign-in take effect on the next call.
     */
    public static RidersAPIClient getAuthenticatedRidersAPIClient() {
        return new ApiClientFactory()
                .credentialsProvider(new SyrivelCredentialsProvider(accessKeyId, secretAccessKey, sessionToken))
                .apiKey(apiKey)
                .build(RidersAPIClient.class);
    }

    public static RidersAPIClient getUnAuthenticatedRidersAPIClient() {
        // Carries no credentials or API key. checkVersion and getAvailableCarTypes use it.
        return new ApiClientFactory().build(RidersAPIClient.class);
    }

    public static UserInfo getUserInfo() {
        return new UserInfo(firstName, lastName, userEmail, userPhone, countryCode, userImage);
    }

    /**
     * A call whose outcome reaches the listener: onSuccess or onError, then onFinish.
     */
    private static abstract class ListenerHelper extends ApiManagerHelper {
        private final GeneralListner listener;

        /**
         * The listener must be non-null, because each callback calls it directly.
         */
        ListenerHelper(GeneralListner listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess() {
            listener.onSuccess();
        }

        @Override
        public void onException(ApiClientException e) {
            // The base handling runs before the listener hears of the failure.
            super.onException(e);
            listener.onError();
        }

        @Override
        public void onFinish() {
            listener.onFinish();
        }
    }

    /**
     * Answers a call whose value is already cached, in the same order as a finished request:
     * onSuccess then onFinish, run synchronously on the caller's thread.
     */
    private static void answerFromCache(GeneralListner listener) {
        listener.onSuccess();
        listener.onFinish();
    }

    public static void getStatus(GeneralListner listener) {
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                return getAuthenticatedRidersAPIClient().statusGet();
            }

            @Override
            public void onResponse(Object result) {
                currentTripData = new TripData((RiderStatusResponse) result);
            }
        });
    }

    public static void checkVersion(GeneralListner listener) {
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                // Asks without credentials for the android minimum version. It only stores that
                // value and makes no comparison with the installed version here.
                return getUnAuthenticatedRidersAPIClient().versionGet("android");
            }

            @Override
            public void onResponse(Object result) {
                minimumVersion = ((VersionResponse) result).getMinimumVersion();
            }
        });
    }

    /**
     * Outside the covered area the list is left empty.
     */
    public static void getAvailableCarTypes(GeneralListner listener, final double latitude, final double longitude) {
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                // Longitude is passed before latitude, each turned into a string by concatenation.
                // For example, 31.2 becomes "31.2".
                return getUnAuthenticatedRidersAPIClient().servicesGet("" + longitude, "" + latitude);
            }

            @Override
            public void onResponse(Object result) {
                servicesList = ((ServicesResponse) result).getServices();
            }

            @Override
            public void onException(ApiClientException e) {
                // Clears the list before the listener hears onError, so a failed lookup leaves no
                // services from an earlier position.
                servicesList = new ArrayList<>();
                super.onException(e);
            }
        });
    }

    public static void getUserPaymentMethods(GeneralListner listener, boolean apiCall) {
        // With apiCall false, a non-null cached list answers at once, and an empty list still
        // counts as cached.
        if (!apiCall && paymentMethodsList != null) {
            answerFromCache(listener);
            return;
        }
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                return getAuthenticatedRidersAPIClient().paymentmethodsGet();
            }

            @Override
            public void onResponse(Object result) {
                paymentMethodsList = ((PaymentMethodsResponse) result).getPaymentMethods();
            }
        });
    }

    public static void getFavouriteLocations(boolean apiCall, GeneralListner listener) {
        // Unlike the other cached calls, this one takes apiCall as its first parameter.
        if (!apiCall && locationsList != null) {
            answerFromCache(listener);
            return;
        }
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                return getAuthenticatedRidersAPIClient().favouritelocationsGet();
            }

            @Override
            public void onResponse(Object result) {
                locationsList = ((FavouriteLocationsResponse) result).getLocations();
            }
        });
    }

    public static void getUserAppliedPromotions(GeneralListner listener, boolean apiCall) {
        if (!apiCall && appliedPromotionsList != null) {
            answerFromCache(listener);
            return;
        }
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                return getAuthenticatedRidersAPIClient().paymentFreecreditsGet();
            }

            @Override
            public void onResponse(Object result) {
                appliedPromotionsList = ((FreeCreditsResponse) result).getFreeCredits();
            }
        });
    }

    public static void getUserInviteCode(GeneralListner listener, boolean apiCall) {
        // inviteFriends appends this field as it is, so it needs a successful call here first.
        // With a null code, the shared text ends in the word null.
        if (!apiCall && userInviteCode != null) {
            answerFromCache(listener);
            return;
        }
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                return getAuthenticatedRidersAPIClient().invitecodeGet();
            }

            @Override
            public void onResponse(Object result) {
                userInviteCode = ((InviteCodeResponse) result).getInviteCode();
            }
        });
    }

    public static void refreshBalance(GeneralListner listener, boolean apiCall) {
        if (!apiCall && balanceString != null) {
            answerFromCache(listener);
            return;
        }
        apiManager.executeRequest(new ListenerHelper(listener) {
            @Override
            public Object doInBackGround() {
                return getAuthenticatedRidersAPIClient().balanceGet();
            }

            @Override
            public void onResponse(Object result) {
                BalanceResponse balance = (BalanceResponse) result;
                // DecimalFormat "#0.00" keeps at least one integer digit and exactly two decimals.
                // For example, 0.5 with EGP gives "0.50 EGP".
                balanceString = new DecimalFormat("#0.00").format(balance.getBalance()) + " " + balance.getCurrencyCode();
            }
        });
    }

    /**
     * Shares the rider's invite code through the apps that can send text.
     */
    public static void inviteFriends(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The message and the code are joined by one space.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.inviteFriendsMessage) + " " + userInviteCode);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.inviteFriends)));
    }

    public static void requestCallPermission(Activity activity) {
        // Request code 3 identifies this request in the activity's permission result callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 3);
    }

    public synchronized Tracker getDefaultTracker() {
        // Created lazily and only once. synchronized keeps two threads from creating separate
        // trackers.
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker("syrivel-rider");
        return tracker;
    }

    public boolean isNewAdvertisement(String advertismentId) {
        // Reads an empty default set when none is stored, so every id counts as new until
        // setAdvertisementToOld records it.
        return !userPrefs.getStringSet("seenAdvertisments", new HashSet<String>()).contains(advertismentId);
    }

    public void setAdvertisementToOld(String advertismentId) {
        // Copies the stored set before adding, because the set returned by getStringSet must not
        // be modified. Writing a new set also makes the change persist.
        Set<String> seen = new HashSet<>(userPrefs.getStringSet("seenAdvertisments", new HashSet<String>()));
        seen.add(advertismentId);
        userPrefs.edit().putStringSet("seenAdvertisments", seen).apply();
    }

    public void setLastusedPaymentMethodId(String paymentMethodId) {
        // Stored in userPrefs, so clearData forgets it.
        userPrefs.edit().putString("lastUsedPaymentMethodId", paymentMethodId).apply();
    }

    public String getLastusedPaymentMethodId() {
        return userPrefs.getString("lastUsedPaymentMethodId", null);
    }

    public PaymentMethodsResponsePaymentMethodsItem getPaymentMethodById(String paymentMethodId) {
        // Linear search of the cached list. It returns null when the list is not loaded or no id
        // matches, and the first match wins when ids repeat.
        if (paymentMethodsList != null)
            for (PaymentMethodsResponsePaymentMethodsItem method : paymentMethodsList)
                if (method.getPaymentMethodId().equals(paymentMethodId))
                    return method;
        return null;
    }
}
