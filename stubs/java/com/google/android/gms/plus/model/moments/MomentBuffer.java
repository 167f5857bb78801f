/* Stand-in (stubs/) for a Google+ MomentBuffer. */
package com.google.android.gms.plus.model.moments;

import java.util.List;

public class MomentBuffer {
    private final List<Moment> moments;

    public MomentBuffer(List<Moment> moments) {
        this.moments = moments;
    }

    public int getCount() {
        return moments.size();
    }

    public Moment get(int position) {
        return moments.get(position);
    }

    /**
     * Releases nothing here; the library frees the buffer's data.
     */
    public void close() {
    }
}
