/*
 * Stand-in (stubs/) for Google+ in Google Play services. The people come from the stand-in
 * settings (reglages.properties); the moments live in one in-memory store for the process,
 * standing in for the Google+ server.
 */
package com.google.android.gms.plus;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Reglages;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.moments.Moment;
import com.google.android.gms.plus.model.moments.MomentBuffer;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    private static final Status OK = new Status(0);
    private static final Status NON_CONNECTE = new Status(4);

    private Plus() {
    }

    public static final class PlusOptions {
        private PlusOptions() {
        }

        public static final class Builder {
            /**
             * The types are dropped; the library keeps them in the PlusOptions it builds.
             */
            public Builder addActivityTypes(String... types) {
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class PeopleApi {
        private PeopleApi() {
        }

        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? personne("compte.") : null;
        }

        public static PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            final List<Person> personnes = new ArrayList<>();
            if (client.isConnected()) {
                int n = Integer.parseInt(Reglages.lire("personnes"));
                for (int i = 1; i <= n; i++) personnes.add(personne("personne." + i + "."));
            }
            final Status statut = client.isConnected() ? OK : NON_CONNECTE;
            // pageToken is ignored and every visible person comes in one page with a null next
            // token, where Google+ returns them a page at a time.
            return new PendingResult<People.LoadPeopleResult>(new People.LoadPeopleResult() {
                public PersonBuffer getPersonBuffer() {
                    return new PersonBuffer(personnes);
                }

                public String getNextPageToken() {
                    return null;
                }

                public Status getStatus() {
                    return statut;
                }
            });
        }

        private static Person personne(String prefixe) {
            return new Person(Reglages.lire(prefixe + "nom"), Reglages.lire(prefixe + "photo"),
                    Reglages.lire(prefixe + "couverture"), Reglages.lire(prefixe + "devise"));
        }
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        public static String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? Reglages.lire("compte.email") : null;
        }
    }

    public static final class MomentsApi {
        private static final List<Moment> MOMENTS = new ArrayList<>();
        private static int prochainId = 1;

        private MomentsApi() {
        }

        public static synchronized PendingResult<Status> write(GoogleApiClient client, Moment moment) {
            if (!client.isConnected()) return new PendingResult<>(NON_CONNECTE);
            MOMENTS.add(moment.avecId(String.valueOf(prochainId++)));
            return new PendingResult<>(OK);
        }

        public static synchronized PendingResult<Status> remove(GoogleApiClient client, String momentId) {
            if (!client.isConnected()) return new PendingResult<>(NON_CONNECTE);
            for (int i = 0; i < MOMENTS.size(); i++) {
                if (MOMENTS.get(i).getId().equals(momentId)) MOMENTS.remove(i--);
            }
            return new PendingResult<>(OK);
        }

        /** Pages of maxResults moments, newest first; the token is the offset of the page. */
        public static synchronized PendingResult<Moments.LoadMomentsResult> load(GoogleApiClient client, int maxResults,
                String pageToken, Uri targetUrl, String type, String userId) {
            // targetUrl, type and userId are ignored, where Google+ filters the moments by them.
            if (!client.isConnected()) return new PendingResult<Moments.LoadMomentsResult>(new Moments.Resultat(NON_CONNECTE, null, null));
            int debut = pageToken == null || pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
            List<Moment> tous = new ArrayList<>();
            for (int i = MOMENTS.size() - 1; i >= 0; i--) tous.add(MOMENTS.get(i));
            int fin = Math.min(tous.size(), debut + maxResults);
            List<Moment> page = new ArrayList<>(tous.subList(Math.min(debut, fin), fin));
            String suivant = fin < tous.size() ? String.valueOf(fin) : null;
            return new PendingResult<Moments.LoadMomentsResult>(new Moments.Resultat(OK, new MomentBuffer(page), suivant));
        }
    }
}
