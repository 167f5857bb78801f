/*
 * Shows a list of paintings in a swipeable ViewPager, starting at a given index, with a zoom-out
 * transformer on neighbouring pages. Arguments from the factory supply the index, list, attribute,
 * identifier and place; a saved state, when present, overrides all but the place. The adapter is
 * built once and given the Google API client, which is connected last so onConnected can ask the
 * adapter to load ratings. Every page selection, including the initial one, hands the painting to
 * the host ActiviteTopic, which must also supply the request queue.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of paintings. Each selected page is passed to the host
 * ActiviteTopic through castImage. The Google API callbacks hide the progress indicator, let the
 * adapter load the paintings' ratings once connected, and handle a connection resolution.
 */
public class FragPleinEcranPager extends Fragment
implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener 
{
  public static final String PREF_ROUTE  = "pref_route";
  private GoogleApiClient   monGoogleApi;

  public static final String CAST_APPLI_ID = "YOUR_CAST_APP_ID";  
  public static final String PREF_SESSION  = "pref_session";

  public static final String TAG_BUNDLE = "tagbundleecranpager";
  public static final String TAG_FRAGMENT = "tagfragpleinecranpager";


  /**
   * Owns the painting list once built; the list is read back from it for selection and for saving
   * state.
   */
  private AdapteurPagesTableaux adapteur;

  /**
   * Painting on the current page, kept by afficherSelect for the info action.
   */
  private DonneesPeinture maPeinture;

  private ViewPager vuegrille;

  private String attribut=null;

  private String identif=null;

  /**
   * Page to show first; 0 unless the arguments or saved state say otherwise.
   */
  private int positionTableau=0;

  private ArrayList<DonneesPeinture> items=null;

  /**
   * Not written by onSaveInstanceState, so after re-creation it comes from the arguments alone.
   */
  private String lieu=null;

  /**
   * The keys must match those read in onActivityCreated; marque is stored under the "endroit" key
   * and becomes lieu.
   */
  public static Fragment nouvelleInstance(String attr, String ident, ArrayList<DonneesPeinture> tabls, String marque, int position) {
    FragPleinEcranPager f = new FragPleinEcranPager();

    Bundle args = new Bundle();
    args.putInt("tagbundleposition", position);

    args.putString("tagattribut", attr);
    args.putString("tagbundleident", ident);
    args.putParcelableArrayList("tagbundlelistetableaux", tabls);

    args.putString("tagbundleendroit", marque);
    f.setArguments(args);    
    return f;
  }  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Not retained, so after a configuration change a new instance rebuilds everything from
    // arguments and saved state.
    setRetainInstance(false);
    setHasOptionsMenu(false);

