/*
 * Fills the action bar's navigation spinner with visual-art categories whose names are fetched, in
 * the device language, from the Freebase topic service. The constructor requests the first
 * category. Its reply adds it and then requests four more at positions 1 to 4, each reply adding
 * one DonneesCategorie with a fixed picture and re-sorting the list. When the fifth item arrives,
 * the navigation item given as onglet is selected again if the bar is in list mode. The closed
 * spinner shows only the name, while the dropdown rows show the picture and the name.
 */
package debut.jeupeinture;

import android.support.v7.app.ActionBar;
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

public class AdapteurSpinnerEntites extends BaseAdapter {

	private ActiviteArtiQuiz monActivite;
	private ArrayList<DonneesCategorie> mesItems;
	/**
	 * Navigation position to restore, applied only once all five categories have arrived.
	 */
	private int maSelection;

	/**
	 * onglet is the navigation item selected once the five categories have arrived.
	 */
	public AdapteurSpinnerEntites(ActiviteArtiQuiz activite, int onglet) {
		this.monActivite = activite;
		this.maSelection = onglet;
		this.mesItems = new ArrayList<DonneesCategorie>();
		ajouterItem(0, "/visual_art/visual_artist");
	}

	@Override
	public int getCount() {
		return mesItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < mesItems.size()) {
			return mesItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner inflates a fresh, title-only view on each call and does not reuse
		// convertView.
		View retour = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.vuetiroirhaut, parent, false);
		DonneesCategorie don = mesItems.get(position);
		TextView titre = (TextView) retour.findViewById(R.id.tiroirtitrehaut);
		titre.setText(don.getCategNom());
		return retour;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		HolderVue holder = null;
		if (convertView != null) {
			holder = (HolderVue) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.vuetiroir, parent, false);
			holder = new HolderVue();
			holder.image = (ImageView) convertView
					.findViewById(R.id.tiroirimage);
			holder.titre = (TextView) convertView
					.findViewById(R.id.tiroirtitre);
			convertView.setTag(holder);
		}

		DonneesCategorie don = mesItems.get(position);
		if (don != null) {
			holder.titre.setText(don.getCategNom());

			String urlimage = don.getUrlimage();
			if (urlimage != null) {
				Picasso.with(parent.getContext()).load(urlimage)
						.into(holder.image);
			}
		}
		return convertView;
	}

	/**
	 * pos is the category's place in the spinner and attr is its Freebase type path. Both are
	 * final so the asynchronous reply can store them.
	 */
	private void ajouterItem(final int pos, final String attr) {
		// The filter limits the topic reply to its name property.
		String filtre = "&filter=/type/object/name";
		String urlfreebase = "https://www.googleapis.com/freebase/v1/topic"
				+ attr
				+ "?lang="
				+ Locale.getDefault().getLanguage()
						.toLowerCase(Locale.getDefault()) + filtre + "&key="
				+ "YOUR_FREEBASE_API_KEY";
        JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The name is the first value of the /type/object/name property. A
                            // topic without that property adds nothing, and a reply without
                            // property throws and is only logged.
                            JSONObject jsortie = response.getJSONObject("property");
                            if (jsortie != null) {
                                if (jsortie.has("/type/object/name")) {
                                    String nom = ((JSONObject) jsortie
                                            .getJSONObject("/type/object/name")
                                            .getJSONArray("values").get(0))
                                            .getString("value");
                                    DonneesCategorie dc = new DonneesCategorie();
                                    dc.setPosition(pos);
                                    dc.setCategIdf(attr);
                                    dc.setCategNom(nom);
                                    // Each known category path maps to a fixed topic whose picture
                                    // illustrates it. An unmatched path leaves the image URL
                                    // unset, and getDropDownView then loads no picture for it.
                                    String ident = null;
                                    if (attr.equals("/visual_art/visual_artist")) {
                                        ident = "/m/02bg9ml";
                                    } else if (attr
                                            .equals("/visual_art/art_period_movement")) {
                                        ident = "/m/02c10x0";
                                    } else if (attr
                                            .equals("/visual_art/art_subject")) {
                                        ident = "/m/04r4zm0";
                                    } else if (attr
                                            .equals("/visual_art/art_owner")) {
                                        ident = "/m/04xxfc0";
                                    } else if (attr
                                            .equals("/visual_art/visual_art_form")) {
                                        ident = "/m/03tns8g";
                                    } else if (attr
                                            .equals("/visual_art/artwork")) {
                                        ident = "/m/05bl7bb";
                                    }
                                    if (ident != null) {
                                        // Category pictures are requested at up to 300 by 300.
                                        String urlimage = "https://usercontent.googleapis.com/freebase/v1/image"
                                                + ident
                                                + "?maxwidth=300"
                                                + "&maxheight=300"
                                                + "&key="
                                                + "YOUR_FREEBASE_API_KEY";
                                        dc.setUrlimage(urlimage);
                                    }
                                    mesItems.add(dc);
                                    // Sorting after each arrival lets DonneesCategorie's own
                                    // ordering, rather than the order of the replies, decide where
                                    // the item shows.
                                    Collections.sort(mesItems);
                                    notifyDataSetChanged();
                                    // Only the first category's reply sends the other four
                                    // requests, so if that reply fails, none of them is sent and
                                    // the spinner stays empty.
                                    if (attr
                                            .equals("/visual_art/visual_artist")) {
                                        ajouterItem(1,
                                                "/visual_art/art_period_movement");
                                        ajouterItem(2,
                                                "/visual_art/art_subject");
                                        ajouterItem(3, "/visual_art/art_owner");
                                        ajouterItem(4,
                                                "/visual_art/visual_art_form");
                                    }
                                    // The selection is restored once all five categories are
                                    // in, whatever order the replies came in. This only happens in
                                    // list navigation mode.
                                    if (mesItems.size() == 5) {
                                        // If any of the five requests fails, the count never
                                        // reaches 5 and the selection is not restored.
                                        if (monActivite.getSupportActionBar()
                                                .getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
                                            monActivite
                                                    .getSupportActionBar()
                                                    .setSelectedNavigationItem(
                                                            maSelection);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and its category is missing from the spinner.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        monActivite.getQueue().add(req);
	}

	private static class HolderVue {

		public ImageView image;
		public TextView titre;

	}

}
