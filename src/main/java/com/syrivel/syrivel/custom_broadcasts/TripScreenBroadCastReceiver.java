/*
 * Forwards each received trip broadcast's message extra, unchanged, to the
 * TripReceiveBroadCastCallBack set through setCallback.
 */
package com.syrivel.syrivel.custom_broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.syrivel.App;
import com.syrivel.syrivel.Entities.EventServerMessage;
import com.syrivel.syrivel.callbacks_and_interfaces.TripReceiveBroadCastCallBack;

public class TripScreenBroadCastReceiver extends BroadcastReceiver {
    private  TripReceiveBroadCastCallBack tripBroadCastCallback;
    @Override
    public void onReceive(Context context, Intent intent) {
        App.debug("TripScreenBroadCast Receiver Received A message");
        String tripMessage=intent.getStringExtra("message");
        try {
            // The parsed result is unused; if the constructor throws, the callback is skipped.
            EventServerMessage serverMessage=new EventServerMessage(tripMessage);

            // Without a callback set, the NullPointerException lands in the catch below and the
            // message is dropped.
            tripBroadCastCallback.onReceive(tripMessage);//just send the trip message to the recevier
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setCallback(TripReceiveBroadCastCallBack tripBroadCastCallback){
        this.tripBroadCastCallback=tripBroadCastCallback;
    }

}
