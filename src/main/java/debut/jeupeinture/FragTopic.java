/*
 * Shows one topic (an artist, artwork, movement, owner or place), filling its views first from
 * fields held on the hosting ActiviteTopic and then refreshing them from two network requests.
 * onCreateView only binds the views. onActivityCreated takes the topic id from the arguments or
 * the saved bundle, wires the buttons, and queues two requests on the activity's queue. The first
 * is a Freebase topic request whose reply fills images, text, dates, related-topic rows and the
 * topic type; the second is a query that stores the Wikipedia link. The shared activity fields are
 * read later by click handlers and written out in onSaveInstanceState.
 */
package debut.jeupeinture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusShare;
import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragTopic extends Fragment {
	public static final  String TAG_FRAGMENT = "tagfragtopic";
	public static final String TAG_BUNDLE = "tagbundletopic";
	/**
	 * Container that receives one inflated row per related topic in the topic reply; rows are only
	 * appended, never removed here.
	 */
	private LinearLayout vuell;
	private CircleButton boutontableaux,boutonyoutube,boutonwiki,boutoncarte;
	private TextView tvtitre,tvdebut,tvfin,tvdesc;
	/**
	 * Hosting activity, set in onActivityCreated; the topic fields live on it so listeners and
	 * response handlers see the latest values.
	 */
	private ActiviteTopic act;
	/**
	 * Five image slots; slot i shows topicImage[i], so the image array must not be longer than
	 * five for the loop in onActivityCreated.
	 */
	private ImageView[] nivtab;
	
	/**
	 * The arguments bundle is expected to carry the topic id under "tagbundleident", which
	 * onActivityCreated reads.
	 */
	public static Fragment nouvelleInstance(Bundle args) {
		 FragTopic f = new FragTopic();
		 
		 f.setArguments(args);
		
    	 return f;    	 
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Not retained, so on a configuration change a new instance is built and its state comes
		// back through the bundle written in onSaveInstanceState.
		setRetainInstance(false);
		setHasOptionsMenu(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View principale = inflater.inflate(R.layout.fragmenttopic, container, false);
		vuell = (LinearLayout)principale.findViewById(R.id.lltopic);
		
		// One slot per image view in the layout; the topic reply fills at most these five.
		nivtab = new ImageView[5];
		nivtab[0] = (ImageView)principale.findViewById(R.id.personneimage0);
 		nivtab[1] = (ImageView)principale.findViewById(R.id.personneimage1);
 		nivtab[2] = (ImageView)principale.findViewById(R.id.personneimage2);
 		nivtab[3] = (ImageView)principale.findViewById(R.id.personneimage3);
 		nivtab[4] = (ImageView)principale.findViewById(R.id.personneimage4);
 		
		tvtitre = (TextView)principale.findViewById(R.id.topictitre);
		tvdebut = (TextView)principale.findViewById(R.id.topicdebut);
		tvfin = (TextView)principale.findViewById(R.id.topicfin);
		tvdesc = (TextView)principale.findViewById(R.id.personnedescription);
		// Lets a long description scroll inside the TextView's own bounds.
		tvdesc.setMovementMethod(new ScrollingMovementMethod());
		
		boutontableaux = (CircleButton)principale.findViewById(R.id.topictableaux);
		boutonyoutube = (CircleButton)principale.findViewById(R.id.topicyoutube);
		boutonwiki = (CircleButton)principale.findViewById(R.id.topicwikipedia);
		boutoncarte = (CircleButton)principale.findViewById(R.id.topiccarte);

		return principale;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must happen before the listeners below, which all dereference act.
		act = (ActiviteTopic) getActivity();
		
		// On a fresh start only the id and an empty five-slot image array are set; name and
		// description show whatever the activity already holds until the reply arrives.
		if (getArguments() != null) {
			act.topicIdent = getArguments().getString("tagbundleident");
			act.topicImage = new String[5]; 
        }	
		// Checked after the arguments, so on recreation the saved values replace the ones just
		// taken from the arguments.
		if (savedInstanceState != null) {
	        	// Recuperer toutes les donnees
	        	act.topicIdent = savedInstanceState.getString("tagbundleident");
	        	act.topicType = savedInstanceState.getString("tagbundletype");
		    	act.topicNom = savedInstanceState.getString("tagbundlenom");
		    	act.topicDescription = savedInstanceState.getString("tagbundledesc");
		    	act.topicImage = savedInstanceState.getStringArray("tagbundleimage");
	    }
		
		// These texts are provisional; the topic reply overwrites them when it contains a name or
		// description.
		tvtitre.setText(act.topicNom);
		tvdesc.setText(act.topicDescription);

    	boutonyoutube.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vue) {
				// The name is read at click time, so the search uses the reply's name once it has
				// arrived.
				Intent intent = YouTubeIntents.createSearchIntent(getActivity(), act.topicNom);
				startActivity(intent);
				
			}
		});
    	
    	boutonwiki.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vue) {
			    // topicurlwiki is set only by the second request's reply, so before that reply the
			    // link is whatever the activity already held.
			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(act.topicurlwiki));
			    startActivity(intent);	
			}
		});
    	
    	// Charger les images depuis internet en arrière-plan
    	if (act != null && act.topicImage != null)
    	{
    		// On recreation this shows the URLs saved from an earlier reply right away, before the
    		// new request returns.
    		for (int i=0;i<act.topicImage.length;i++)
    		{
    			Picasso.with(getActivity()).load(act.topicImage[i]).into(nivtab[i]);
    		}
    	}
    	
    	String urlfreebase;
    	String filtre;
    	// Requete
    		try {
    			// The filters limit the reply to exactly the properties the handler below reads.
    			filtre = "?filter=/common/topic/image&filter=/common/topic/description&filter=/common/topic/notable_types&" + 
	      	    "filter=/type/object/name&filter=/visual_art/visual_artist/associated_periods_or_movements&filter=/visual_art/artwork/artist&" + 
	      	    "filter=/visual_art/artwork/owners&filter=/visual_art/art_owner/artworks_owned&filter=/visual_art/art_period_movement/associated_artists&" + 
	  	  	    "filter=/visual_art/artwork/date_begun&filter=/visual_art/artwork/date_completed&filter=/visual_art/art_period_movement/began_approximately&" +
	  	  	    "filter=/visual_art/art_period_movement/ended_approximately&filter=/visual_art/art_subject/artwork_on_the_subject&filter=/visual_art/visual_art_medium/artworks&" + 
	  	  	    "filter=/people/person/date_of_birth&filter=/people/deceased_person/date_of_death&filter=/location/location/geolocation";
      	    
      		// The id is appended straight after "topic", so it must begin with a slash: "/m/0abc"
      		// gives ".../topic/m/0abc?filter=...". lang is the device language such as "fr", and
      		// limit=20 caps the values returned per property.
      		urlfreebase = "https://www.googleapis.com/freebase/v1/topic" + act.topicIdent + filtre + "&lang=" + Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "&limit=20&key=YOUR_FREEBASE_API_KEY";
  	    	JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
      			new Response.Listener<JSONObject>() {
      				@Override
      				public void onResponse(JSONObject response) {
      					// The response arrives later on the main thread; the guard skips all UI
      					// work once the fragment has left its activity.
      					if (isAdded())
      					{
      						// One inflater for all related-topic rows built in this handler.
      						final LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      			  	    	try {
      			  	    		// If "property" is missing, getJSONObject throws rather than
      			  	    		// returning null, so the catch at the end skips the whole update.
      			  	    		JSONObject jsortie = response.getJSONObject("property");

      			  	    		if (jsortie != null)
      			  	    		{
	      			  	    		// Image
	      			  	    		if (jsortie.has("/common/topic/image"))
	      			  	    		{
	      	      		  	    		JSONObject jcommon = jsortie.getJSONObject("/common/topic/image"); 
	      	      		    			JSONArray jval = jcommon.getJSONArray("values");
	      	      		    			
	      	      		    			// Only the first five values are used, one per slot; with
	      	      		    			// eight images, entries 0 to 4 are shown and 5 to 7
	      	      		    			// ignored. Storing each URL in topicImage lets it survive
	      	      		    			// in the saved bundle.
	      	      		    			for (int i=0;i<jval.length();i++)
	      	      		    			{
	      								    	if (i<5) {
	      								    		String idimage = ((JSONObject)jval.get(i)).getString("id");
	      								    		// The image URL is built from the image id with the
	      								    		// width capped at 200 pixels.
	      								    		String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + idimage + "?maxwidth=200";
											    	act.topicImage[i] = urlimage;
	      								    		Picasso.with(getActivity()).load(urlimage).into(nivtab[i]);
	      								    	}
	      			  	    		}
	      		    				} // Fin image
	      			  	    		
	      			  	    		// Description
	      			  	    		if (jsortie.has("/common/topic/description"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/common/topic/description");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			
	      			  	    		    // Only the first value is used. Html.fromHtml followed by
	      			  	    		    // toString drops the markup, so "<p>A &amp; B</p>" becomes
	      			  	    		    // "A & B".
	      			  	    		    String description = ((JSONObject)jval.get(0)).getString("value");
	      							   	act.topicDescription = Html.fromHtml(description).toString();
	      							   	tvdesc.setText(act.topicDescription);
	      			  	    			
	      			  	    		}
	      			  	    		
	      			  	    		// Nom
	      			  	    		if (jsortie.has("/type/object/name"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/type/object/name");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			String nom=((JSONObject)jval.get(0)).getString("value");
	      			  	    			act.topicNom = nom;
							   	    	tvtitre.setText(act.topicNom);
	      			  	    		}
	      			  	    		
	      			  	    		// Date de debut (art UNIQUEMENT)
	      			  	    		if (jsortie.has("/visual_art/artwork/date_begun"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/artwork/date_begun");
	      			  	    			// Artwork dates are read only when count is positive; the
	      			  	    			// movement and person dates below read values[0] without
	      			  	    			// this check.
	      			  	    			int nombre= jcommon.getInt("count");
	      			  	    			if (nombre>0)
	      			  	    			{
	      			  	    				JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			    String datedebut = ((JSONObject)jval.get(0)).getString("value");
	      							   	    tvdebut.setText(datedebut);
	      			  	    			}
	      			  	    		}
	      			  	    		
	      			  	    		// Date de fin (art UNIQUEMENT)
	      			  	    		if (jsortie.has("/visual_art/artwork/date_completed"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/artwork/date_completed");
	      			  	    			int nombre= jcommon.getInt("count");
	      			  	    			if (nombre>0)
	      			  	    			{
	      			  	    				JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			    String datefin = ((JSONObject)jval.get(0)).getString("value");
	      							   	    tvfin.setText(datefin);
	      			  	    			}
				      			  	    	
	      			  	    		}
	      			  	    		
	      			  	    		// Année de début (mouvement) UNIQUEMENT
	      			  	    		if (jsortie.has("/visual_art/art_period_movement/began_approximately"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/art_period_movement/began_approximately");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			String datedebut = ((JSONObject)jval.get(0)).getString("value");
								   	    // tvdebut and tvfin are written by several sections in
								   	    // turn (artwork, movement, person), so when more than one
								   	    // is present the last one in this order wins.
								   	    tvdebut.setText(datedebut);
	      			  	    		}
	      			  	    		
	      			  	    		// Année de fin (mouvement) UNIQUEMENT
	      			  	    		if (jsortie.has("/visual_art/art_period_movement/ended_approximately"))
	      			  	    		{
	      	      		  	    		JSONObject jcommon = jsortie.getJSONObject("/visual_art/art_period_movement/ended_approximately");
	      	      		    			JSONArray jval = jcommon.getJSONArray("values");
	      	      		    			
									    String datefin = ((JSONObject)jval.get(0)).getString("value");
								   	    tvfin.setText(datefin);
				      			  	    	
	      			  	    		}
	      			  	    		
	      			  	    		// Date de naissance
	      			  	    		if (jsortie.has("/people/person/date_of_birth"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/people/person/date_of_birth");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			String dateevt = ((JSONObject)jval.get(0)).getString("value");
	      			  	    			// Locale.US keeps the numeric pattern parsing independent
	      			  	    			// of the device locale; only the output format below
	      			  	    			// follows the device.
	      			  	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	      			  	    			 
	      			  	    			try {
	      			  	    				String valeurformatee;
	      			  	    				// A value of four characters or fewer, such as "1503",
	      			  	    				// is shown as is. A longer one such as "1452-04-15" is
	      			  	    				// parsed and shown in the device's medium date format.
	      			  	    				// A value like "1452-04" is longer than four
	      			  	    				// characters but does not match "yyyy-MM-dd". It
	      			  	    				// throws ParseException and is shown as is.
	      			  	    				if (dateevt.length()>4)
	      			  	    				{
	      			  	    					Date dateformatee = sdf.parse(dateevt); 
	      			  	    					// Uses the device's default locale, so "1452-04-15"
	      			  	    					// shows as something like "Apr 15, 1452" on an
	      			  	    					// English device.
	      			  	    					valeurformatee=DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateformatee);
	      			  	    				}
	      			  	    				else
	      			  	    				{
	      			  	    					valeurformatee=dateevt;
	      			  	    				}
	      			  	    				// L'afficher
	      							   	    tvdebut.setText(valeurformatee);
	      			  	    			} catch (ParseException e) {
	      			  	    				e.printStackTrace();
	      			  	    				tvdebut.setText(dateevt);
	      			  	    			}		
	      			  	    		}
	      			  	    		
	      			  	    		// Date de mort
	      			  	    		if (jsortie.has("/people/deceased_person/date_of_death"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/people/deceased_person/date_of_death");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			String dateevt = ((JSONObject)jval.get(0)).getString("value");
	      			  	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	      			  	    			 
	      			  	    			try {
	      			  	    				String valeurformatee;
	      			  	    				// Same rule as the birth date: four characters or
	      			  	    				// fewer shown raw, longer values parsed as yyyy-MM-dd.
	      			  	    				// On a parse failure the value is shown as is.
	      			  	    				if (dateevt.length()>4)
	      			  	    				{
	      			  	    					Date dateformatee = sdf.parse(dateevt); 
	      			  	    					valeurformatee=DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateformatee);
	      			  	    				}
	      			  	    				else
	      			  	    				{
	      			  	    					valeurformatee=dateevt;
	      			  	    				}
	      			  	    				// L'afficher
	      							   	    tvfin.setText(valeurformatee);
	      			  	    			} catch (ParseException e) {
	      			  	    				e.printStackTrace();
	      			  	    				tvfin.setText(dateevt);
	      			  	    			}		
	      			  	    		}
	      			  	    		
	      			  	    		// Counters reused by every loop in the sections below.
	      			  	    		int i,j;
	      			  	    		
	      			  	    		// Périodes associées, mouvements associés
	      			  	    		if (jsortie.has("/visual_art/visual_artist/associated_periods_or_movements"))
	      			  	    		{
	      			  	    			// Each associated period or movement becomes a tappable
	      			  	    			// row with its name and image; ident is final so the row's
	      			  	    			// listener can capture it.
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/visual_artist/associated_periods_or_movements");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			for (i=0;i<jval.length();i++)
								    	{
	      		 	    					final String ident = jval.getJSONObject(i).getString("id");
	      		 	    					String texte = jval.getJSONObject(i).getString("text");
	      		 	    					
	      		 	    					// The row image is fetched by the related topic's own
	      		 	    					// id, capped at 300 by 300 pixels.
	      		 	    					String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + ident + "?maxwidth=300&maxheight=300&key=YOUR_FREEBASE_API_KEY";
	      		 	    					// Inflating against vuell without attaching gives the
	      		 	    					// row vuell's layout params; addView then attaches it.
	      		 	    					View vuetp = inflater.inflate(R.layout.vuetopic, vuell,false);
									    	((TextView)vuetp.findViewById(R.id.topicnom)).setText(texte);
									    	Picasso.with(getActivity()).load(urlimage).into((ImageView)vuetp.findViewById(R.id.topicimage));
																	    			    					
									    	vuell.addView(vuetp);
									    	vuetp.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View vue) {
													// Aller au topic
													montrerTopic(ident);
												}
											});
	      			  	    			}
	      			  	    		}
	      			  	    		
	      			  	    		// Propriétaire de l'oeuvre d'art (à qui elle appartient en ce moment)
	      			  	    		if (jsortie.has("/visual_art/artwork/owners"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/artwork/owners");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			for (i=0;i<jval.length();i++)
								    	{
	      			  	    				// Owners are nested: each value is an ownership
	      			  	    				// relationship whose own "property" lists owners. Two
	      			  	    				// relationships with one owner each give two rows.
	      			  	    				JSONObject jprop = jval.getJSONObject(i).getJSONObject("property");
	      			  	    				JSONObject jprop2 = jprop.getJSONObject("/visual_art/artwork_owner_relationship/owner");
	      			  	    			    JSONArray jvalfin  = jprop2.getJSONArray("values");
	      			  	    			    for (j=0;j<jvalfin.length();j++)
	      			  	    			    {
	      			  	    			    	final String ident=jvalfin.getJSONObject(j).getString("id");
	      			  	    			    	
		    		 	    					String nom=jvalfin.getJSONObject(j).getString("text");
		    		 	    					// Owner rows carry a name and click target but no
		    		 	    					// image load.
		    		 	    					View vuetp = inflater.inflate(R.layout.vuetopic, vuell,false);
										    	((TextView)vuetp.findViewById(R.id.topicnom)).setText(nom);
										    	
										    	vuell.addView(vuetp);
										    	vuetp.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View vue) {
														// Aller au topic du lieu
														montrerTopic(ident);
													}
												});   
	      			  	    			    }
								    	}
	      			  	    		}
	      			  	    		
	      			  	    		// Artiste associé à l'oeuvre d'art
	      			  	    		if (jsortie.has("/visual_art/artwork/artist"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/artwork/artist");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			for (i=0;i<jval.length();i++)
								    	{
	      			  	    				final String ident = jval.getJSONObject(i).getString("id");
	      			  	    				
	      		 	    					String texte = jval.getJSONObject(i).getString("text");
	      		 	    					
	      		 	    					String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + ident + "?maxwidth=300&maxheight=300&key=YOUR_FREEBASE_API_KEY";
	      		 	    					View vuetp = inflater.inflate(R.layout.vuetopic, vuell,false);
									    	((TextView)vuetp.findViewById(R.id.topicnom)).setText(texte);
									    	Picasso.with(getActivity()).load(urlimage).into((ImageView)vuetp.findViewById(R.id.topicimage));
																	    			    					
									    	vuell.addView(vuetp);
									    	vuetp.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View vue) {
													montrerTopic(ident);
												}
											});
	      			  	    			}
	      			  	    		}
	      			  	    		
	      			  	    		// Oeuvres d'art en possession de
	      			  	    		if (jsortie.has("/visual_art/art_owner/artworks_owned"))
	      			  	    		{
	      			  	    			// Provisional type chosen by priority: art owner, then
	      			  	    			// subject, then medium, which maps to
	      			  	    			// "/visual_art/visual_art_form". The notable-types section
	      			  	    			// further down can overwrite it.
	      			  	    			act.topicType = "/visual_art/art_owner";
	      			  	    		}
	      			  	    		else
	      			  	    		{
	      			  	    			// Oeuvres d'art représentant
	      			  	    			if (jsortie.has("/visual_art/art_subject/artwork_on_the_subject"))
	      			  	    			{
	      			  	    				act.topicType = "/visual_art/art_subject";
	      			  	    			}
	      			  	    			else
	      			  	    			{
	      			  	    				// Oeuvres d'art de ce type
	      			  	    				if (jsortie.has("/visual_art/visual_art_medium/artworks"))
	      			  	    				{
	      			  	    					act.topicType = "/visual_art/visual_art_form";
	      			  	    				}
	      			  	    			}
	      			  	    		}
	      			  	    		
	      			  	    		

	      			  	    		// Artistes associés au mouvement (si c'est un mouvement)
	      			  	    		if (jsortie.has("/visual_art/art_period_movement/associated_artists"))
	      			  	    		{
	      			  	    			// When the topic is a movement, each associated artist
	      			  	    			// gets a tappable row like the ones above.
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/visual_art/art_period_movement/associated_artists");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			for (i=0;i<jval.length();i++)
								    	{
	      		 	    					final String ident = jval.getJSONObject(i).getString("id");
	      		 	    					String texte = jval.getJSONObject(i).getString("text");
	      		 	    					
	      		 	    					String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + ident + "?maxwidth=300&maxheight=300&key=YOUR_FREEBASE_API_KEY";
	      		 	    					View vuetp = inflater.inflate(R.layout.vuetopic, vuell,false);
									    	((TextView)vuetp.findViewById(R.id.topicnom)).setText(texte);
									    	Picasso.with(getActivity()).load(urlimage).into((ImageView)vuetp.findViewById(R.id.topicimage));
																	    			    					
									    	vuell.addView(vuetp);
									    	vuetp.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View vue) {
													montrerTopic(ident);
												}
											});
	      			  	    			}
	      			  	    		}
	      			  	    		
	      			  	    		// Géolocalisation (si c'est un lieu)
	      			  	    		if (jsortie.has("/location/location/geolocation"))
	      			  	    		{
	      			  	    			// Each geolocation value resets the map listener, so with
	      			  	    			// several values the last one is used; without the
	      			  	    			// property the map button is hidden.
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/location/location/geolocation");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			for (i=0;i<jval.length();i++)
								    	{
	      			  	    				JSONObject jprop = jval.getJSONObject(i).getJSONObject("property");
	      			  	    				JSONObject jlat = jprop.getJSONObject("/location/geocode/latitude");
	      			  	    				JSONArray jlatval = jlat.getJSONArray("values");
	      			  	    				// La variable doit être finale pour pouvoir être récupérée dans la fonction onClick juste après
	      			  	    				final double topicLatitude = Double.parseDouble(jlatval.getJSONObject(0).getString("value"));
	      			  	    				
	      			  	    				JSONObject jlong = jprop.getJSONObject("/location/geocode/longitude");
	      			  	    				JSONArray jlongval = jlong.getJSONArray("values");
	      			  	    				// La variable doit être finale pour pouvoir être récupérée dans la fonction onClick juste après
	      			  	    				final double topicLongitude = Double.parseDouble(jlongval.getJSONObject(0).getString("value"));
	      			  	    				
	      			  	    				// On active le bouton carte
			    		 	        		boutoncarte.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Creation Uri
												Intent intent = new Intent(Intent.ACTION_VIEW);
												// Latitude 48.86, longitude 2.34 and name "Louvre"
												// give "geo:48.86,2.34?z=15&q=48.86,2.34(Louvre)":
												// zoom level 15 and a labelled pin. The name is read
												// at click time.
												intent.setData(Uri.parse("geo:"+topicLatitude+","+topicLongitude+"?z=15&q="+topicLatitude+","+topicLongitude+"("+act.topicNom+")"));
												startActivity(intent);
											}
				    		 	        });
	      			  	    			}
	      			  	    		}
	      			  	    		else
	      			  	    		{
	      			  	    			//  Bouton carte inactif
		      			  	    	    boutoncarte.setVisibility(View.GONE);
	      			  	    		}
	      			  	    		
	      			  	    		// Type notable
	      			  	    		if (jsortie.has("/common/topic/notable_types"))
	      			  	    		{
	      			  	    			JSONObject jcommon = jsortie.getJSONObject("/common/topic/notable_types");
	      			  	    			JSONArray jval = jcommon.getJSONArray("values");
	      			  	    			// Only four type ids change topicType; others leave the
	      			  	    			// earlier value. When several match, the last matching id
	      			  	    			// in the array wins.
	      			  	    			for (i=0;i<jval.length();i++)
								    	{
									       String idtype = ((JSONObject)jval.get(i)).getString("id");
									       if (idtype.equals("/visual_art/visual_artist"))
									       {
									    	   act.topicType = "/visual_art/visual_artist";
									       }
									       else
									       {
									    	   if (idtype.equals("/visual_art/art_period_movement")) 
									    	   {
									    		   act.topicType = "/visual_art/art_period_movement";
									    	   }
									    	   else
									    	   {
									    		   if (idtype.equals("/visual_art/visual_art_form"))
										    	   {
										    		   act.topicType = "/visual_art/visual_art_form";
										    	   }
									    		   else
									    		   {
										    		   if (idtype.equals("/visual_art/artwork"))
											    	   {
											    		   act.topicType = "/visual_art/artwork";
											    	   }
									    		   }
									    	   }
									       }
								    	}
	      			  	    		}
      			  	    		} //fin du jsortie != null
      			  	    } catch (JSONException e) {
      						// A JSON error stops processing where it occurs; views already updated
      						// keep their new values.
      						e.printStackTrace();
      					}	    	    
      				}
      			}
      			},
      			new Response.ErrorListener() {
      				@Override
      				public void onErrorResponse(VolleyError error) {
      					VolleyLog.e("Error: ", error.getMessage());
      				}
      			});

      			// The request runs asynchronously, so the Wikipedia request below is queued before
      			// this reply is handled.
      			act.getQueue().add(req);
      			
      			// On lance une requete pour récupérer le lien vers l'article Wikipédia
      			final String langue = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
  	    		
      			// MQL query asking for the topic's key in the Wikipedia namespace for the device
      			// language, "/wikipedia/fr_id" for "fr"; a null value means "return this value".
      			String requete = "[{\"id\" : \"" + act.topicIdent + "\",\"key\" : {\"namespace\" : \"/wikipedia/"+langue+"_id\", \"value\" : null}}]";

  	    		// The lang parameter is the encoded "/lang/" prefix followed by the code,
  	    		// "%2Flang%2Ffr" for French; the query itself is URL-encoded too.
  	    		String urlwiki = "https://www.googleapis.com/freebase/v1/mqlread?lang=" + URLEncoder.encode("/lang/", "UTF-8") + langue + "&query=" + URLEncoder.encode(requete, "UTF-8") + "&key=YOUR_FREEBASE_API_KEY";
			
			    JsonObjectRequest reqwiki = new JsonObjectRequest(urlwiki, null,
		    			new Response.Listener<JSONObject>() {
		    				@Override
		    				public void onResponse(JSONObject response) {
			   	    			try {
			   	    				// Unlike the topic reply, this handler touches no views, only
			   	    				// the activity field, and has no isAdded guard.
			   	    				JSONObject jsortie = response.getJSONArray("result").getJSONObject(0);
			   	    				
		      			  	    	if ((jsortie != null) && (jsortie.has("key")))
		      			  	    	{
		      			  	    		JSONObject jcommon = jsortie.getJSONObject("key");
		      			    			act.topicurlwiki = "http://" + langue + ".wikipedia.org/wiki/index.html?curid=" + jcommon.getString("value"); 
				      			  	}
			   	    				
			   	    			} catch (JSONException e) {
			   	    				e.printStackTrace();
			   	    			}
		    			    	    
		    				}
		    			},
		    			new Response.ErrorListener() {
		    				@Override
		    				public void onErrorResponse(VolleyError error) {
		    					VolleyLog.e("Error: ", error.getMessage());
		    				}
		    			});
		    			act.getQueue().add(reqwiki);
    		} catch (UnsupportedEncodingException e1) {
    			// URLEncoder.encode with "UTF-8" is the only source of this exception; the Java
    			// platform is required to support UTF-8.
    			e1.printStackTrace();
    		} 
    	
    	// Type, id and name are read at click time, so the values from the topic reply are used
    	// once it has arrived.
    	boutontableaux.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vue) {
				FragmentManager ftr = getActivity().getSupportFragmentManager();
		    	// On commence une transaction
		        FragmentTransaction transaction = ftr.beginTransaction();

		        // Remplace le fragment
		        Fragment frag=FragTableaux.nouvelleInstance(act.topicType,act.topicIdent,act.topicNom,null);
		        // Added to the back stack so Back returns here; commitAllowingStateLoss lets the
		        // commit go through even after state was saved, at the cost of that transaction
		        // possibly not being restored.
		        transaction.replace(R.id.content_frame, frag, "tagfragtableaux").addToBackStack(null).commitAllowingStateLoss();  
				
			}
		});		
	}	
    
    // Voir le topic (toute une page)
    private void montrerTopic(String ident) {
      	 // Each tap starts a new ActiviteTopic for the chosen id, stacked on top of this one.
      	 Intent intent = new Intent(getActivity(), ActiviteTopic.class);
    	 intent.putExtra("extra_ident",ident);
         startActivity(intent);
	}
    
    /**
     * Runs on every start, so returning to this screen reports another screen view.
     */
    public void onStart() {
        super.onStart();

        // send usage to Google Analytics
        ApplicationArtiQuiz application = (ApplicationArtiQuiz) getActivity().getApplication();
        Tracker t = application.getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
        t.setScreenName("FragTopic");
        t.send(new HitBuilders.AppViewBuilder().build());
    }	
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Sauver toutes les donnees
    	outState.putString("tagbundleident",act.topicIdent);
    	outState.putString("tagbundlenom", act.topicNom);
    	outState.putString("tagbundletype", act.topicType);
    	outState.putString("tagbundledesc", act.topicDescription);
    	outState.putStringArray("tagbundleimage", act.topicImage);
	}
    
    // Afficher le menu du haut de l'écran
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        // Inflates with the activity's menu inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.actionstopic, menu);  
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    // Actions si on appuie sur un élement du menu du haut de l'écran
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item builds a Google+ share: a name of "Cubism" gives the text " - Cubism
        // #Art" and the description "Cubism, " followed by the app name.
        switch (item.getItemId()) {
            case R.id.actionpartage:
            	// Envoyer un lien
    			DonneesPeinture don = new DonneesPeinture();
    			String texte="";
    			String desc="";
    			
    				don.setIdentifiant(act.topicIdent);
    				don.setTitre(act.topicNom);
    				if (act.topicNom!=null) {
    					texte+= " - " + act.topicNom;
    					desc+= act.topicNom + ", ";
    				}
    				desc+= getResources().getString(R.string.app_name);
    				// Public topic page built from the same slash-prefixed id, with the device
    				// language as a parameter.
    				String target = "https://www.freebase.com" + act.topicIdent + "?lang="+Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
    				PlusShare.Builder builder = new PlusShare.Builder(getActivity());

    				builder.addCallToAction("DISCOVER", Uri.parse(target), act.topicIdent);
    				builder.setContentUrl(Uri.parse(target));
    				builder.setContentDeepLinkId(act.topicIdent, act.topicDescription, desc, Uri.parse(act.topicIdent));
    				builder.setText(texte + " #Art");
    				Intent shareIntent = builder.getIntent();
    				// The request code comes from ActiviteTopic, which owns the result handling
    				// for this share.
    				startActivityForResult(shareIntent, ActiviteTopic.SHAREGPLUS_REQUEST_CODE);
                break;
            default:	
        }
         // Returns the base class result for every item, including the share item handled above.
         return super.onOptionsItemSelected(item);
    }
}
