/* Stand-in (stubs/) for at.markushi:circlebutton: an ImageView drawing a solid circle behind its icon. */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint peinture = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context contexte) {
        this(contexte, null);
    }

    public CircleButton(Context contexte, AttributeSet attrs) {
        this(contexte, attrs, 0);
    }

    public CircleButton(Context contexte, AttributeSet attrs, int style) {
        super(contexte, attrs, style);
        // A fixed dark gray fill; the library's cb_color attribute and pressed ring are ignored.
        peinture.setColor(Color.DKGRAY);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, peinture);
        super.onDraw(canvas);
    }
}
