/*
 * Loads one Freebase type's entities (its attribute) page by page, up to 20 per page, through MQL
 * read queries, and shows each one's image and name in a RecyclerView. The constructor requests
 * the first page at once. Binding the last row requests the next page, resumed from the cursor
 * kept in endroit. The mLoading flag stops a second request from starting while one is pending.
 * Each response is parsed, rows already held are dropped, and the rest are appended before a
 * single refresh. The context must be an ActiviteArtiQuiz, since the request queue is reached by
 * casting it.
 */
package debut.jeupeinture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapteur
 */
public class AdapteurEntitiesRecycle extends RecyclerView.Adapter<AdapteurEntitiesRecycle.ViewHolderEntities> {

    public static final String TAG_REQUETES = "tagrequetesentites";
    /**
     * Grows only by appending the new rows from each response, so earlier positions keep their
     * rows between pages.
     */
    private ArrayList<DonneesPeinture> mesItems;
    private String monAttribut;
    private Context monContexte;
    /**
     * Set at the start of each load and cleared in both the success and the error callbacks, so
     * only one page request is pending at a time.
     */
    private boolean mLoading = false;
    /**
     * Empty for the first page, then replaced by the "cursor" field of each response.
     */
    private String endroit = "";

    /**
     * Constructeur
     */
    public AdapteurEntitiesRecycle(Context context, String attribut) {
        this.monContexte = context;
        this.monAttribut = attribut;
        this.mesItems = new ArrayList<>();
        // The first page is requested during construction, so the context's request queue must
        // already exist.
        chargementDonnees();
    }

    public static class ViewHolderEntities extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nom;

