/*
 * Stand-in (stubs/) for the Google Cast API. The Cast device on the network is the stand-in of
 * reglages.properties; the receiver application it runs and its session are kept in memory for
 * the process, as the device would keep them between connections.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Reglages;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>("Cast.API");

    /** The receiver application running on the device and its session, null when none runs. */
    private static String applicationEnCours;
    private static String sessionEnCours;

    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice appareil, String namespace, String message);
    }

    public abstract static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions {
        final CastDevice appareil;

        private CastOptions(CastDevice appareil) {
            this.appareil = appareil;
        }

        public static Builder builder(CastDevice appareil, Listener ecouteur) {
            // The listener is dropped, so its callbacks never come, whereas the Cast API calls it
            // on application and volume changes.
            return new Builder(appareil);
        }

        public static final class Builder {
            private final CastDevice appareil;

            private Builder(CastDevice appareil) {
                this.appareil = appareil;
            }

            public CastOptions build() {
                return new CastOptions(appareil);
            }
        }
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public static final class CastApi {
        private CastApi() {
        }

        private static boolean installee(String appId) {
            return Arrays.asList(Reglages.lire("cast.applications").split(",")).contains(appId);
        }

        public static synchronized PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                String appId, boolean relaunchIfRunning) {
            if (!client.isConnected() || !installee(appId)) return resultat(client, new Status(2004), false);
            boolean lancee = relaunchIfRunning || !appId.equals(applicationEnCours);
            if (lancee) {
                applicationEnCours = appId;
                sessionEnCours = UUID.randomUUID().toString();
            }
            return resultat(client, new Status(0), lancee);
        }

        public static synchronized PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client,
                String appId, String sessionId) {
            boolean ok = client.isConnected() && appId.equals(applicationEnCours) && sessionId.equals(sessionEnCours);
            return resultat(client, new Status(ok ? 0 : 2005), false);
        }

        public static void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                MessageReceivedCallback rappels) throws IOException {
            // Nothing is registered, so onMessageReceived is never called, unlike the Cast API,
            // which delivers the namespace's messages to the callback.
            if (!client.isConnected()) throw new IOException("not connected");
        }

        private static PendingResult<ApplicationConnectionResult> resultat(GoogleApiClient client, final Status statut,
                final boolean lancee) {
            final String session = statut.isSuccess() ? sessionEnCours : null;
            if (statut.isSuccess()) client.setSessionCast(session);
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                public ApplicationMetadata getApplicationMetadata() {
                    return statut.isSuccess() ? new ApplicationMetadata() : null;
                }

                public String getApplicationStatus() {
                    return statut.isSuccess() ? "Ready" : null;
                }

                public String getSessionId() {
                    return session;
                }

                public boolean getWasLaunched() {
                    return lancee;
                }

                public Status getStatus() {
                    return statut;
                }
            });
        }
    }
}
