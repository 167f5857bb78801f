/* Stand-in (stubs/) for Google Play services' Api: names a service a client may use. */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String nom;

    public Api(String nom) {
        this.nom = nom;
    }

    public String getName() {
        return nom;
    }
}
