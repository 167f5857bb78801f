/* Stand-in (stubs/) for a Google Play games achievement. */
package com.google.android.gms.games.achievement;

import android.net.Uri;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final String nom;
    private final String description;
    private final int etat;
    private final Uri image;

    public Achievement(String id, String nom, String description, int etat, Uri image) {
        this.id = id;
        this.nom = nom;
        this.description = description;
        this.etat = etat;
        this.image = image;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return nom;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return etat;
    }

    public Uri getRevealedImageUri() {
        return image;
    }

    /**
     * Gives the same image as getRevealedImageUri(); the games service keeps separate revealed and
     * unlocked images.
     */
    public Uri getUnlockedImageUri() {
        return image;
    }
}
