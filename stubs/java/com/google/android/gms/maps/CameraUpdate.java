// Stand-in for the Google Play services class of this name: holds how to compute the new camera
// position from the old one (a new target and/or a new zoom; whatever is not given is kept).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition old) {
        return new CameraPosition(target != null ? target : old.target, zoom != null ? zoom : old.zoom);
    }
}
