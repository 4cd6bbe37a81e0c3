/*
 * Callback delivering an android.location.Location each time one is received.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

import android.location.Location;

public interface LocationRecivedListner {
    public void onReceiveLocation(Location location);
}
