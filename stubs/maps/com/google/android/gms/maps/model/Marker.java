// Stand-in for the Google Maps library (Play services), which no machine here has: only what
// LojaMapaFragment calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mapa;
    private final MarkerOptions options;

    public Marker(GoogleMap mapa, MarkerOptions options) {
        this.mapa = mapa;
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void showInfoWindow() {
        mapa.showInfoWindow(this);
    }
}
