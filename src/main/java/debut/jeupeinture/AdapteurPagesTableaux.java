/*
 * Shows paintings in a ViewPager, one per page, from a Tableaux object seeded with an initial list
 * and a page token; reaching the last page asks Tableaux for more, except for the favourites
 * attribute. Separately, it loads the user's Google Plus moments page by page into listePreferes,
 * keyed by painting identifier, so each page shows the user's rating and the rating dialog opens
 * with it. Each page view is tagged with its painting's image URL, and that tag links views to
 * items in isViewFromObject, destroyItem and the rating refresh in onResult. onResult chains the
 * next moments request until the page token is null.
 */
package debut.jeupeinture;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.model.moments.ItemScope;
import com.google.android.gms.plus.model.moments.Moment;
import com.google.android.gms.plus.model.moments.MomentBuffer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapteur qui affiche les tableaux un à un avec la possibilité de noter le tableau et
 * d'accéder à des informations supplémentaires.
 */
public class AdapteurPagesTableaux extends PagerAdapter implements ResultCallback<Moments.LoadMomentsResult> {

    /**
     * Moments asked for per page when loading ratings.
     */
    private static final int NOMBRE_MOMENTS = 12;
    /**
     * Token for the next page of ratings; chargerPreferes resets it to "", and a null token ends
     * the chain and makes onResult ignore any later result.
     */
    private String endroit = "";

    public static final String TAG_REQUETES = "tagrequetespager";

    private Tableaux mesItemsTableaux;

    private FragmentActivity monContexte;
    /**
     * Attribute for loading more paintings; "attributfavoris" turns off loading more and page
     * titles.
     */
    private String monAttribut;
    private String monIdentif;
    /**
     * The user's ratings, keyed by the identifier taken from each moment's target URL; a later
     * moment for the same painting replaces the earlier one.
     */
    private HashMap<String, DonneesPeinture> listePreferes;

    private GoogleApiClient monGAC;

    /** Le ViewPager, pour mettre à jour la note des pages déjà affichées. */
    private ViewGroup monConteneur;

    /**
     * Le constructeur.
     *
     * @param contexte le FragmentActivity qui rapplique le contexte
     * @param mga le GAC
     * @param rq le RequestQueue qui exécute les requêtes
     * @param attr l'attribut avec lequel travailler
     * @param ident l'identifiant avec lequel commencer
     */
    public AdapteurPagesTableaux(FragmentActivity contexte, GoogleApiClient mga, RequestQueue rq, String attr, String ident, ArrayList<DonneesPeinture> tabls, String lieu) {
        monContexte = contexte;
        monAttribut = attr;
        monIdentif = ident;
        monGAC = mga;
        mesItemsTableaux = new Tableaux(contexte, rq);
        mesItemsTableaux.setMesItems(tabls);
        mesItemsTableaux.setEndroit(lieu);

        listePreferes = new HashMap<>();

        // Loads only if the client is already connected; otherwise chargerPreferes must be called
        // again once it is.
        chargerPreferes();
    }

    /**
     * Charge tous les tableaux préférés, dès que le GAC est connecté.
     */
    public void chargerPreferes() {
        if(monGAC != null && monGAC.isConnected()) {
            endroit = "";
            // The first page is asked for with a null token; later pages use endroit.
            Plus.MomentsApi.load(monGAC, NOMBRE_MOMENTS, null, null, null, "me").setResultCallback(this);
        }
    }

