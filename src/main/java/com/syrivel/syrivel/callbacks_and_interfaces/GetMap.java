/*
 * Single accessor through which an implementer hands out its GoogleMap.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

import com.google.android.gms.maps.GoogleMap;

public interface GetMap {
    public GoogleMap getMap();
}
