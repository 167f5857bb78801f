/* Stand-in (stubs/) for Google Maps' MarkerOptions. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String titre;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String titre) {
        this.titre = titre;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return titre;
    }
}
