/* Stand-in (stubs/) for a Cast receiver application's metadata. */
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String id;

    ApplicationMetadata(String id) {
        this.id = id;
    }
}
