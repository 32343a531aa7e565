// Stand-in for the Google Maps library (Play services), which no machine here has: only what
// LojaMapaFragment calls. Instead of drawing a map it writes, as plain text in its view, the
// camera's centre, each marker's title and snippet, and the open info window.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> marcadores = new ArrayList<>();
    private CameraUpdate camera;
    private Marker infoWindow;
    private boolean myLocationEnabled;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        desenha();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        marcadores.add(marker);
        desenha();
        return marker;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        desenha();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Called by Marker.showInfoWindow: one info window is open at a time. */
    public void showInfoWindow(Marker marker) {
        infoWindow = marker;
        desenha();
    }

    private void desenha() {
        StringBuilder texto = new StringBuilder();
        if (camera != null) {
            texto.append(camera.centro.latitude).append(", ").append(camera.centro.longitude)
                    .append(" (zoom ").append(camera.zoom).append(")\n");
        }
        for (Marker marker : marcadores) {
            texto.append("\n").append(marker.getTitle()).append(" - ").append(marker.getSnippet());
        }
        if (infoWindow != null) {
            texto.append("\n\n[").append(infoWindow.getTitle()).append("]\n").append(infoWindow.getSnippet());
        }
        if (myLocationEnabled) {
            texto.append("\n\n(my location)");
        }
        view.setText(texto);
    }
}
