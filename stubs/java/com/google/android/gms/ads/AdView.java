/* Stand-in (stubs/) for an AdMob banner: a plain placeholder showing the word "Ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context contexte, AttributeSet attrs) {
        super(contexte, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /**
     * Loads nothing, unlike AdMob, which fetches and shows an ad.
     */
    public void loadAd(AdRequest requete) {
    }
}
