// Stand-in for the Google Maps library (Play services), which no machine here has: only what
// LojaMapaFragment calls. A camera move: the centre and the zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng centro;
    final float zoom;

    CameraUpdate(LatLng centro, float zoom) {
        this.centro = centro;
        this.zoom = zoom;
    }
}
