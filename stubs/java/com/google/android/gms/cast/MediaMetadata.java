/* Stand-in (stubs/) for Cast media metadata. */
package com.google.android.gms.cast;

import android.os.Bundle;

public class MediaMetadata {
    public static final int MEDIA_TYPE_PHOTO = 4;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    private final Bundle valeurs = new Bundle();

    /**
     * Type ignored; the library keeps it.
     */
    public MediaMetadata(int type) {
    }

    public void putString(String clef, String valeur) {
        valeurs.putString(clef, valeur);
    }
}