    @Override
    public int getCount() {
        int retour = 0;
        ArrayList<DonneesPeinture> items = mesItemsTableaux.getMesItems();
        if(items != null) {
            retour = items.size();
        }
        return retour;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to an item when its tag equals the item's image URL, so two items with
        // the same lien would match the same view.
        String tag = (String) view.getTag();
        return tag != null && object !=null ? tag.equals(((DonneesPeinture)object).getLien()) : false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // s'il arrive proche du bout de la liste
        // le charge
        if(position > getCount()-2) {
            if(!mesItemsTableaux.isEnCharge() && monAttribut != null &&
                    !monAttribut.equals("attributfavoris")) {
                // Tableaux's own loading flag keeps a second request from starting while one is
                // pending.
                mesItemsTableaux.chargementDonneesTableaux(monAttribut, monIdentif, this);
            }
        }

        // fixe la vue principale
        View principale = LayoutInflater.from(container.getContext()).inflate(R.layout.vuetableaupager, container, false);
        final DonneesPeinture retour = mesItemsTableaux.getMesItems().get(position);

        // fixe le tag du tableau
        String lien = retour.getLien();
        // The tag is how isViewFromObject, destroyItem and onResult find this page later.
        principale.setTag(lien);

        // charge la vue principale du tableau
        final ImageView niv = (ImageView) principale.findViewById(R.id.tableauimage);
        Picasso.with(monContexte).load(lien)
                .placeholder(R.drawable.ic_content_picture)
                .error(R.drawable.ic_content_picture)
                .into(niv);

        // fixe le bouton Google Plus
        String urlfreebase = "https://www.freebase.com" + retour.getIdentifiant();
        PlusOneButton bouton = (PlusOneButton) principale.findViewById(R.id.plus_one_button);
        bouton.initialize(urlfreebase, ActiviteArtiQuiz.PLUS_ONE_REQUEST_CODE);

        // fixe les autres textes de la vue principale
        ((TextView) principale.findViewById(R.id.tableaupeintre)).
                setText(retour.getNomPeintre());
        ((TextView) principale.findViewById(R.id.tableautitre)).
                setText(retour.getTitre());

        // fixe la note
        final RatingBar barrenote = (RatingBar) principale.findViewById(R.id.ratingBarPeinture);

        // With no known rating, the bar keeps its layout default until onResult sets it.
        if(listePreferes.containsKey(retour.getIdentifiant())) {
            DonneesPeinture don = listePreferes.get(retour.getIdentifiant());
            Float rating = don.getRating();
            if(rating != null) {
                barrenote.setRating(rating);
            }
            else {
                barrenote.setRating(0);
            }
        }

        // fixe que le bouton ouvre la page d'information sur la peinture
        ImageButton info = (ImageButton) principale.findViewById(R.id.infoPeintureBouton);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(monContexte, ActiviteTopic.class);
                intent.putExtra("extra_ident", retour.getIdentifiant());
                monContexte.startActivity(intent);
            }
        });

        // fixe le clic sur le bouton d'évaluation
        ImageButton evaluation = (ImageButton) principale.findViewById(R.id.ratingBarPeintureBouton);
        evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Float rating = null;
                // The dialog gets the current rating, or null when the painting has not been
                // rated.
                DonneesPeinture don = listePreferes.get(retour.getIdentifiant());
                if(don != null)
                {
                    rating = don.getRating();
                }
                final DialogFragment nouv = FragNote.nouvelleInstance(retour.getIdentifiant(),
                        retour.getNomPeintre(), retour.getTitre(), rating);
                nouv.show(monContexte.getFragmentManager(), "tagfragentdialognote");
            }
        });

        container.addView(principale);
        // Kept so onResult can update the ratings of pages already on screen.
        monConteneur = container;

        // The item itself is the page key that the ViewPager passes back to isViewFromObject and
        // destroyItem.
        return retour;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // récupère la vue à supprimer
        View vue = container.findViewWithTag(((DonneesPeinture) object).getLien());
        container.removeView(vue);
    }

    @Override
    public int getItemPosition(Object object) {
        // Finds the item's current index with the list's indexOf.
        return mesItemsTableaux.getMesItems().indexOf(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String retour = "";

        String peintre = null, titre = null;
        // pour les favoris, aucun titre n'est affiché
        if(monAttribut == null || !monAttribut.equals("attributfavoris")) {
            peintre = mesItemsTableaux.getMesItems().get(position).getNomPeintre();
            titre = mesItemsTableaux.getMesItems().get(position).getTitre();
        }

        // choisit selon la présentation
        if(peintre != null && titre != null) {
            // Painter "X" and title "Y" give "X - Y"; with one missing, the other is shown alone.
            retour = peintre + " - " + titre;
        }
        else if(peintre != null) {
            retour = peintre;
        }
        else if(titre != null) {
            retour = titre;
        }

        return retour;
    }

    /**
     * Retourne l'attribut.
     */
    public String getAttribut() {
        return monAttribut;
    }

    /**
     * Retourne l'identifiant.
     */
    public String getIdent() {
        return monIdentif;
    }

    /**
     * Retourne les DonneesPeinture.
     */
    public ArrayList<DonneesPeinture> getTableaux() {
        return  mesItemsTableaux.getMesItems();
    }

    @Override
    public void onResult(Moments.LoadMomentsResult result) {
        // s'il y a des moments
        if(result != null && result.getMomentBuffer() != null && endroit != null)
        {
            // récupère l'endroit pour la prochaine charge
            endroit = result.getNextPageToken();

            // parcours des tableaux, ajout de ceux-ci
            MomentBuffer buf = result.getMomentBuffer();
            for(int i=0; i<buf.getCount(); i++)
            {
                Moment m = buf.get(i);

                // extrait l'identifiant du tableau de l'url cible
                String urlcible = m.getTarget().getUrl();
                // Drops the first 24 characters, the length of the domain prefix, to get the
                // identifier used as the map key.
                String mid = urlcible.substring("https://www.freebase.com".length());

                DonneesPeinture don = new DonneesPeinture();
                don.setIdMoment(m.getId());
                don.setIdentifiant(mid);

                ItemScope res = m.getResult();

                String titre = res.getName();
                don.setTitre(titre);

                String desc = res.getDescription();
                don.setNomPeintre(desc);

                String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + mid +
                        "?maxwidth=600&maxheight=600" +
                        "&key=YOUR_API_KEY";
                don.setLien(urlimage);

                try {
                    // The rating comes from the result's JSON text at reviewRating.ratingValue;
                    // when missing, the rating stays unset but the painting is still stored.
                    String streval = new JSONObject(res.toString()).getJSONObject("reviewRating").getString("ratingValue");
                    don.setRating(Float.parseFloat(streval));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listePreferes.put(mid, don);
            }

            // les pages déjà affichées montrent leur note
            for(int i=0; monConteneur != null && i<getCount(); i++) {
                DonneesPeinture item = getTableaux().get(i);
                View page = monConteneur.findViewWithTag(item.getLien());
                DonneesPeinture don = listePreferes.get(item.getIdentifiant());
                if(page != null && don != null) {
                    ((RatingBar) page.findViewById(R.id.ratingBarPeinture)).setRating(don.getRating());
                }
            }

            // Closed after the moments have been copied and the pages updated.
            buf.close();

            // charge la page suivante des tableaux préférés
            if(endroit != null) {
                // Asks for the next page with the new token, so every rated painting is loaded in
                // turn until the token is null.
                Plus.MomentsApi.load(monGAC, NOMBRE_MOMENTS, endroit, null, null, "me").setResultCallback(this);
            }
        }
    }

}
