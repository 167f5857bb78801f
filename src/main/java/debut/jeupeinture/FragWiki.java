/*
 * Finds the Wikipedia page id of a Freebase topic in the device language, then loads that
 * Wikipedia page into a WebView. A progress bar follows the loading. topicIdent comes from the
 * arguments or from the saved state. The MQL read request goes onto the host activity's shared
 * Volley queue, and only a successful response with a key triggers loadUrl.
 */
package debut.jeupeinture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FragWiki extends Fragment {
	
	private WebView vueweb;
	private ProgressBar vuepb;
	private String topicIdent,topicUrl;
	public final static String TAG_FRAGMENT="tagfragwiki";
	public final static String TAG_BUNDLE="tagbundlewiki";
	
	/**
	 *retourne une instance de fragment wiki 
	 */
	public static Fragment nouvelleInstance(Bundle args) {
		FragWiki f=new FragWiki();
		f.setArguments(args);
		return (f);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// This fragment adds no action bar items.
		setHasOptionsMenu(false);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View principale=inflater.inflate(R.layout.fragmentwiki, container, false);
		vueweb=(WebView) principale.findViewById(R.id.wikivue);
		vuepb=(ProgressBar) principale.findViewById(R.id.fragwebProgressBar);

		// minimum pour afficher des liens dans notre vue
		vueweb.setWebViewClient(new WebViewClient() {
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
            // Returning false keeps link navigation inside this WebView instead of handing the URL
            // to another app.
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// on laisse la vue charger la page
				return(false);
			}
		});
		
        vueweb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            	// Progress runs from 0 to 100 while a page loads, which drives the bar directly.
            	vuepb.setProgress(progress);
            }
        });

		return (principale);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be an ActiviteArtiQuiz, which supplies the
		// request queue.
		ActiviteArtiQuiz act=(ActiviteArtiQuiz)getActivity();
		if (getArguments()!=null) {
			topicIdent=getArguments().getString("tagbundleident");

		}
		// A saved identifier overrides the one from the arguments, and the lookup runs again after
		// every recreation.
		if (savedInstanceState!=null) {
			topicIdent=savedInstanceState.getString("tagbundleident");
			topicUrl=savedInstanceState.getString("tagbundleurl");
		}
		try {
			// The language code, for example "fr", sets both the query namespace,
			// /wikipedia/fr_id, and the lang parameter.
			String langue=Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
			// On utilise freebase 
			// On essaye de récupérer le nom dans freebase lang
			String requete="[{\"id\" : \""+topicIdent+"\","+
			"\"key\" : {\"namespace\" : \"/wikipedia/"+langue+"_id\", \"value\" : null}}]";
			// For "fr", the lang parameter becomes %2Flang%2Ffr, because only the "/lang/" prefix
			// is encoded. The query JSON is fully URL-encoded.
			String urlfreebase="https://www.googleapis.com/freebase/v1/mqlread?lang="+
				URLEncoder.encode("/lang/", "UTF-8")+langue+
				"&query="+URLEncoder.encode(requete, "UTF-8")+
				"&key=YOUR_FREEBASE_API_KEY";
			JsonObjectRequest req=new JsonObjectRequest(urlfreebase, null, new Response.Listener<JSONObject>() {
                @Override
				public void onResponse(JSONObject response) {
					try {
						// An empty result array makes getJSONObject(0) throw. That exception is
						// caught below, and no page is loaded.
						JSONObject jsortie=response.getJSONArray("result").getJSONObject(0);
						if (jsortie!=null && jsortie.has("key")) {
							JSONObject jcommon=jsortie.getJSONObject("key");
							String urlf="http://"+langue+".wikipedia.org/wiki/index.html?curid="+jcommon.getString("value");
							vueweb.loadUrl(urlf);
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
                @Override
				public void onErrorResponse(VolleyError error) {
					// Failures are only logged, and the WebView stays empty.
					VolleyLog.e("Error: ", error.getMessage());
				}
			});
			act.getQueue().add(req);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The identifier is saved so the lookup can be repeated after the fragment is recreated.
		outState.putString("tagbundleident", topicIdent);
		outState.putString("tagbundleurl", topicUrl);
	}
}
