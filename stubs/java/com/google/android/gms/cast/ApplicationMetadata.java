/* Stand-in (stubs/) for a Cast receiver application's metadata. */
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    ApplicationMetadata() {
    }
}
