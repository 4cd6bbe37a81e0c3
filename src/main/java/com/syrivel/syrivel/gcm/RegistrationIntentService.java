/*
 * Fetches this device's push token and either subscribes it with the riders backend or, when the
 * intent carries the "unsubscribe" flag, unsubscribes it. The work runs on the IntentService
 * worker thread, so the blocking token fetch and the network calls stay off the UI thread, and
 * queued intents are handled one at a time.
 */
package com.syrivel.syrivel.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.NotificationsSubscribeRequest;
import com.syrivel.riders.model.NotificationsUnsubscribeRequest;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.utils.MyConstants;
import com.syrivel.syrivel.utils.SyrivelCredentialsProvider;

/**
 * Registers this device's push token with the backend. With the "unsubscribe" extra it removes it
 * instead, signing with the credentials passed as extras, since log-out clears the app's own.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The token is fetched anew for every intent rather than stored, so both branches send
            // the token the device holds at that moment.
            String token = InstanceID.getInstance(this).getToken(MyConstants.GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            if (intent.getBooleanExtra("unsubscribe", false)) {
                NotificationsUnsubscribeRequest request = new NotificationsUnsubscribeRequest();
                request.setToken(token);
                // A client built only for this call from the three credential extras; a missing
                // extra reaches the provider as null.
                new ApiClientFactory()
                        .credentialsProvider(new SyrivelCredentialsProvider(intent.getStringExtra("accessKeyId"),
                                intent.getStringExtra("secretAccessKey"), intent.getStringExtra("sessionToken")))
                        .build(RidersAPIClient.class)
                        .notificationsUnsubscribePost(request);
            } else {
                NotificationsSubscribeRequest request = new NotificationsSubscribeRequest();
                request.setToken(token);
                request.setPlatform("android");
                App.getAuthenticatedRidersAPIClient().notificationsSubscribePost(request);
            }
        } catch (Exception e) {
            // Any failure, whether fetching the token or calling the backend, is only logged;
            // nothing retries it or reports it to the caller.
            e.printStackTrace();
        }
    }
}
