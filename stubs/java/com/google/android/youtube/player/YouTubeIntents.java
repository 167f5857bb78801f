/* Stand-in (stubs/) for the YouTube Android player API's intents. */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {
    private YouTubeIntents() {
    }

    /**
     * This stub always returns a plain view intent for a YouTube web results URL, rather than the
     * library's intent that opens a search in the YouTube app.
     */
    public static Intent createSearchIntent(Context contexte, String recherche) {
        Uri uri = Uri.parse("https://www.youtube.com/results").buildUpon().appendQueryParameter("search_query", recherche).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
