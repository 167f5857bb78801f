/* Stand-in (stubs/) for Google+ Moments results. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.moments.MomentBuffer;

public final class Moments {
    private Moments() {
    }

    public interface LoadMomentsResult extends Result {
        MomentBuffer getMomentBuffer();

        String getNextPageToken();
    }

    static final class Resultat implements LoadMomentsResult {
        private final Status statut;
        private final MomentBuffer tampon;
        private final String suivant;

        Resultat(Status statut, MomentBuffer tampon, String suivant) {
            this.statut = statut;
            this.tampon = tampon;
            this.suivant = suivant;
        }

        public MomentBuffer getMomentBuffer() {
            return tampon;
        }

        public String getNextPageToken() {
            return suivant;
        }

        public Status getStatus() {
            return statut;
        }
    }
}
