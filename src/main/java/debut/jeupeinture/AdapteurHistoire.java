/*
 * Builds an alternating timeline of Freebase entities loaded page by page, 20 at a time. For
 * artists, the page holds those born before a given year, latest birth first, with their birth and
 * death dates. The constructor can take the rows and cursor of an earlier instance, exposed by
 * getMesItems and getEndroit, so a rebuilt list resumes from there. It then fetches one more page.
 * getView requests the next page when the last row is shown and formats the dates. It places even
 * rows on one side of the arrow and odd rows on the other. The activity's indeterminate progress
 * indicator is switched on for each load and off in both callbacks.
 */
package debut.jeupeinture;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapteur
 */
public class AdapteurHistoire extends BaseAdapter {

    public static final String TAG_REQUETES = "tagrequeteshistoire";
    /**
     * Either the list passed in or a new one. New rows are appended to it in place, so a caller
     * holding the same list sees them.
     */
    private ArrayList<DonneesPeinture> mesItems;
    private String monAttribut;
    private Activity monContexte;
    private boolean mLoading = false;
    /**
     * Only the year field of a Calendar set to this value is formatted, so 1900 yields the string
     * "1900" for the birth-date upper bound in the artist query.
     */
    private int monAnnee;
    /**
     * Paging cursor. It starts empty, can be preset by the constructor or setEndroit, and is
     * replaced after each response.
     */
    private String endroit = "";

