/*
 * Stand-in (stubs/) for the Cast media player. load() plays the media on the stand-in device once
 * the client is connected and has launched or joined the receiver application; it throws
 * IllegalStateException when the client is null or not connected.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private MediaStatus statut;
    private OnStatusUpdatedListener ecouteurStatut;
    private OnMetadataUpdatedListener ecouteurMetadonnees;

    public String getNamespace() {
        return "urn:x-cast:com.google.cast.media";
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener ecouteur) {
        ecouteurStatut = ecouteur;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener ecouteur) {
        ecouteurMetadonnees = ecouteur;
    }

    public MediaStatus getMediaStatus() {
        return statut;
    }

    public MediaInfo getMediaInfo() {
        return statut == null ? null : statut.getMediaInfo();
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay) {
        if (client == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient not connected");
        boolean ok = client.getSessionCast() != null;
        if (ok) {
            statut = new MediaStatus(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_IDLE, info);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (ecouteurStatut != null) ecouteurStatut.onStatusUpdated();
                    if (ecouteurMetadonnees != null) ecouteurMetadonnees.onMetadataUpdated();
                }
            });
        }
        return resultat(new Status(ok ? 0 : 2100));
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        if (client == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient not connected");
        // No listener is called here, whereas in the library a status request leads to
        // onStatusUpdated.
        return resultat(new Status(client.getSessionCast() != null ? 0 : 2100));
    }

    private static PendingResult<MediaChannelResult> resultat(final Status s) {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            public Status getStatus() {
                return s;
            }
        });
    }

    /**
     * Messages are ignored, so status changes only in load, unlike the library, which parses media
     * messages to update status and call its listeners.
     */
    @Override
    public void onMessageReceived(CastDevice appareil, String namespace, String message) {
    }
}
