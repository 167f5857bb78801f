/*
 * Watches touches on a RecyclerView without taking them over. A GestureDetector recognises a
 * single tap, and the listener gets the child under the touch and its adapter position.
 */
package debut.jeupeinture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a child of a RecyclerView into a call of onItemClic with that child and its
 * adapter position.
 */
public class RecyclerItemClicEcouteur implements RecyclerView.OnItemTouchListener {

    public interface OnItemClicEcouteur {
        void onItemClic(View vue, int position);
    }

    private final OnItemClicEcouteur monEcouteur;
    private final GestureDetector monDetecteur;

    public RecyclerItemClicEcouteur(Context contexte, OnItemClicEcouteur ecouteur) {
        monEcouteur = ecouteur;
        // onSingleTapUp returning true makes the detector's onTouchEvent return true on the
        // release of a single tap. That way the callback fires once per tap, not on scrolls or
        // long presses.
        monDetecteur = new GestureDetector(contexte, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView vue, MotionEvent e) {
        // The child is looked up at the event's coordinates. Events outside every child are not
        // fed to the detector.
        View enfant = vue.findChildViewUnder(e.getX(), e.getY());
        if (enfant != null && monDetecteur.onTouchEvent(e)) {
            // getChildAdapterPosition may return RecyclerView.NO_POSITION (-1) while the adapter's
            // data is being laid out again.
            monEcouteur.onItemClic(enfant, vue.getChildAdapterPosition(enfant));
        }
        // Returning false never intercepts, so the RecyclerView keeps scrolling and its children
        // still get their clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView vue, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean interdire) {
    }
}
