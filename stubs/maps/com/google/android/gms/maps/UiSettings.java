// Stand-in for the Google Maps library (Play services), which no machine here has: only what
// LojaMapaFragment calls.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
