/* Stand-in (stubs/) for a Google Analytics tracker: send() logs the hit with Log.d. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String id;
    private String ecran;

    Tracker(String id) {
        this.id = id;
    }

    public void setScreenName(String nom) {
        ecran = nom;
    }

    public void send(Map<String, String> hit) {
        // Logged only, where the library dispatches hits.
        Log.d("Analytics", id + " " + ecran + " " + hit);
    }
}
