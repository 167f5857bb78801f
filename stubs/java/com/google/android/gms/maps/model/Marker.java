/* Stand-in (stubs/) for a Google Maps marker. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String titre;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        titre = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return titre;
    }
}
