/*
 * Stand-in (stubs/) for mediarouter-v7's MediaRouteActionProvider (no registry serves
 * mediarouter-v7). Its action view is a button: a tap selects the first route matching the
 * selector, a tap while a route is selected unselects it.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.Button;

public class MediaRouteActionProvider extends ActionProvider {
    private final Context contexte;
    private MediaRouteSelector selecteur;

    public MediaRouteActionProvider(Context contexte) {
        super(contexte);
        this.contexte = contexte;
    }

    public void setRouteSelector(MediaRouteSelector selecteur) {
        this.selecteur = selecteur;
    }

    @Override
    public View onCreateActionView() {
        // A plain Cast button that selects the first matching route or unselects the selected one,
        // unlike MediaRouteButton, which opens a chooser dialog.
        Button bouton = new Button(contexte);
        bouton.setText("Cast");
        bouton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRouter routeur = MediaRouter.getInstance(contexte);
                if (routeur.getSelectedRoute() != null) {
                    routeur.unselect(0);
                    return;
                }
                for (MediaRouter.RouteInfo route : routeur.getRoutes()) {
                    if (selecteur != null && route.matchesSelector(selecteur)) {
                        routeur.selectRoute(route);
                        return;
                    }
                }
            }
        });
        return bouton;
    }
}
