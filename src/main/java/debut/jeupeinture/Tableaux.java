package debut.jeupeinture;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded paintings, the paging cursor for mqlread and a loading flag.
 */
public class Tableaux {
	private ArrayList<DonneesPeinture> mesItems;
	private FragmentActivity monContexte;
	/**
	 * True from sending a request until its success or error callback runs.
	 */
	private boolean enCharge;
	private RequestQueue queue;
	private String endroit;

	/**
	 * @param contexte
	 * @param rq
	 */
	public Tableaux(FragmentActivity contexte, RequestQueue rq) {
		enCharge=false;
		// An empty cursor asks for the first page.
		endroit="";
		monContexte=contexte;
		mesItems=new ArrayList<DonneesPeinture>();
		queue=rq;
	}

	/**
	 * @return the mesItems
	 */
	public ArrayList<DonneesPeinture> getMesItems() {
		return mesItems;
	}

	/**
	 * @param mesItems the mesItems to set
	 */
	public void setMesItems(ArrayList<DonneesPeinture> mesItems) {
		// Later loads append into whatever list is set here, so a caller sharing this list sees
		// the new items.
		this.mesItems=mesItems;
	}

	/**
	 * @return the enCharge
	 */
	public boolean isEnCharge() {
		return enCharge;
	}

	/**
	 * @param enCharge the enCharge to set
	 */
	public void setEnCharge(boolean enCharge) {
		this.enCharge=enCharge;
	}

	/**
	 * @return the endroit
	 */
	public String getEndroit() {
		return endroit;
	}

	/**
	 * @param endroit the endroit to set
	 */
	public void setEndroit(String endroit) {
		this.endroit=endroit;
	}

	/**
	 * @param attr
	 * @param ident
	 * @param adapt
	 * charge les données de la grille de tableaux du gridview
	 */
	public void chargementDonneesTableaux(String attr, String ident, Object adapt) {
		// The unquoted "null" id matches any artwork, and with no attribute, or one not listed
		// below, nothing narrows it. suite asks for each painting's artist name.
		String requeteAttribut="",idreq="null",suite="\"/visual_art/artwork/artist\": [{\"mid\": null, \"name\": null}],";
		if (attr!=null) {
			// On regarde quel type d'information l'utilisateur recherche
			if (attr.equals("/visual_art/artwork")) {
				requeteAttribut="";
				idreq="\""+ident+"\"";
			}
			else if (attr.equals("/visual_art/visual_artist"))  {
				// The artist filter already returns the name, so suite is cleared; otherwise the
				// artist key would appear twice.
				suite="";
				requeteAttribut="\"/visual_art/artwork/artist\": [{\"mid\": \""+ident+"\", \"name\": null}],";
			}
			else if (attr.equals("/visual_art/art_period_movement"))  {
				requeteAttribut="\"/visual_art/artwork/period_or_movement\": [{\"mid\": \""+ident+"\", \"name\": null}],";
			}
			else if (attr.equals("/visual_art/art_subject"))  {
				requeteAttribut="\"/visual_art/artwork/art_subject\": [{\"mid\": \""+ident+"\", \"name\": null}],";
			}
			else if (attr.equals("/visual_art/art_owner"))  {
				requeteAttribut="\"/visual_art/artwork/owners\": [{\"owner\": [{\"mid\": \""+ident+"\", \"name\": null}]}],";
			}
			else if (attr.equals("/visual_art/visual_art_form"))  {
				requeteAttribut="\"/visual_art/artwork/art_form\": [{\"mid\": \""+ident+"\", \"name\": null}],";
			}
		}
		// tableaux sans images ne sont pas interessants
		if (endroit!=null && !endroit.equals("false")) {
			enCharge=true;
			monContexte.setProgressBarIndeterminateVisibility(true);
			// The image clause only matches paintings with at least one image. Each request asks
			// for up to 1200 results.
			String requete="[{\"mid\": "+idreq+","+
			"\"type\": \"/visual_art/artwork\","+
			"\"name\": null,"+
			"\"/common/topic/image\": [{\"mid\": null}],"+
			suite+
			requeteAttribut+
			"\"limit\":1200}]";
			try {
				// The cursor and the query are both encoded.
				String urlfreebase="https://www.googleapis.com/freebase/v1/mqlread?lang="+
				URLEncoder.encode("/lang/", "UTF-8")+Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault())+
				"&cursor="+URLEncoder.encode(endroit, "UTF-8")+
				"&query="+URLEncoder.encode(requete, "UTF-8")+
				"&key=YOUR_FREEBASE_API_KEY";
				JsonObjectRequest req=new JsonObjectRequest(Method.GET, urlfreebase, (String) null, new Response.Listener<JSONObject>() {
                    @Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray jsortie=response.getJSONArray("result");
							// The cursor is stored before parsing. When the service returns false,
							// getString gives "false", and that stops the next call.
							endroit=response.getString("cursor");
							List<DonneesPeinture> nouveaux=new ArrayList<DonneesPeinture>(); 
							for(int i=0;i<jsortie.length();i++) {
								// A failure on one painting, such as one without an image, skips
								// only that painting.
								try {
									JSONObject jtab=jsortie.getJSONObject(i);
									DonneesPeinture don=new DonneesPeinture();
									// tableau affiché
									String idf=jtab.getString("mid");
									don.setIdentifiant(idf);
									// image dans wikipedia par exemple
									String idimage=jtab.getJSONArray("/common/topic/image").getJSONObject(0).getString("mid");
									String urlimage="https://usercontent.googleapis.com/freebase/v1/image"+idimage+"?maxwidth=600&maxheight=600&key=YOUR_FREEBASE_API_KEY";
									don.setLien(urlimage);
									// Le nom du tableau
									if (jtab.has("name")) {
										String titre=jtab.getString("name");
										// A JSON null read through getString comes back as "null";
										// it is stored as Java null.
										if (!titre.equals("null"))don.setTitre(titre);
										else don.setTitre(null);
									}
									// Le nom du peintre
									if (jtab.has("/visual_art/artwork/artist")) {
										String peintre=jtab.getJSONArray("/visual_art/artwork/artist").getJSONObject(0).getString("name");
										if (!peintre.equals("null"))don.setNomPeintre(peintre);
										else don.setNomPeintre(null);
									}
									// ajout de l'objet
									nouveaux.add(don);
								} catch(JSONException e) { 
									e.printStackTrace();
								}
							}
							// The items are added in one step after the whole batch is parsed, so
							// the adapter is notified once.
							mesItems.addAll(nouveaux);
							// l'adaptateur est different selon la vue grille ou vue recycleur
							if (adapt instanceof AdapteurTableauxRecycle) {
							((AdapteurTableauxRecycle) adapt).notifyDataSetChanged();
							} else if (adapt instanceof AdapteurPagesTableaux) {
								((AdapteurPagesTableaux) adapt).notifyDataSetChanged();
							}
						} catch(JSONException e) {
							e.printStackTrace();
						}
						// Reached after a success or a parse failure. The error listener resets
						// the same two things.
						enCharge=false;
						monContexte.setProgressBarIndeterminateVisibility(false);
					}
				}, new Response.ErrorListener() {
                    @Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						enCharge=false;
						monContexte.setProgressBarIndeterminateVisibility(false);
					}
				});
				req.addMarker("tagrequetestableaux");
				queue.add(req);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
