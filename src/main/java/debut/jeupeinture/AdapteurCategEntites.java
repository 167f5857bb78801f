package debut.jeupeinture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapteur pour la liste des entites par catégories
 */

public class AdapteurCategEntites extends BaseAdapter {

    public static final String TAG_REQUETES = "tagrequetestabentites";
    private ArrayList<DonneesCategorie> mesItems;
    private ActiviteArtiQuiz monActivite;
    private int selectedItem;

    /**
     * Constructeur
     * @param activite Activité parente
     * @param items objets transmis au constructeur. Si nul on ajoute des valeurs par défaut
     */
    public AdapteurCategEntites(ActiviteArtiQuiz activite, ArrayList<DonneesCategorie> items) {
        this.monActivite = activite;
        // With no list given, the adapter starts empty and fills asynchronously, so getCount() is
        // 0 until the first response arrives.
        if (items == null) {
            mesItems = new ArrayList<>();
            // valeur par défaut : un peintre, les autres catégories suivent à sa réception
            this.ajouterItem(0,"/visual_art/visual_artist");
        }else {
            this.mesItems = items;
        }
    }

    /**
     * Returns the live list itself; changes made by the caller change what this adapter shows.
     */
    public ArrayList<DonneesCategorie> getMesItems(){
        return mesItems;
    }

    /**
     * Ajoute un objet à la liste en interrogeant freebase pour le nom
     */
    private void ajouterItem(int pos, String attr){
        String filtre = "&filter=/type/object/name";
        // The language code comes from the device locale, lower-cased; a French device sends
        // "?lang=fr", so the category name is requested in that language.
        String urlfreebase = "https://www.googleapis.com/freebase/v1/topic" + attr +
                "?lang=" + Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()) +
                filtre + "&key=YOUR_FREEBASE_API_KEY" ;
        JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsortie = response.getJSONObject("property");
                            // A response without a name entry adds nothing; a missing "property"
                            // object throws and is only logged.
                            if (jsortie != null && jsortie.has("/type/object/name")) {
                                String nom = jsortie.getJSONObject("/type/object/name").
                                        getJSONArray("values").getJSONObject(0).getString("value");
                                DonneesCategorie dc = new DonneesCategorie();
                                dc.setPosition(pos);
                                dc.setCategIdf(attr);
                                dc.setCategNom(nom);
                                // on ajoute une image (taille maximum demandée 300 pixels)
                                String ident = null;
                                if (attr.equals("/visual_art/visual_artist")) {
                                    ident = "/m/02bg9ml";
                                } else if (attr.equals("/visual_art/art_period_movement")) {
                                    ident = "/m/02c10x0";
                                } else if (attr.equals("/visual_art/art_subject")) {
                                    ident = "/m/04r4zm0";
                                } else if (attr.equals("/visual_art/art_owner")) {
                                    ident = "/m/04xxfc0";
                                } else if (attr.equals("/visual_art/visual_art_form")) {
                                    ident = "/m/03tns8g";
                                } else if (attr.equals("/visual_art/artwork")) {
                                    ident = "/m/05bl7bb";
                                }
                                // Attributes outside the list above get no image URL on their
                                // item.
                                if (ident != null) {
                                    String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + ident +
                                            "?maxwidth=300&maxheight=300&key=YOUR_FREEBASE_API_KEY";
                                    dc.setUrlimage(urlimage);
                                }

                                // ajout de l'item
                                mesItems.add(dc);
                                // Each request answers on its own schedule, so the list is
                                // re-sorted after every add to keep display order independent of
                                // arrival order; this relies on DonneesCategorie's natural
                                // ordering. The list may already show this adapter, so it is told.
                                Collections.sort(mesItems);
                                notifyDataSetChanged();

                                // quand on a recu un peintre on ajoute les autres postes
                                if (attr.equals("/visual_art/visual_artist")) {
                                    // The other categories are requested only after the artist
                                    // entry arrives, so if that first request fails no other
                                    // category is ever added.
                                    ajouterItem(1, "/visual_art/art_period_movement");
                                    ajouterItem(2, "/visual_art/art_owner");
                                    ajouterItem(3, "/visual_art/art_subject");
                                    ajouterItem(4, "/visual_art/visual_art_form");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        req.addMarker(TAG_REQUETES);
        // ajout de la requête à la file
        monActivite.getQueue().add(req);
    }

    @Override
    public int getCount() {
        return this.mesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View retour = LayoutInflater.from(parent.getContext()).inflate(R.layout.vuetiroir, parent, false);
        if(this.mesItems.size()>0) {
            String texte = this.mesItems.get(position).getCategNom();
            TextView tv = (TextView) retour.findViewById(R.id.tiroirtitre);
            tv.setText(texte);
            // on a dans tous les cas une image appropriée
            String urlimage = this.mesItems.get(position).getUrlimage();
            ImageView iv = (ImageView) retour.findViewById(R.id.tiroirimage);
            Picasso.with(parent.getContext()).load(urlimage).into(iv);

            // selectedItem starts at 0, so the first row is highlighted before any click.
            if (position == selectedItem)
                retour.setBackgroundColor(monActivite.getResources().getColor(android.R.color.black));
            else
                retour.setBackgroundColor(monActivite.getResources().getColor(R.color.fondnoir));
        }
        return retour;
    }

    /**
     * en cas de clic on démarre le fragment correspondant
     */
    public void choisirFragment(int position){
        // on note la ligne active pour ajuster la couleur
        selectedItem = position;
        // on lance le fragment et on passe l'item correspondant
        Fragment frag = FragEntites.nouvelleInstance(this.mesItems.get(position));
        // on met en place
        monActivite.getSupportFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, frag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    /**
     * Changing the selection only recolours rows when the list is redrawn; nothing here notifies
     * the adapter.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

}
