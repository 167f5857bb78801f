/*
 * Stand-in (stubs/) for Google Play services' PendingResult: the result is known when the call
 * returns, and it is handed to the callback later on the main looper, as the real services do.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R resultat;
    private boolean annule;

    public PendingResult(R resultat) {
        this.resultat = resultat;
    }

    public void setResultCallback(final ResultCallback<? super R> rappel) {
        // Every call is honored; the library throws once the result is consumed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!annule) rappel.onResult(resultat);
            }
        });
    }

    /** The callback, set or to come, is never called. */
    public void cancel() {
        annule = true;
    }
}