    // connection google +, pour charger les notes des tableaux
    monGoogleApi = new GoogleApiClient.Builder(getActivity()).addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
  } 

  @Override
  public View onCreateView (LayoutInflater inflateur, ViewGroup container, Bundle etatSauve) {
    View principale = inflateur.inflate(R.layout.fragmentpleinecranpager, container, false);

    vuegrille = (ViewPager) principale.findViewById(R.id.pagertableau);
    // false keeps the normal drawing order, so later pages are drawn above earlier ones while the
    // transformer scales them.
    vuegrille.setPageTransformer(false, new ZoomOutPageTransformer());
    
    return principale;
  }

  @Override 
  public void onActivityCreated(Bundle savedInstanceState) {  
    super.onActivityCreated(savedInstanceState); 

    // Arguments are read first, then the saved state replaces the index, attribute, identifier and
    // list, giving the position the user last reached priority over the original one.
    if(getArguments() != null) {  
      positionTableau = getArguments().getInt("tagbundleposition");
      attribut = getArguments().getString("tagattribut");
      identif = getArguments().getString("tagbundleident");
      items = getArguments().getParcelableArrayList("tagbundlelistetableaux");
      lieu = getArguments().getString("tagbundleendroit");  
    }  

    if (savedInstanceState != null) {
      positionTableau = savedInstanceState.getInt("tagbundleposition");
      attribut = savedInstanceState.getString("tagattribut");
      identif = savedInstanceState.getString("tagbundleident");
      items = savedInstanceState.getParcelableArrayList("tagbundlelistetableaux");
    }  

    // When only the view is re-created, for example on return from the back stack, the existing
    // adapter and its loaded data are reused.
    if(adapteur == null) {
      adapteur = new AdapteurPagesTableaux(getActivity(), monGoogleApi, ((ActiviteTopic) getActivity()).getQueue(), attribut, identif, items, lieu);
    }    
    vuegrille.setAdapter(adapteur);  
    // Set before the listener is attached, and ViewPager does not report the first page as a
    // selection, hence the explicit call below.
    vuegrille.setCurrentItem(positionTableau);

    vuegrille.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        afficherSelect(position);
      }
    });
    afficherSelect(positionTableau);

    // Connecting only after the adapter exists matters: onConnected calls
    // adapteur.chargerPreferes.
    monGoogleApi.connect();
  } 

  @Override
  public void onStart() {
    super.onStart();      
    Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
    t.setScreenName("FragPleinEcranPager");
    t.send(new HitBuilders.AppViewBuilder().build());
  } 

  @Override
  public void onResume() {
    super.onResume();


  }  



  @Override
  public void onPause() {
    super.onPause();
  }  

  @Override
  public void onStop() {
    super.onStop();
  }    


  // Shrinks and fades the neighbouring pages while swiping
  private class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private float MIN_SCALE = 0.8f;
    private float MIN_ALPHA = 0.7f;
    
    @Override
    public void transformPage(View view, float position) {
      int pageWidth  = view.getWidth();
      int pageHeight = view.getHeight();
      if (position < -1) {
        view.setAlpha(0);
      }

      else if (position <= 1) {
        // Pages within one width of the centre scale down linearly to at least MIN_SCALE; alpha
        // maps scale 0.8–1 onto 0.7–1. At position 0.1, scale is 0.9 and alpha 0.7 + 0.5 × 0.3 =
        // 0.85; at 0.5 or beyond, both bottom out at 0.8 and 0.7.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
        if (position < 0) {
          // The shift pulls a shrunken page toward the centre; for a 1080×1920 page at scale 0.8,
          // horzMargin is 108 and vertMargin 192, giving 108 − 96 = 12 pixels.
          view.setTranslationX(horzMargin - vertMargin / 2);
        } 
        else {
          view.setTranslationX(-horzMargin + vertMargin / 2);
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        view.setAlpha(MIN_ALPHA+
            (scaleFactor-MIN_SCALE)/(1-MIN_SCALE)*(1-MIN_ALPHA));

      } 
      else {
        // Pages more than one width to either side are fully transparent.
        view.setAlpha(0);

      }
    }
  }
  
  private void afficherSelect(int pos) {
    // pos must be a valid index in the adapter's list; the host receives the painting through
    // castImage.
    maPeinture = adapteur.getTableaux().get(pos);
    ((ActiviteTopic) getActivity()).castImage(maPeinture); 
    
    
  }

  /**
   * Shows the action bar again when the fragment goes away, and lets its client go. The host must
   * be an ActionBarActivity.
   */
  @Override
  public void onDestroy() {
    monGoogleApi.disconnect();
    ((ActionBarActivity) getActivity()).getSupportActionBar().show();
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState); 

    if (vuegrille != null) {
      // The current page rather than the starting one is saved, so re-creation resumes where the
      // user was.
      outState.putInt("tagbundleposition", vuegrille.getCurrentItem());
    }
    if (adapteur != null) {
      outState.putString("tagattribut", adapteur.getAttribut());
      outState.putString("tagbundleident", adapteur.getIdent());
      outState.putParcelableArrayList("tagbundlelistetableaux", adapteur.getTableaux());
    } 
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    MenuInflater inflateur = getActivity().getMenuInflater();
    inflateur.inflate(R.menu.actionstableaux, menu);
  }  

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.actioninfo:
      {
        Intent intent = new Intent(getActivity(), ActiviteTopic.class);
        // Relies on afficherSelect having set maPeinture, which happens in onActivityCreated
        // before any menu can be shown.
        intent.putExtra("extra_ident", maPeinture.getIdentifiant());
        startActivity(intent);
        break;
      }
    }
    return super.onOptionsItemSelected(item);
  }  
  
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    // Each connection callback hides the activity's indeterminate progress indicator, whatever the
    // outcome.
    getActivity().setProgressBarIndeterminateVisibility(false);
    if (result.hasResolution()) {
        try {
            // The resolution is started from the activity, so its result arrives in the activity's
            // onActivityResult under ActiviteArtiQuiz.REQUEST_CODE_LOGIN, not in this fragment.
            getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(), ActiviteArtiQuiz.REQUEST_CODE_LOGIN, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution intent cannot be sent, connecting is simply tried again.
            monGoogleApi.connect();
        }
    } 

  }
  
  @Override
  public void onConnected(Bundle connectionHint) {
    getActivity().setProgressBarIndeterminateVisibility(false);
    // The ratings need the signed-in client, so they are loaded only once the connection succeeds.
    adapteur.chargerPreferes();
  }
  
  @Override
  public void onConnectionSuspended(int cause) {
    getActivity().setProgressBarIndeterminateVisibility(false);
  }  
}
