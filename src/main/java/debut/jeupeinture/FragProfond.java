/*
 * Shows a Freebase topic, such as an artwork, from the identifier given to the factory: an image
 * and, after a network reply, its name and artist. The first image is requested directly from the
 * identifier; a Volley request then fetches a filtered set of properties, and the reply can
 * replace the image and fill the two text views. The host must be an ActiviteArtiQuiz, which
 * supplies both the action bar and the shared request queue. The info action opens ActiviteTopic
 * for the same identifier.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragProfond extends Fragment {

  public static final String TAG_FRAGMENT = "tagfraglienprofond"; 
 
  private ImageView niv;

  private TextView tvartiste;

  private TextView tvtitre;
  
  public static Fragment nouvelleInstance(String ident) {
    FragProfond f = new FragProfond();
    
    Bundle args = new Bundle();
    args.putString("tagbundleident", ident);
    
    f.setArguments(args);    
    return f;
  } 
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRetainInstance(false);
    // Without this, onCreateOptionsMenu and onOptionsItemSelected below would never be called.
    setHasOptionsMenu(true);
  }  
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View principale = inflater.inflate(R.layout.fragmentprofond, container, false);

    niv = (ImageView) principale.findViewById(R.id.profondimage);

    tvartiste = (TextView) principale.findViewById(R.id.profondartiste);
    tvtitre = (TextView) principale.findViewById(R.id.profondtitre);

    return principale;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {  
    super.onActivityCreated(savedInstanceState); 
    // Final so the response listener can use it after this method returns.
    final ActiviteArtiQuiz act = (ActiviteArtiQuiz)getActivity();
    act.getActionBar().setTitle(getResources().getString(R.string.app_name));

    // The identifier is appended right after "image" with nothing in between, so it must carry its
    // own leading slash; the image is bounded to 600×600.
    String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + getArguments().getString("tagbundleident") + "?maxwidth=600&maxheight=600";
    Picasso.with(getActivity()).load(urlimage).into(niv);

    // Each filter limits the reply to one property, so only image, description, notable types,
    // name and artist come back.
    String filtre = "?filter=/common/topic/image&filter=/common/topic/description&filter=/common/topic/notable_types&filter=/type/object/name&filter=/visual_art/artwork/artist";
    // The language code is lower-cased under Locale.US so that locale-specific casing rules, such
    // as those of Turkish, cannot change the letters.
    String urlfreebase = "https://www.googleapis.com/freebase/v1/topic" + getArguments().getString("tagbundleident") + filtre + "&lang="+ Locale.getDefault().getLanguage().toLowerCase(Locale.US) +"&limit=20&key=YOUR_API_KEY";
    JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null, 
        new Response.Listener<JSONObject>() {
      @Override 
      public void onResponse(JSONObject response) {
        try {
          // getJSONObject throws when "property" is missing, which lands in the catch below and
          // leaves the views unchanged.
          JSONObject jsortie = response.getJSONObject("property");
          if(jsortie != null) {
            if(jsortie.has("/common/topic/image")) {
              // Only the first image value is used; loading it into the same view replaces the
              // picture loaded from the topic identifier.
              String idimage = ((JSONObject) jsortie.getJSONObject("/common/topic/image").getJSONArray("values").get(0)).getString("id");
              String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + idimage + "?maxwidth=600&maxheight=600";
              Picasso.with(act).load(urlimage).into(niv);
            }

            if(jsortie.has("/common/topic/description")) {
              String description = ((JSONObject) jsortie.getJSONObject("/common/topic/description").getJSONArray("values").get(0)).getString("value");
              String resultat = Html.fromHtml(description).toString();
            }

            if(jsortie.has("/type/object/name")) {
              String nom = ((JSONObject) jsortie.getJSONObject("/type/object/name").getJSONArray("values").get(0)).getString("value");
              // Only the first name value is shown as the title.
              tvtitre.setText(nom);
            }

            if(jsortie.has("/visual_art/artwork/artist")) {
              JSONArray jval = jsortie.getJSONObject("/visual_art/artwork/artist").getJSONArray("values");
              for(int i = 0 ; i < jval.length() ; i++) {
                // Each artist's text overwrites the previous one, so with several artists the last
                // one is what stays shown.
                String texte = jval.getJSONObject(i).getString("text");
                tvartiste.setText(texte);
              }
            }
          }
        } 
        catch (JSONException e) {
          // A malformed reply is only printed; the views keep whatever was set before the
          // exception.
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Network or server failures are only logged; nothing on screen changes.
        VolleyLog.e("Error: ", error.getMessage());
      }
    });
    // The request runs in the background on the activity's shared queue, and Volley delivers both
    // listeners on the main thread, so the views can be touched there.
    act.getQueue().add(req);
  } 

  @Override
  public void onStart() {
    super.onStart();      
    Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
    t.setScreenName("FragProfond");
    t.send(new HitBuilders.AppViewBuilder().build());
  } 
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    // The activity's inflater is used rather than the one passed in; both inflate the same menu
    // resource.
    MenuInflater inflateur = getActivity().getMenuInflater();
    inflateur.inflate(R.menu.actionsentite, menu);

    super.onCreateOptionsMenu(menu, inflater);
  }  

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.actioninfo:
    {
      Intent intent = new Intent(getActivity(), ActiviteTopic.class);
      // The same identifier as the page's is forwarded, under the extra key ActiviteTopic reads.
      intent.putExtra("extra_ident", getArguments().getString("tagbundleident"));
      startActivity(intent);
      break;
    }
    }
    return super.onOptionsItemSelected(item);
  }  
}
