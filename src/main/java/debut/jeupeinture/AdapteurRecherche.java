/*
 * Lists visual-art search results from the Freebase search service in a list, one page of TAILLE
 * results at a time. The constructor fetches the first page at cursor curs, and getView asks for
 * the next page when the last row is drawn. Each Volley reply appends only results not already
 * shown, advances the cursor and refreshes the list. mLoading keeps one page request in flight,
 * and fini stops paging once a page adds nothing. getRequete, getMesItems and getEndroit expose
 * the query, the items and the cursor, so a caller can rebuild the adapter where it left off.
 */
package debut.jeupeinture;

import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapteurRecherche extends BaseAdapter {

	/**
	 * Page size. It is the limit sent in the URL, and the cursor moves by this amount after each
	 * page.
	 */
	private static final int TAILLE = 10;
	public static final String TAG_REQUETES = "tagrequetesrecherche";

	private Context monContexte;
	/**
	 * Search text. When it is null, chargementDonnees sends nothing and the list stays as it was
	 * given.
	 */
	private String maRequete;
	/**
	 * The rows shown. This may be the caller's own list passed back in, which this adapter then
	 * appends to directly.
	 */
	private ArrayList<DonneesRecherche> mesItems;
	/**
	 * True while a page request is in flight, so getView does not queue a second one.
	 */
	private boolean mLoading = false;
	/**
	 * True once a page brought nothing new: the results are exhausted and no page is asked again.
	 */
	private boolean fini = false;
	/**
	 * Freebase cursor for the next page: the number of results already asked for. It starts at
	 * curs and grows by TAILLE after each parsed reply, for example 0, 10, 20.
	 */
	private int endroit;

	public AdapteurRecherche(Context context, String requete,
			ArrayList<DonneesRecherche> items, int curs) {
		monContexte = context;
		maRequete = requete;
		if (items != null) {
			mesItems = items;
		} else {
			mesItems = new ArrayList<DonneesRecherche>();
		}
		endroit = curs;
		// The first page is requested at once, even when items were passed in; results equal to
		// those items are filtered out in onResponse.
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
		// Showing the last row (position >= count - 1) asks for the next page, until the results
		// are exhausted. For example, with 10 items, position 9 triggers a load.
		if (position > getCount() - 2) {
			if (!mLoading && !fini) {
				chargementDonnees();
			}
		}
		// The holder keeps the three child views in the row's tag, so a recycled row skips
		// findViewById.
		HolderRecherche holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(monContexte).inflate(
					R.layout.vuerecherche, parent, false);
			holder = new HolderRecherche();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.nom = (TextView) convertView.findViewById(R.id.nom);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (HolderRecherche) convertView.getTag();
		}

		DonneesRecherche don = mesItems.get(position);

		if (don != null) {
			// Picasso shows the picture placeholder while loading and on failure, and replaces
			// whatever image a recycled row still held.
			Picasso.with(monContexte).load(don.getLienImage())
					.placeholder(R.drawable.ic_content_picture)
					.error(R.drawable.ic_content_picture).into(holder.image);
			holder.nom.setText(don.getName());
			holder.type.setText(don.getTypeNom());
		}
		return convertView;
	}

	private void chargementDonnees() {
		// Set before the request goes out, so a getView call during the network wait cannot start
		// another page.
		mLoading = true;
		if (maRequete != null) {
			try {
				// The query is URL-encoded as UTF-8, the language comes from the device locale,
				// and results are limited to the /visual_art domain.
				String urlfreebase = "https://www.googleapis.com/freebase/v1/search?lang="
						+ Locale.getDefault().getLanguage()
								.toLowerCase(Locale.getDefault())
						+ "&domain=/visual_art&query="
						+ URLEncoder.encode(maRequete, "UTF-8")
						+ "&cursor="
						+ endroit
						+ "&limit=" + TAILLE
						+ "&key=YOUR_FREEBASE_API_KEY";
                JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A reply without a result array throws here and is only
                                    // logged, leaving the items, the cursor and fini unchanged.
                                    JSONArray jsortie = response.getJSONArray("result");
                                    List<DonneesRecherche> nouveaux = new ArrayList<DonneesRecherche>();
                                    for (int i = 0; i < jsortie.length(); i++) {
                                        // Each result is parsed on its own, so a malformed entry,
                                        // such as one lacking notable.name, is skipped without
                                        // losing the rest of the page.
                                        try {
                                            JSONObject jtab = jsortie.getJSONObject(i);
                                            DonneesRecherche don = new DonneesRecherche();
                                            String ident = jtab.getString("mid");
                                            don.setMid(ident);
                                            // The thumbnail URL is built from the result's mid and
                                            // is capped at 200 by 200.
                                            String urlimage = "https://usercontent.googleapis.com/freebase/v1/image"
                                                    + ident
                                                    + "?maxwidth=200"
                                                    + "&maxheight=200"
                                                    + "&key="
                                                    + "YOUR_FREEBASE_API_KEY";
                                            don.setLienImage(urlimage);
                                            String type = jtab.getJSONObject(
                                                    "notable").getString("name");
                                            don.setTypeNom(type);
                                            String nom = jtab.getString("name");
                                            // Results whose name is the text "null" are not kept.
                                            // The others are added only if neither the list nor
                                            // this page already holds an equal DonneesRecherche.
                                            if (!nom.equals("null")) {
                                                don.setName(nom);
                                                if (!mesItems.contains(don)) {
                                                    if (!nouveaux.contains(don)) {
                                                        nouveaux.add(don);
                                                    }
                                                }
                                            } else {
                                                don.setName(null);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // New items are appended together, so the view is refreshed
                                    // once per page.
                                    mesItems.addAll(nouveaux);
                                    fini = nouveaux.isEmpty();
                                    notifyDataSetChanged();
                                    // The cursor moves by a full page even when fewer rows were
                                    // added, because it counts results asked of the server, not
                                    // rows kept.
                                    endroit = endroit + TAILLE;
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                // Cleared after a parse failure too, so the next end-of-list
                                // getView can ask again.
                                mLoading = false;
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        // On a network error only the flag changes, so the same cursor is
                        // requested again on the next end-of-list draw.
                        mLoading = false;
                    }
                });
                // Every search request carries TAG_REQUETES as a marker and goes to the activity's
                // shared Volley queue, so monContexte must be an ActiviteArtiQuiz.
                req.addMarker(TAG_REQUETES);
                ((ActiviteArtiQuiz) monContexte).getQueue().add(req);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			mLoading = false;
		}
	}

	private static class HolderRecherche {
		public ImageView image;
		public TextView nom;
		public TextView type;
	}

	public String getRequete() {
		return maRequete;
	}

	public ArrayList<DonneesRecherche> getMesItems() {
		return mesItems;
	}

	public int getEndroit() {
		return endroit;
	}

}
