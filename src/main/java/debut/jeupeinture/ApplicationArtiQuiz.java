/*
 * Keeps one Google Analytics tracker per TrackerName and builds each on first request, so every
 * screen asking for the same name shares that tracker.
 */
package debut.jeupeinture;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application keeps one Google Analytics tracker per name for all the screens.
 */
public class ApplicationArtiQuiz extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mesTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized makes the check and the put one step, so two threads asking at once for a new
     * name still get a single tracker. The tracker is named after the enum constant.
     */
    public synchronized Tracker getTracker(TrackerName nom) {
        if (!mesTrackers.containsKey(nom)) {
            mesTrackers.put(nom, GoogleAnalytics.getInstance(this).newTracker(nom.name()));
        }
        return mesTrackers.get(nom);
    }
}
