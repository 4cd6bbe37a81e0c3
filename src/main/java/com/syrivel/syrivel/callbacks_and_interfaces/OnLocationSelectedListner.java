/*
 * Callback delivering the app's own Entities Location that was selected by the user.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

import com.syrivel.syrivel.Entities.Location;

public interface OnLocationSelectedListner {
    public void onLocationSelected(Location location);
}
