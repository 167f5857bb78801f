/*
 * Lists the user's rated paintings, taken from the Google Plus moments of the "me" user, one row
 * per moment. The constructor starts the first load, and a later load starts when the last row is
 * drawn. onResult turns each moment into a DonneesPeinture, appends it to mesItems, stores the
 * next page token in endroit and clears enCharge. The delete button removes the moment, then
 * empties the list and reloads from the first page. mesItems, endroit, enCharge and chargement are
 * shared between getView, its click callbacks and onResult, which run at different times.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.ItemScope;
import com.google.android.gms.plus.model.moments.Moment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * L'adapteur pour afficher la liste des tableaux notés.
 * Les données sont les actions dans l'application déclarées à Google Plus.
 */
public class AdapteurMoments extends BaseAdapter implements ResultCallback<Moments.LoadMomentsResult> {

    /**
     * Rows in the order their pages arrived; onResult appends to it and the delete callback
     * empties it.
     */
    private ArrayList<DonneesPeinture> mesItems;
    private ActiviteArtiQuiz monContexte;
    /**
     * Set when a load is requested and cleared in onResult, so that getView does not request the
     * same page again while one is pending.
     */
    private boolean enCharge = false;
    /**
     * Page token passed to load: "" asks for the first page, and onResult replaces it with the
     * result's next token; a null token stops getView from loading more.
     */
    private String endroit = ""; // endroit à charger
    /** The last load asked for. */
    private PendingResult<Moments.LoadMomentsResult> chargement;

    /**
     * Un constructeur.
     * @param context le contexte pour tout faire fonctionner
     */
    public AdapteurMoments(ActiviteArtiQuiz context) {
        monContexte = context;
        mesItems = new ArrayList<>();
        // Loading starts at once, so getCount is 0 until the first onResult fills the list.
        chargementDonnees();
    }

