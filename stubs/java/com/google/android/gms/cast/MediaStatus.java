/* Stand-in (stubs/) for the Cast media player's status. */
package com.google.android.gms.cast;

public final class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;

    private final int etat;
    private final MediaInfo info;

    MediaStatus(int etat, MediaInfo info) {
        this.etat = etat;
        this.info = info;
    }

    public int getPlayerState() {
        return etat;
    }

    public MediaInfo getMediaInfo() {
        return info;
    }
}
