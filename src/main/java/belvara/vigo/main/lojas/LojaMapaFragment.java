/*
 * Shows a map of three store units and highlights the one named by the hosting activity's intent.
 * onCreate asks for the map asynchronously with this fragment as the callback, so all setup
 * happens in onMapReady. That method centers the camera, adds one titled marker per unit, opens
 * the info window of the matching marker, and then either turns on the my-location layer or asks
 * for location permission.
 */
package belvara.vigo.main.lojas;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LojaMapaFragment extends SupportMapFragment implements OnMapReadyCallback{


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onMapReady runs only after the map is ready; no marker or camera work can happen before
        // then.
        getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap mapa) {

        LatLng vigo = new LatLng(-23.69530629, -46.51456833);

        // Zoom level 12 around a fixed point gives an area wide enough for all three markers to be
        // on screen at once.
        CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(vigo, 12);
        mapa.moveCamera(cam);

        MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(-23.72583679, -46.54922247));
                markerOptions.title("Auto Exemplo");
                    markerOptions.snippet("Unidade São Bernardo");
                        Marker marker0 = mapa.addMarker(markerOptions);

        MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.position(new LatLng(-23.6708118, -46.4689015));
                markerOptions1.title("Auto Exemplo");
                    markerOptions1.snippet("Unidade Mauá");
                        Marker marker1 = mapa.addMarker(markerOptions1);

        MarkerOptions markerOptions2 = new MarkerOptions();
            markerOptions2.position(new LatLng(-23.70000, -46.50000));
                markerOptions2.title("Auto Exemplo");
                    markerOptions2.snippet("Unidade Jabaquara");
                        Marker marker2 = mapa.addMarker(markerOptions2);

        // Requires the host intent to carry extras with a non-null "coordenadas" string; LojasJaba
        // sends "Jaba".
        Bundle extra = getActivity().getIntent().getExtras();
        String coordenadas = extra.getString("coordenadas");

            // "SBC", "Maua" and "Jaba" open the info window of marker0, marker1 and marker2; any
            // other value leaves every marker closed.
            switch (coordenadas) {
                case "SBC":
                        marker0.showInfoWindow();
                    break;

                case "Maua":
                        marker1.showInfoWindow();
                    break;

                case "Jaba":
                        marker2.showInfoWindow();
                    break;
            }

        // The location layer is enabled only when both fine and coarse location are already
        // granted.
        if ((ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mapa.setMyLocationEnabled(true);
            mapa.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            // Only fine location is requested, with request code 1, and the fragment's context is
            // cast to Activity for the call.
            ActivityCompat.requestPermissions( (Activity) getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        }
    }
}
