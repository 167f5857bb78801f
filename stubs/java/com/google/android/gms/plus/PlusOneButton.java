/* Stand-in (stubs/) for the Google+ +1 button: a plain button showing "+1". */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
    public PlusOneButton(Context contexte) {
        this(contexte, null);
    }

    public PlusOneButton(Context contexte, AttributeSet attrs) {
        super(contexte, attrs);
        setText("+1");
    }

    /**
     * Does nothing; the library binds the button to this URL.
     */
    public void initialize(String url, int requestCode) {
    }
}
