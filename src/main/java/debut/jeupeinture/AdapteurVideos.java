/*
 * Lists videos for one topic, fetched from the YouTube Data API search endpoint, and loads more as
 * the user nears the end of the list. The constructor starts the first request, and getView starts
 * another when the last row is drawn and no request is pending. The mLoading flag is shared by
 * getView and both Volley callbacks: it is set before each request and cleared when the request
 * succeeds or fails. Results are appended to mesItems and the adapter is refreshed.
 */
package debut.jeupeinture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapteurVideos extends BaseAdapter
{
	private ArrayList<DonneesRecherche> mesItems;
	private Context monContexte;
	private String monIdentif;
	/**
	 * Debug marker added to every request this adapter sends.
	 */
	public static final String TAG_REQUETES = "tagrequetevideos";
	private boolean mLoading = false;
	
	/**
	 * The context must be an ActiviteArtiQuiz, because chargementDonnees casts it to reach the
	 * request queue.
	 */
	public AdapteurVideos(Context context, String ident)
	{
		monContexte = context;
		monIdentif = ident;
		mesItems = new ArrayList<DonneesRecherche>();
		chargementDonnees();
	}
	
	public int getCount()
	{
		return mesItems.size();
	}

	public Object getItem(int position)
	{
		return mesItems.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent)
	{
		// With 10 items, only position 9 passes 9 > 8, so a load starts when the last row is
		// bound; mLoading stops repeated binds from sending a second request.
		if (position > (getCount() - 2) && !mLoading)
		{
			chargementDonnees();
		}
		HolderRecherche holder; 
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(monContexte);
			convertView = inflater.inflate(R.layout.vuetopic, parent, false);
			holder = new HolderRecherche();
			holder.nom = (TextView) convertView.findViewById(R.id.nom);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderRecherche) convertView.getTag();
		}

		DonneesRecherche don = mesItems.get(position);
		if (don != null)
		{
			holder.nom.setText(don.getName());
			holder.type.setText(don.getTypeNom());
		}

		return convertView;
	}

	public ArrayList<DonneesRecherche> getMesItems()
	{
		return mesItems;
	}

	private void chargementDonnees()
	{
		mLoading = true;
		// The region is the device locale's country in lowercase, so FR becomes fr; the topic is
		// the identifier given to the constructor.
		String requrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&topicId=" + monIdentif + "&regionCode=" + Locale.getDefault().getCountry().toLowerCase(Locale.US) + "&safeSearch=strict&type=video&key=";
		JsonObjectRequest req = new JsonObjectRequest(requrl, null, new Response.Listener<JSONObject>()
				{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					// The videos are in "items". A missing array jumps to the outer catch, so
					// nothing is added, but mLoading is still reset.
					JSONArray jsortie = response.getJSONArray("items");
					DonneesRecherche don;
					
					List<DonneesRecherche> nouveaux = new ArrayList<DonneesRecherche>();

					for (int i = 0; i < jsortie.length(); i++)
					{
						// Per-item catch: an item lacking id.videoId, snippet, the default
						// thumbnail or a title is skipped without stopping the rest.
						try
						{
							JSONObject jtab = jsortie.getJSONObject(i);
							don = new DonneesRecherche();
							String ident = jtab.getJSONObject("id").getString("videoId");
							don.setMid(ident);
							JSONObject snippet = jtab.getJSONObject("snippet");
							String urlminiature = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
							// A title whose text is the word null is dropped.
							if (!snippet.getString("title").equals("null"))
							{
								don.setName(snippet.getString("title"));
								if (!mesItems.contains(don) && !nouveaux.contains(don))
								{
									nouveaux.add(don);
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					// Adding the whole batch in one step gives a single refresh per response.
					mesItems.addAll(nouveaux);
					notifyDataSetChanged();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				mLoading = false;
			}
				}, new Response.ErrorListener()
				{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				VolleyLog.e("Error: ", error.getMessage());
				mLoading = false;
			}
				});

		// Volley runs the request off the main thread and delivers either callback back on it.
		req.addMarker(TAG_REQUETES);
		((ActiviteArtiQuiz) monContexte).getQueue().add(req);
	}

	@SuppressWarnings("unused")
	private static class HolderRecherche
	{
		public TextView nom;
		public TextView type;
	}
}
