/*
 * Helpers shared by the Robolectric tests: starting ServeurFreebase, moving time forward, polling
 * a condition, scrolling a list until it stops growing, finding a shown TextView by its text and
 * sending a tap. Time moves only through patienter, which sleeps in real time so that background
 * threads can post their work, then runs the main looper's due tasks. attendre and auBout are
 * built on patienter, so a test never blocks on a callback and fails after a bounded number of
 * rounds instead of hanging.
 */
package debut.jeupeinture;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import freebase.ServeurFreebase;

/** What the tests share: the Freebase stand-in, waiting for the app's answers, finding views. */
final class Outils {
    private Outils() {
    }

    static void serveur() throws Exception {
        ServeurFreebase.demarrer();
    }

    /** Lets the network threads answer and the main looper run, n times. */
    static void patienter(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Real time first, for network threads to post their answers, then 100ms of looper
            // time to run what they posted.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void attendre(String quoi, Callable<Boolean> condition) throws Exception {
        // At most 200 rounds, at least 6 seconds of real sleep, before failing with quoi in the
        // message.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            patienter(1);
        }
        fail("timed out waiting for " + quoi);
    }

    /** Scrolls a list to its last row until no page comes any more. */
    static void auBout(AbsListView liste) throws Exception {
        int avant = -1;
        // Ends after 5 rounds in a row with an unchanged count, and the count of stable rounds
        // restarts at 0 whenever the list grows; avant starts at -1, so the first round never
        // counts as stable.
        for (int stables = 0, i = 0; stables < 5; i++) {
            // 200 rounds bound the scroll, so a list that keeps adding pages fails instead of
            // looping forever.
            if (i == 200) fail("the list kept growing");
            stables = liste.getCount() == avant ? stables + 1 : 0;
            avant = liste.getCount();
            liste.setSelection(avant - 1);
            patienter(2);
        }
    }

    static void image(final ImageView vue) throws Exception {
        attendre("an image", () -> vue.getDrawable() != null);
    }

    static TextView texte(View racine, String texte) {
        // Depth-first: a TextView matches when its whole text equals texte and it is shown; a
        // hidden match is passed over and the search goes on into later children.
        if (racine instanceof TextView && texte.contentEquals(((TextView) racine).getText()) && racine.isShown()) {
            return (TextView) racine;
        }
        if (racine instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) racine).getChildCount(); i++) {
                TextView t = texte(((ViewGroup) racine).getChildAt(i), texte);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A finger's tap in the middle of a view, as RecyclerView item listeners see it. */
    static void toucher(View parent, View vue) {
        int[] p = new int[2];
        int[] v = new int[2];
        parent.getLocationInWindow(p);
        vue.getLocationInWindow(v);
        // The events go to parent, so the point is relative to it: the child's window offset minus
        // the parent's, plus half the child's width and height.
        float x = v[0] - p[0] + vue.getWidth() / 2f;
        float y = v[1] - p[1] + vue.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50ms after the down, at the same point, making a short tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
