// Stand-in for the Google Maps library (Play services), which no machine here has: only what
// LojaMapaFragment calls. Its view is a TextView that GoogleMap fills with what a map would show.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap mapa;
    private OnMapReadyCallback callback;

    /** Calls back onMapReady once the fragment's view, the map, exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapa != null) {
            callback.onMapReady(mapa);
        } else {
            this.callback = callback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        mapa = new GoogleMap(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            OnMapReadyCallback pendente = callback;
            callback = null;
            pendente.onMapReady(mapa);
        }
    }
}