    @Override
    public int getCount() {
        return mesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the last row triggers the next page, since position > count-2 means position ==
        // count-1: with 12 rows, only position 11 does.
        if(position > getCount()-2 && !enCharge && endroit != null) {
            chargementDonnees();
        }

        HolderMoment holder;
        // A new row inflates its views once and keeps them in a holder in the tag, so a reused row
        // skips the findViewById calls.
        if(convertView == null) {
            convertView = LayoutInflater.from(monContexte).inflate(R.layout.vuemoment, parent, false);
            holder = new HolderMoment();

            holder.image = (ImageView) convertView.findViewById(R.id.momentimage);
            holder.auteur = (TextView) convertView.findViewById(R.id.momentauteur);
            holder.titreOeuvre = (TextView) convertView.findViewById(R.id.momenttitre);
            holder.note = (RatingBar) convertView.findViewById(R.id.ratingBarPeinture);

            holder.suppr = (ImageButton) convertView.findViewById(R.id.momentsuppr);
            holder.info = (ImageButton) convertView.findViewById(R.id.momentinfo);
            convertView.setTag(holder);
        }
        else {
            holder = (HolderMoment) convertView.getTag();
        }

        final DonneesPeinture don = mesItems.get(position);

        String mid = don.getIdentifiant();
        if (mid != null) {
            // The identifier is the target URL with its domain prefix removed, so it starts with
            // the path and is appended directly; this asks for a 300x300 image, smaller than the
            // 600x600 one stored in lien.
            String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + mid +
                    "?maxwidth=300&maxheight=300" +
                    "&key=YOUR_API_KEY";
            Picasso.with(monContexte).load(urlimage).into(holder.image);
            holder.auteur.setText(don.getNomPeintre());
            String tableau = don.getTitre();
            // A title that is null or the literal text "null" is not shown, nor a reused row's.
            if (tableau != null && !tableau.equals("null")) {
                holder.titreOeuvre.setText(don.getTitre());
            } else {
                holder.titreOeuvre.setText(null);
            }
            // The rating was parsed from the moment's reviewRating in onResult.
            holder.note.setRating(don.getRating());

            // Listeners are set again on every bind, so a reused row acts on its current item.
            holder.suppr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleApiClient mga = monContexte.getApiClient();
                    // When the client is not connected, the click does nothing.
                    if (mga.isConnected()) {
                        // Once the removal is done, the list is emptied and the token reset to "",
                        // so loading restarts from the first page; a load still pending is
                        // cancelled, so that its page does not join the emptied list.
                        Plus.MomentsApi.remove(mga, don.getIdMoment()).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                chargement.cancel();
                                mesItems.clear();
                                notifyDataSetChanged();
                                endroit = "";
                                chargementDonnees();
                            }
                        });
                    }
                }
            });

            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the topic screen for this painting, passing its identifier under
                    // "extra_ident".
                    Intent intent = new Intent(monContexte, ActiviteTopic.class);
                    intent.putExtra("extra_ident", don.getIdentifiant());
                    monContexte.startActivity(intent);
                }
            });

        }

        return  convertView;
    }

    /**
     * Un holder de vue qui contient les éléments vus pour chaque choix des tableaux notés.
     */
    private static class HolderMoment {
        public ImageView image;
        public TextView auteur;
        public TextView titreOeuvre;
        public RatingBar note;
        public ImageButton info;
        public ImageButton suppr;
    }

    /** Charge la liste des notes données par l'application. */
    private void chargementDonnees()
    {
        enCharge = true;
        // Asks for 12 moments from the endroit page, with no type or target filter, for the
        // signed-in user; the result comes back to onResult of this adapter.
        chargement = Plus.MomentsApi.load(monContexte.getApiClient(), 12, endroit, null, null, "me");
        chargement.setResultCallback(this);
    }

    @Override
    public void onResult(Moments.LoadMomentsResult result) {
        // s'il y a des moments
        if(result != null && result.getMomentBuffer() != null)
        {
            // récupère l'endroit pour la prochaine charge
            endroit = result.getNextPageToken();
            // New rows are collected apart and added in one step, so the list changes once per
            // page.
            List<DonneesPeinture> nouveaux = new ArrayList<>();

            // parcours des tableaux, ajout de ceux-ci
            for(int i=0; i<result.getMomentBuffer().getCount(); i++)
            {
                Moment m = result.getMomentBuffer().get(i);

                // extrait l'identifiant du tableau de l'url cible
                String urlcible = m.getTarget().getUrl();
                // Drops the first 24 characters, the length of the domain prefix, whatever they
                // are; the rest becomes the identifier.
                String mid = urlcible.substring("https://www.freebase.com".length());

                DonneesPeinture don = new DonneesPeinture();
                don.setIdMoment(m.getId());
                don.setIdentifiant(mid);

                ItemScope res = m.getResult();

                String titre = res.getName();
                don.setTitre(titre);

                String desc = res.getDescription();
                // The moment's description holds the painter's name.
                don.setNomPeintre(desc);

                String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + mid +
                        "?maxwidth=600&maxheight=600" +
                        "&key=YOUR_API_KEY";
                don.setLien(urlimage);

                try {
                    // The rating is read by reparsing the result's JSON text at
                    // reviewRating.ratingValue: "4" gives 4.0f. When that key is missing,
                    // JSONException is caught, the rating stays unset and the row is still added.
                    String streval = new JSONObject(res.toString()).getJSONObject("reviewRating").getString("ratingValue");
                    don.setRating(Float.parseFloat(streval));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                nouveaux.add(don);
            }

            // actualise les nouveaux tableaux à mesItems
            mesItems.addAll(nouveaux);
            notifyDataSetChanged();

            // The buffer is closed only after every moment has been copied out of it.
            result.getMomentBuffer().close();
        }

        // Cleared even for an empty or null result, so the next scroll to the end asks for the
        // same page again, since endroit was not changed.
        enCharge = false;
    }

}
