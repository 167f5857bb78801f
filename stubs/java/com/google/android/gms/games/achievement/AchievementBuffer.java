/* Stand-in (stubs/) for a Google Play games AchievementBuffer. */
package com.google.android.gms.games.achievement;

import java.util.List;

public class AchievementBuffer {
    private final List<Achievement> succes;

    public AchievementBuffer(List<Achievement> succes) {
        this.succes = succes;
    }

    public int getCount() {
        return succes.size();
    }

    public Achievement get(int position) {
        return succes.get(position);
    }

    /**
     * Releases nothing here; the library frees the buffer's data.
     */
    public void close() {
    }
}
