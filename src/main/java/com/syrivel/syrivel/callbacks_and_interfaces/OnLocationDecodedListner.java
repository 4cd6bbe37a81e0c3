/*
 * Callback delivering the app's own Entities Location, not the Android one, once decoded.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

import com.syrivel.syrivel.Entities.Location;

public interface OnLocationDecodedListner {
    public void onLocationDecoded(Location location);
}