    /**
     * Constructeur
     */
    public AdapteurHistoire(Activity context, String attribut, ArrayList<DonneesPeinture> items, String curs, int annee) {
        this.monContexte = context;
        this.monAttribut = attribut;
        // Passing back getMesItems() from an earlier adapter keeps the rows already fetched, and
        // the load below appends after them.
        if(items!=null){
            this.mesItems = items;
        }else{
            this.mesItems = new ArrayList<>();
        }
        // With no cursor the string stays empty, and paging starts again from the first page.
        if(curs!=null)
            endroit = curs;
        this.monAnnee = annee;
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
        // Same trigger as a last-row check: with 20 rows only position 19 passes (19 > 18), and
        // only when no load is pending.
        if(position > getCount()-2 && !mLoading)
            chargementDonnees();
        HolderVue holder;
        // A recycled row keeps its HolderVue in its tag, so the findViewById lookups run once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(monContexte).inflate(R.layout.vuehistoire, parent, false);
            holder = new HolderVue();
            holder.image = (ImageView) convertView.findViewById(R.id.peintreimage);
            holder.lletiq = (LinearLayout) convertView.findViewById(R.id.llpeintre);
            holder.nom = (TextView) convertView.findViewById(R.id.peintrenom);
            holder.dates = (TextView) convertView.findViewById(R.id.peintredates);
            holder.fleche = (ImageView) convertView.findViewById(R.id.peintreborne);
            convertView.setTag(holder);
        } else {
            holder = (HolderVue)convertView.getTag();
        }
        DonneesPeinture don = this.mesItems.get(position);
        if(don!=null) {
            // No placeholder is set here, so a recycled row can show its previous image until the
            // new one loads.
            Picasso.with(monContexte).load(don.getLien()).into(holder.image);
            holder.nom.setText(don.getTitre());
            String valda = "";
            SimpleDateFormat sdflong = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String sdn = don.getNaissance();
            String valeurformateena = null;
            try {
                // A value longer than four characters is parsed as yyyy-MM-dd and shown in the
                // device's long date format. A bare four-digit year is shown as it is. A partial
                // value such as year-month fails to parse, which leaves the birth part empty.
                if (sdn.length() > 4) {
                    Date dn = sdflong.parse(sdn);
                    valeurformateena = DateFormat.getDateInstance(DateFormat.LONG).format(dn);
                }else
                    valeurformateena = sdn;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Starts the text with the birth value. Stays empty if the birth could not be
            // formatted.
            if (valeurformateena != null)
                valda = valeurformateena;
            // dates de décès
            String sdd = don.getDeces();
            String valeurformateedec = null;
            try {
                // The same rule as for the birth date is applied to the death date.
                if (sdd.length() > 4) {
                    Date dd = sdflong.parse(sdd);
                    valeurformateedec = DateFormat.getDateInstance(DateFormat.LONG).format(dd);
                }else
                    valeurformateedec = sdd;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The text "null" marks no death date, so that case adds no second line.
            if (valeurformateedec != null && !valeurformateedec.equals("null"))
                valda += "\n" + valeurformateedec;
            holder.dates.setText(valda);

            // paramètres des layout à appliquer en cours de route
            RelativeLayout.LayoutParams paramsfleche=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams paramsimage=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Even rows: arrow against the right edge, image to its left, text aligned right on
            // the right-hand gradient. Odd rows mirror this, with the arrow turned 180 degrees, so
            // successive entries alternate sides.
            if(position % 2 == 0) {
                // alignement à gauche
                paramsfleche.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                paramsimage.addRule(RelativeLayout.LEFT_OF,R.id.peintreborne);
                holder.lletiq.setGravity(Gravity.RIGHT);
                holder.lletiq.setBackgroundResource(R.drawable.degradedroite);
                holder.fleche.setRotation(0);
                holder.nom.setGravity(Gravity.RIGHT);
                holder.dates.setGravity(Gravity.RIGHT);
            }else{
                // alignement à droite
                paramsfleche.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                paramsimage.addRule(RelativeLayout.RIGHT_OF,R.id.peintreborne);
                holder.lletiq.setGravity(Gravity.LEFT);
                holder.lletiq.setBackgroundResource(R.drawable.degradegauche);
                holder.fleche.setRotation(180);
                holder.nom.setGravity(Gravity.LEFT);
                holder.dates.setGravity(Gravity.LEFT);
            }
            // Applies to the arrow on both sides.
            paramsfleche.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            holder.fleche.setLayoutParams(paramsfleche);
            holder.image.setLayoutParams(paramsimage);
        }
        return convertView;
    }

    /**
     * Caches a row's views in its tag. Fields are filled once when the row is inflated.
     */
    private static class HolderVue{
        public ImageView image;
        public TextView nom;
        public LinearLayout lletiq;
        public TextView dates;
        public ImageView fleche;
    }

    /**
     * chargement des données
     */
    private void chargementDonnees(){
        mLoading = true;
        // Switched off again in both callbacks, whatever the response.
        monContexte.setProgressBarIndeterminateVisibility(true);
        // A Calendar at the current time, with only the year replaced. Only that year is formatted
        // below.
        Calendar calan = Calendar.getInstance();
        calan.set(Calendar.YEAR,monAnnee);
        SimpleDateFormat sdfcourt = new SimpleDateFormat("yyyy", Locale.US);
        if(monAttribut!=null) {
            // requête par défaut : gestion de l'ordre en trié en fonction de la donnée sur les tableaux
            // certains items sont triés par nombre de tableaux
            String requete;
            // The artist query asks for birth and death dates and keeps only births earlier than
            // the year string. It also requires artworks that have images. Rows are sorted by
            // birth date, latest first.
            if (monAttribut.equals("/visual_art/visual_artist")) {
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        " \"/people/person/date_of_birth\": null," +
                        " \"/people/person/date_of_birth<\": \""+sdfcourt.format(calan.getTime())+"\"," +
                        " \"/people/deceased_person/date_of_death\": null," +
                        " \"/visual_art/visual_artist/artworks\": " +
                        "[{\"/common/topic/image\": [{\"id\": null}]}]," +
                        " \"/common/topic/image\": [{\"id\": null}]," +
                        " \"sort\": \"-/people/person/date_of_birth\", \"limit\":20}]";
            } else if (monAttribut.equals("/visual_art/art_period_movement")) {
                // Movements are sorted by their count of associated artworks, in descending order,
                // and carry no dates.
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}]," +
                        " \"/visual_art/art_period_movement/associated_artworks\": {" +
                        " \"return\": \"count\"}," +
                        " \"sort\": \"-/visual_art/art_period_movement/associated_artworks.count\", \"limit\":20}]";
            } else {
                // Other types are unsorted and have no dates, so their rows get the default date
                // values below.
                requete = "[{\"mid\": null, \"type\": \"" + monAttribut + "\"," +
                        " \"name\": null," +
                        "\"/common/topic/image\": [{\"id\": null}], \"limit\":20}]";
            }
            try {
                String urlfreebase = "https://www.googleapis.com/freebase/v1/mqlread?lang=" +
                        URLEncoder.encode("/lang/", "UTF-8") + Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()) +
                        "&cursor=" + URLEncoder.encode(endroit, "UTF-8") + "&query=" + URLEncoder.encode(requete, "UTF-8") +
                        "&key=YOUR_FREEBASE_API_KEY";
                JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONArray jsortie = response.getJSONArray("result");
                                    // Saved so the next load continues after this page, and
                                    // exposed through getEndroit for a later instance.
                                    endroit = response.getString("cursor");
                                    List<DonneesPeinture> nouveaux = new ArrayList<>();
                                    for (int i = 0; i < jsortie.length(); i++) {
                                        try {
                                            // Get the JSON object
                                            JSONObject jtab = jsortie.getJSONObject(i);
                                            // Add JSON data to peintures list object
                                            DonneesPeinture don = new DonneesPeinture();
                                            String ident = jtab.getString("mid");
                                            don.setIdentifiant(ident);
                                            // Missing birth or death values come back as JSON null
                                            // and are stored as the text "null". Queries other than
                                            // the artists' ask for no dates: no birth date is then
                                            // "" and no death date "null", neither of them shown.
                                            String sdn = jtab.optString("/people/person/date_of_birth", "");
                                            don.setNaissance(sdn);
                                            String sdd = jtab.optString("/people/deceased_person/date_of_death", "null");
                                            don.setDeces(sdd);
                                            // on ajoute une image (taille maximum demandée 300 pixels)
                                            String idimage = jtab.getJSONArray("/common/topic/image").getJSONObject(0).getString("id");
                                            String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + idimage +
                                                    "?maxwidth=300&maxheight=300&key=YOUR_FREEBASE_API_KEY";
                                            don.setLien(urlimage);
                                            String nom = jtab.getString("name");
                                            // A JSON null name comes back as the text "null", and
                                            // such rows are not added.
                                            if (!nom.equals("null")) {
                                                don.setTitre(nom);
                                                // Checked against both the rows already held and
                                                // this batch, through DonneesPeinture's equality, so
                                                // a page that overlaps earlier ones adds no
                                                // duplicates.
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
                                    // A single refresh after all new rows are appended.
                                    notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Cleared even when the response could not be parsed, so a later
                                // bind of the last row can retry.
                                mLoading=false;
                                monContexte.setProgressBarIndeterminateVisibility(false);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        mLoading=false;
                        monContexte.setProgressBarIndeterminateVisibility(false);
                    }
                });
                // A tag lets the queue cancel every pending request of this adapter with cancelAll
                // on this value.
                req.setTag(TAG_REQUETES);
                // ajout de la requête à la file
                ((ActiviteArtiQuiz) monContexte).getQueue().add(req);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAttribut() {
        return monAttribut;
    }

    /**
     * Returns the live list, not a copy. Passing it to a new adapter shares the same rows.
     */
    public ArrayList<DonneesPeinture> getMesItems() {
        return mesItems;
    }

    /**
     * Together with getMesItems and getAttribut, this gives what the constructor needs to rebuild
     * the adapter at the same point.
     */
    public String getEndroit() {
        return endroit;
    }

    /**
     * Replaces the cursor used by the next load. An empty string restarts from the first page.
     */
    public void setEndroit(String curs){
        this.endroit = curs;
    }

}
