package com.syrivel.syrivel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.syrivel.callbacks_and_interfaces.NetworkStateListener;

/**
 * Tells the screen that registered it when the network is lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Util.isNetworkAvailable(context) && context instanceof NetworkStateListener)
            ((NetworkStateListener) context).onNetworkFail();
    }
}
