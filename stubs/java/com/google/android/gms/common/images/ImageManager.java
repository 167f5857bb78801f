/* Stand-in (stubs/) for Google Play services' ImageManager: hands each image on to Picasso. */
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public final class ImageManager {
    private final Context contexte;

    private ImageManager(Context contexte) {
        this.contexte = contexte.getApplicationContext();
    }

    public static ImageManager create(Context contexte) {
        return new ImageManager(contexte);
    }

    public void loadImage(ImageView vue, Uri uri) {
        Picasso.with(contexte).load(uri).into(vue);
    }
}
