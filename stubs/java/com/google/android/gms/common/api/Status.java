/* Stand-in (stubs/) for Google Play services' Status: a status code, 0 for success. */
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        // Only 0 succeeds in this stub; Google Play services also counts negative codes as
        // success.
        return code == 0;
    }

    public int getStatusCode() {
        return code;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
