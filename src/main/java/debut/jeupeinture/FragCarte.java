/*
 * Builds a map fragment whose arguments carry a latitude, a longitude and a name, and shows one
 * marker there once the map is ready.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map with one marker at the place its arguments give.
 */
public class FragCarte extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * The args must hold the doubles tagbundlelatitude and tagbundlelongitude and the string
     * tagbundlenom, because onMapReady reads them.
     */
    public static Fragment nouvelleInstance(Bundle args) {
        FragCarte f = new FragCarte();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is requested after the activity exists, and onMapReady is called later, when the
        // map is ready.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap carte) {
        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates put the marker at
        // 0, 0.
        LatLng lieu = new LatLng(getArguments().getDouble("tagbundlelatitude"), getArguments().getDouble("tagbundlelongitude"));
        carte.addMarker(new MarkerOptions().position(lieu).title(getArguments().getString("tagbundlenom")));
        // Zoom level 15 centres the camera closely on the marker.
        carte.moveCamera(CameraUpdateFactory.newLatLngZoom(lieu, 15));
    }
}
