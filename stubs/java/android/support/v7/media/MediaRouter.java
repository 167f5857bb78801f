/*
 * Stand-in (stubs/) for mediarouter-v7's MediaRouter (no registry serves mediarouter-v7). It
 * offers one route, the Cast device of the stand-in settings, whose extras carry its CastDevice.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.api.Reglages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> rappels = new ArrayList<>();
    private RouteInfo choisie;

    private MediaRouter() {
        String nom = Reglages.lire("cast.appareil");
        if (nom != null) {
            List<String> categories = new ArrayList<>();
            for (String appId : Reglages.lire("cast.applications").split(",")) {
                categories.add(CastMediaControlIntent.categoryForCast(appId));
            }
            Bundle extras = new Bundle();
            extras.putParcelable(CastDevice.EXTRA_CAST_DEVICE, new CastDevice("appareil-1", nom));
            routes.add(new RouteInfo("cast:appareil-1", nom, extras, categories));
        }
    }

    /**
     * The context is ignored and any thread may call this, whereas the library requires the main
     * thread.
     */
    public static synchronized MediaRouter getInstance(Context contexte) {
        if (instance == null) instance = new MediaRouter();
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public void addCallback(MediaRouteSelector selecteur, Callback rappel, int flags) {
        // Selector and flags are ignored and no discovery runs: routes are fixed at construction,
        // so onRouteAdded never comes.
        if (!rappels.contains(rappel)) rappels.add(rappel);
    }

    public void removeCallback(Callback rappel) {
        rappels.remove(rappel);
    }

    /**
     * Null when no route is selected, unlike the library, which falls back to its default route
     * and never returns null.
     */
    public RouteInfo getSelectedRoute() {
        return choisie;
    }

    public void selectRoute(RouteInfo route) {
        if (choisie == route) return;
        if (choisie != null) unselect(0);
        choisie = route;
        for (Callback c : new ArrayList<>(rappels)) c.onRouteSelected(this, route);
    }

    public void unselect(int raison) {
        RouteInfo ancienne = choisie;
        choisie = null;
        if (ancienne != null) {
            for (Callback c : new ArrayList<>(rappels)) c.onRouteUnselected(this, ancienne);
        }
    }

    public static final class RouteInfo {
        private final String id;
        private final String nom;
        private final Bundle extras;
        private final List<String> categories;

        RouteInfo(String id, String nom, Bundle extras, List<String> categories) {
            this.id = id;
            this.nom = nom;
            this.extras = extras;
            this.categories = categories;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return nom;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean matchesSelector(MediaRouteSelector selecteur) {
            for (String c : selecteur.getControlCategories()) {
                if (categories.contains(c)) return true;
            }
            return false;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }
    }
}
