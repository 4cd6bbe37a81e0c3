package com.syrivel.syrivel.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * The point a given fraction of the way from a to b.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            return new LatLng((b.latitude - a.latitude) * fraction + a.latitude,
                    (b.longitude - a.longitude) * fraction + a.longitude);
        }
    }
}
