/*
 * Callback whose boolean result tells the caller whether the implementer consumed a back press.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface BackPressListner {
    public boolean onBackPressedHandled();
}
