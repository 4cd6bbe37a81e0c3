/*
 * Callback that TripScreenBroadCastReceiver invokes with the raw message string from its
 * broadcast.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface TripReceiveBroadCastCallBack {
    public void onReceive(String tripDataJson);
}
