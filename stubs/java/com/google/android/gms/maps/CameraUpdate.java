/* Stand-in (stubs/) for a Google Maps camera move: a centre and a zoom level. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng centre;
    final float zoom;

    CameraUpdate(LatLng centre, float zoom) {
        this.centre = centre;
        this.zoom = zoom;
    }
}
