/* Stand-in (stubs/) for Google Maps' SupportMapFragment: a support Fragment showing the stand-in map view. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap carte;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout vue = new FrameLayout(inflater.getContext());
        vue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        carte = new GoogleMap(vue);
        return vue;
    }

    public void getMapAsync(final OnMapReadyCallback rappel) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A map not yet created drops the callback, where Google Maps keeps it until the
                // map is ready.
                if (carte != null) rappel.onMapReady(carte);
            }
        });
    }
}
