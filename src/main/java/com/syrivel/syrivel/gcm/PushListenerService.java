package com.syrivel.syrivel.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.syrivel.syrivel.custom_broadcasts.MyCustomBroadCastManager;
import com.syrivel.syrivel.custom_broadcasts.PersistantBroadCastReceiver;

/**
 * Hands each push message's "message" text to the open screens (trip events) and to the receiver
 * that notifies the rider.
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        new MyCustomBroadCastManager(this).broadCast(message);
        Intent intent = new Intent(this, PersistantBroadCastReceiver.class);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }
}
