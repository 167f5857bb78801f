/*
 * Gives each grid item an equal margin on all four sides.
 */
package debut.jeupeinture;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space, in pixels, around every item of a grid.
 */
public class DecorationItemGrille extends RecyclerView.ItemDecoration {

    private final int espace;

    public DecorationItemGrille(int espace) {
        this.espace = espace;
    }

    @Override
    public void getItemOffsets(Rect contour, View vue, RecyclerView parent, RecyclerView.State etat) {
        // Neighbours each add their own margin, so with espace 8 two adjacent items are 16 px
        // apart and an edge item is 8 px from the border.
        contour.set(espace, espace, espace, espace);
    }
}
