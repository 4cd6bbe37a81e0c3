/*
 * Single callback for a network failure; it carries no error detail at all.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface NetworkStateListener {
    public void onNetworkFail();
}
