/*
 * Callback receiving the new phone number as a plain, unvalidated string value.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface OnPhoneChangedListener {
    public void onPhoneChanged(String phoneNumber);
}
