/*
 * Stand-in (stubs/) for the Google Play services app's account and device settings: reads
 * com/google/android/gms/reglages.properties, the signed-in account, the people it sees and
 * the Cast device. No real Google service is reached.
 */
package com.google.android.gms.common.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class Reglages {
    private static Properties proprietes;

    private Reglages() {
    }

    public static synchronized String lire(String clef) {
        if (proprietes == null) {
            proprietes = new Properties();
            try (InputStream in = Reglages.class.getResourceAsStream("/com/google/android/gms/reglages.properties")) {
                if (in != null) proprietes.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return proprietes.getProperty(clef);
    }
}
