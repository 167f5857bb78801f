/*
 * Fetches, through Volley, every art owner with a geolocation from the Freebase MQL read service
 * and puts one marker per result on the map. It remembers which result each marker stands for. A
 * tap on a marker opens ActiviteTopic for that result's mid. The query runs once the map is ready;
 * results arrive later on the main thread and fill both the map and mesLieux.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The art map: every art owner with a geolocation is a marker; a tap on one opens its topic.
 */
public class FragCarteArt extends SupportMapFragment implements OnMapReadyCallback {

    public static final String TAG_FRAGMENT = "tagfragcarteart";
    /**
     * Filled only in onResponse and read by the marker listener, this links each Marker returned
     * by addMarker to its result.
     */
    private final HashMap<Marker, DonneesRecherche> mesLieux = new HashMap<Marker, DonneesRecherche>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActiviteArtiQuiz) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap carte) {
        // The listener is set before any marker exists. Returning true consumes the tap, so the
        // map's default marker behaviour does not run.
        carte.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marqueur) {
                Intent intent = new Intent(getActivity(), ActiviteTopic.class);
                intent.putExtra("extra_ident", mesLieux.get(marqueur).getMid());
                startActivity(intent);
                return true;
            }
        });
        // The device language lowercased, for example "fr", is appended after the encoded "/lang/"
        // prefix, giving the lang value "/lang/fr".
        String pays = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        // In MQL, null fields ask the server to fill them in. This query asks for mid, name,
        // latitude and longitude of up to 200 objects typed as art owners.
        String requete = "[{\"mid\": null, \"name\": null, \"type\": \"/visual_art/art_owner\"," +
                " \"/location/location/geolocation\": {\"latitude\": null, \"longitude\": null}, \"limit\": 200}]";
        try {
            // The query is URL-encoded as UTF-8, which Java always supports.
            String urlfreebase = "https://www.googleapis.com/freebase/v1/mqlread?lang=" + URLEncoder.encode("/lang/", "UTF-8") + pays +
                    "&query=" + URLEncoder.encode(requete, "UTF-8") + "&key=YOUR_FREEBASE_API_KEY";
            // A null body makes this a GET. Volley delivers the listener's response on the main
            // thread, where the map may be changed.
            JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Each entry must have a mid, a name and a geolocation object with
                        // latitude and longitude. A JSONException on any entry ends the loop, but
                        // markers already added stay.
                        JSONArray jsortie = response.getJSONArray("result");
                        for (int i = 0; i < jsortie.length(); i++) {
                            JSONObject jlieu = jsortie.getJSONObject(i);
                            JSONObject jgeo = jlieu.getJSONObject("/location/location/geolocation");
                            DonneesRecherche don = new DonneesRecherche();
                            don.setMid(jlieu.getString("mid"));
                            don.setName(jlieu.getString("name"));
                            don.setLieu(new LatLng(jgeo.getDouble("latitude"), jgeo.getDouble("longitude")));
                            mesLieux.put(carte.addMarker(new MarkerOptions().position(don.getLieu()).title(don.getName())), don);
                            // Only the first result moves the camera, at zoom 2 (world scale). An
                            // empty result leaves the camera unchanged.
                            if (i == 0) carte.moveCamera(CameraUpdateFactory.newLatLngZoom(don.getLieu(), 2));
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
            ((ActiviteArtiQuiz) getActivity()).getQueue().add(req);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
