/*
 * Stand-in (stubs/) for Google Play services' GoogleApiClient. connect() signs in the account of
 * the stand-in settings (reglages.properties): onConnected(null) follows on the main looper, or
 * onConnectionFailed with no resolution when the settings hold no account. A client for the Cast
 * API connects to the Cast device it was built with. disconnect() ends the connection, or the one
 * under way, whose callbacks then never come.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Map<String, Object> apis;
    private final List<ConnectionCallbacks> rappels;
    private final List<OnConnectionFailedListener> echecs;
    private boolean connecte;
    private boolean enConnexion;
    /** The Cast session this client launched or joined, null before. */
    private String sessionCast;

    private GoogleApiClient(Builder b) {
        apis = b.apis;
        rappels = b.rappels;
        echecs = b.echecs;
    }

    public String getSessionCast() {
        return sessionCast;
    }

    public void setSessionCast(String session) {
        sessionCast = session;
    }

    public void connect() {
        if (connecte || enConnexion) return;
        enConnexion = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // a disconnect() while connecting calls back no one
                if (!enConnexion) return;
                enConnexion = false;
                boolean cast = apis.containsKey("Cast.API") && apis.get("Cast.API") != null;
                if (cast || Reglages.lire("compte.email") != null) {
                    connecte = true;
                    for (ConnectionCallbacks c : new ArrayList<>(rappels)) c.onConnected(null);
                } else {
                    for (OnConnectionFailedListener l : new ArrayList<>(echecs)) {
                        // The failure carries no resolution, whereas the library's sign-in failure
                        // holds a PendingIntent that starts sign-in.
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecte = false;
        enConnexion = false;
    }

    public boolean isConnected() {
        return connecte;
    }

    public boolean isConnecting() {
        return enConnexion;
    }

    public static final class Builder {
        private final Map<String, Object> apis = new HashMap<>();
        private final List<ConnectionCallbacks> rappels = new ArrayList<>();
        private final List<OnConnectionFailedListener> echecs = new ArrayList<>();

        public Builder(Context contexte) {
        }

        public Builder addApi(Api<?> api) {
            apis.put(api.getName(), Boolean.TRUE);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api.getName(), options);
            return this;
        }

        /**
         * Scopes are ignored, unlike the library, which asks the user to grant them at sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks rappel) {
            rappels.add(rappel);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener ecouteur) {
            echecs.add(ecouteur);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
