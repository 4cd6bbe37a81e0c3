/*
 * Pair of callbacks bracketing a touch on the map, one at start, one at end.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

public interface MapTouchStartEndListner {
    public void onMapTouchEnd();

    public void onMapTouchStart();
}
