/*
 * Stand-in (stubs/) for Google+ sharing: the share intent is a plain ACTION_SEND text/plain
 * intent carrying the text, the content URL and the deep-link id.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
    public static final String ACTION_DEEP_LINK = "com.google.android.apps.plus.VIEW_DEEP_LINK";

    private PlusShare() {
    }

    /** The id carried by a deep-link intent (vnd.google.deeplink://link/?deep_link_id=ID), else null. */
    public static String getDeepLinkId(Intent intent) {
        if (intent == null || !ACTION_DEEP_LINK.equals(intent.getAction()) || intent.getData() == null) return null;
        return intent.getData().getQueryParameter("deep_link_id");
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public Builder(Context contexte) {
        }

        /**
         * The call-to-action is dropped; the library adds it to the share.
         */
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            intent.putExtra(EXTRA_CONTENT_URL, url.toString());
            return this;
        }

        /**
         * Only the id is kept; the title, description and thumbnail the library also sends are
         * dropped.
         */
        public Builder setContentDeepLinkId(String id, String titre, String description, Uri vignette) {
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, id);
            return this;
        }

        public Builder setText(CharSequence texte) {
            intent.putExtra(Intent.EXTRA_TEXT, texte);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
