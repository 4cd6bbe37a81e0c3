/*
 * Callback that receives trip data as a JSON string and starts a trip screen.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface HomeBroadCastCallback {
    public void startTripActivity(String tripDataJsonString);
}