        public ViewHolderEntities(View v) {
            super(v);
            this.image = (ImageView) v.findViewById(R.id.peintreimage);
            this.nom = (TextView) v.findViewById(R.id.peintrenom);
        }
    }

    @Override
    public ViewHolderEntities onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vueentite, parent, false);
        ViewHolderEntities vh = new ViewHolderEntities(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolderEntities holder, final int position) {
        // Only the last row passes the test: with 20 rows, binding position 19 gives 19 > 18 and
        // starts a load, while position 18 does not.
        if(position > getItemCount()-2 && !mLoading)
            chargementDonnees();
        DonneesPeinture don = this.mesItems.get(position);
        if(don!=null) {
            // The placeholder drawable shows until Picasso has fetched the image.
            Picasso.with(monContexte).load(don.getLien()).placeholder(R.drawable.ic_content_picture).into(holder.image);
            holder.nom.setText(don.getTitre());
        }
    }

    @Override
    public int getItemCount() {
        return mesItems.size();
    }

    /**
     * Not part of the RecyclerView contract. Callers use it to reach a row's data, and a position
     * outside the list throws.
     */
    public Object getItem(int position) {
        return mesItems.get(position);
    }

    /**
     * chargement des données
     */
    private void chargementDonnees(){
        mLoading = true;
        if(monAttribut!=null) {
            // requête par défaut : gestion de l'ordre en trié en fonction de la donnée sur les tableaux
            // certains items sont triés par nombre de tableaux
            String requete;
            // Every variant asks for the mid, the name and the image ids, with 20 rows per page.
            // Most types also count their linked artworks, and the leading minus sorts by that
            // count in descending order.
            if (monAttribut.equals("/visual_art/visual_artist")) {
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}]," +
                        " \"/visual_art/visual_artist/artworks\": {" +
                        " \"/common/topic/image\": [{\"id\": null}],\"return\": \"count\"}," +
                        " \"sort\": \"-/visual_art/visual_artist/artworks.count\", \"limit\":20}]";
            } else if (monAttribut.equals("/visual_art/art_period_movement")) {
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}]," +
                        " \"/visual_art/art_period_movement/associated_artworks\": {" +
                        " \"return\": \"count\"}," +
                        " \"sort\": \"-/visual_art/art_period_movement/associated_artworks.count\", \"limit\":20}]";
            } else if (monAttribut.equals("/visual_art/art_owner")) {
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}]," +
                        " \"/visual_art/art_owner/artworks_owned\": {" +
                        " \"return\": \"count\"}," +
                        " \"sort\": \"-/visual_art/art_owner/artworks_owned.count\", \"limit\":20}]";
            } else if (monAttribut.equals("/visual_art/art_subject")) {
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}]," +
                        " \"/visual_art/art_subject/artwork_on_the_subject\": {" +
                        " \"return\": \"count\"}," +
                        " \"sort\": \"-/visual_art/art_subject/artwork_on_the_subject.count\", \"limit\":20}]";
            } else if (monAttribut.equals("/visual_art/visual_art_form")) {
                // For art forms the artworks clause is a list that also asks for each work's id
                // and image, with a count returned.
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}]," +
                        " \"/visual_art/visual_art_form/artworks\": [{" +
                        "\"id\": null, \"/common/topic/image\": [{\"id\": null}]," +
                        " \"return\": \"count\"}]," +
                        " \"sort\": \"-/visual_art/visual_art_form/artworks.count\", \"limit\":20}]";
            } else {
                // Any other type is fetched without a count or a sort.
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}], \"limit\":20}]";
            }
            try {
                // "/lang/" is URL-encoded and the locale code appended, giving "%2Flang%2Ffr" on a
                // French device. The cursor, encoded, is empty on the first call and then holds the
                // value from the previous response.
                String urlfreebase = "https://www.googleapis.com/freebase/v1/mqlread?lang=" +
                        URLEncoder.encode("/lang/", "UTF-8") + Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()) +
                        "&cursor=" + URLEncoder.encode(endroit, "UTF-8") + "&query=" + URLEncoder.encode(requete, "UTF-8") +
                        "&key=YOUR_FREEBASE_API_KEY";
                JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // If "result" or "cursor" is missing, the outer catch skips
                                    // the whole page, but mLoading is still cleared below.
                                    JSONArray jsortie = response.getJSONArray("result");
                                    endroit = response.getString("cursor");
                                    List<DonneesPeinture> nouveaux = new ArrayList<>();
                                    for (int i = 0; i < jsortie.length(); i++) {
                                        // The try is per row, so a row that fails to parse is
                                        // skipped and the other rows of the page are kept.
                                        try {
                                            // Get the JSON object
                                            JSONObject jtab = jsortie.getJSONObject(i);
                                            // Add JSON data to peintures list object
                                            DonneesPeinture don = new DonneesPeinture();
                                            String ident = jtab.getString("mid");
                                            don.setIdentifiant(ident);
                                            // on ajoute une image (taille maximum demandée 300 pixels)
                                            String idimage = jtab.getJSONArray("/common/topic/image").getJSONObject(0).getString("id");
                                            String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + idimage +
                                                    "?maxwidth=300&maxheight=300&key=YOUR_FREEBASE_API_KEY";
                                            don.setLien(urlimage);
                                            String nom = jtab.getString("name");
                                            // A JSON null name is read back as the text "null".
                                            // Such rows are never added.
                                            if (!nom.equals("null")) {
                                                don.setTitre(nom);
                                                // The row is checked against the rows already held
                                                // and the rows of this batch, through
                                                // DonneesPeinture's equality.
                                                if (!mesItems.contains(don) && !nouveaux.contains(don)) {
                                                    nouveaux.add(don);
                                                }
                                            } else {
                                                don.setNomPeintre(null);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // pour ajouter tous les items ensemble (ou presque)
                                    mesItems.addAll(nouveaux);
                                    // One refresh for the whole batch rather than one per row.
                                    notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Cleared after both a good and a malformed response, so the next
                                // bind of the last row can try again.
                                mLoading=false;
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        mLoading=false;
                    }
                });

                req.addMarker(TAG_REQUETES);
                // ajout de la requête à la file
                ((ActiviteArtiQuiz) monContexte).getQueue().add(req);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
