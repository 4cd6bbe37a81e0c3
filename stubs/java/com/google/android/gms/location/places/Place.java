// Stand-in for the Google Play services interface of this name, holding only the members the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();

    CharSequence getAddress();

    CharSequence getName();
}
