/*
 * Stand-in (stubs/) for the Google Maps renderer: a plain view where each marker is a dot with
 * its title, placed at its longitude and latitude around the camera's centre; a tap on a marker
 * calls the marker listener.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marqueur);
    }

    private final FrameLayout vue;
    private final Map<Marker, TextView> marqueurs = new LinkedHashMap<>();
    private LatLng centre = new LatLng(0, 0);
    private float zoom = 1;
    private OnMarkerClickListener ecouteur;

    GoogleMap(FrameLayout vue) {
        this.vue = vue;
        vue.setBackgroundColor(Color.rgb(170, 211, 223));
        vue.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l != or - ol || b - t != ob - ot) placer();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marqueur = new Marker(options);
        TextView point = new TextView(vue.getContext());
        point.setText(marqueur.getTitle());
        point.setTextColor(Color.BLACK);
        ShapeDrawable rond = new ShapeDrawable(new OvalShape());
        rond.getPaint().setColor(Color.RED);
        rond.setIntrinsicWidth(16);
        rond.setIntrinsicHeight(16);
        point.setCompoundDrawablesWithIntrinsicBounds(rond, null, null, null);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's boolean return is ignored; in Google Maps, false lets the default
                // centring and info window happen.
                if (ecouteur != null) ecouteur.onMarkerClick(marqueur);
            }
        });
        vue.addView(point, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        marqueurs.put(marqueur, point);
        placer();
        return marqueur;
    }

    public void moveCamera(CameraUpdate maj) {
        centre = maj.centre;
        zoom = maj.zoom;
        placer();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener ecouteur) {
        this.ecouteur = ecouteur;
    }

    /** Equirectangular projection around the centre: at zoom z one degree is 2^z / 360 of the width. */
    private void placer() {
        // Latitude scales linearly here, where Google Maps uses Web Mercator; the view's width,
        // not 256 dp tiles, sets the scale.
        float echelle = vue.getWidth() * (float) Math.pow(2, zoom) / 360f;
        for (Map.Entry<Marker, TextView> e : marqueurs.entrySet()) {
            LatLng p = e.getKey().getPosition();
            e.getValue().setTranslationX(vue.getWidth() / 2f + (float) (p.longitude - centre.longitude) * echelle - 8);
            e.getValue().setTranslationY(vue.getHeight() / 2f - (float) (p.latitude - centre.latitude) * echelle - 8);
        }
    }
}
