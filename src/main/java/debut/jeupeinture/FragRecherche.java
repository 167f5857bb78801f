/*
 * Shows search results for a query string in a ListView, with a separate view shown while the list
 * is empty. AdapteurRecherche is built from the query and, after re-creation, from the saved items
 * and endroit value, then the list scrolls back to the saved position. Tapping a result opens
 * ActiviteTopic for that result's mid. onSaveInstanceState writes the same four values that
 * onActivityCreated restores.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class FragRecherche extends Fragment {
  public static final String TAG_BUNDLE = "tagbundlerecherche";
  public static final String TAG_FRAGMENT = "tagfragrecherche";

  private AdapteurRecherche adapteur;
  
  private ListView vuegrille; 
  
  public static Fragment nouvelleInstance(String req) {
    FragRecherche f = new FragRecherche();
    
    Bundle args = new Bundle();
    args.putString("tagrequete", req);
    f.setArguments(args);    
    return f;
  }   
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setRetainInstance(false);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View principale = inflater.inflate(R.layout.fragmentrecherche, container, false);

    vuegrille = (ListView) principale.findViewById(R.id.listView1);
    // The list shows this view instead whenever the adapter reports no items.
    vuegrille.setEmptyView(principale.findViewById(R.id.listevide));
    vuegrille.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view,
          int position, long id) {
        // The adapter must return DonneesRecherche items, or this cast fails on click.
        DonneesRecherche don = (DonneesRecherche) parent.getItemAtPosition(position);
        final Intent intent = new Intent(getActivity(), ActiviteTopic.class);
        intent.putExtra("extra_ident", don.getMid());
        startActivity(intent);
      }
    });
    return principale;
  }
  
  @Override 
  public void onActivityCreated(Bundle savedInstanceState) {  
    super.onActivityCreated(savedInstanceState); 
    
    // Defaults for a first creation: top of the list, no saved items, endroit 0.
    int position=0;
    ArrayList<DonneesRecherche> items=null;
    int deplace=0;
    String requete=null;
    
    if(getArguments() != null) {  
      requete = getArguments().getString("tagrequete");
    }  
    // Saved state, when present, replaces the query from the arguments and brings back the items
    // already loaded.
    if (savedInstanceState != null) {
      position = savedInstanceState.getInt("tagbundleposition");
      items = savedInstanceState.getParcelableArrayList("tagbundleitems");
      deplace = savedInstanceState.getInt("tagbundleendroit");
      requete = savedInstanceState.getString("tagrequete");
    }  
    
    // Reused when only the view is re-created, so the loaded results survive a return from the
    // back stack.
    if(adapteur == null) {
      adapteur = new AdapteurRecherche(getActivity(), requete, items, deplace);
    }  
    vuegrille.setAdapter(adapteur);
    // Restores the scroll by placing the saved first visible row at the top.
    vuegrille.setSelection(position);
  } 
  
  @Override
  public void onStart() {
    super.onStart();      
    Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
    t.setScreenName("FragRecherche");
    t.send(new HitBuilders.AppViewBuilder().build());
  } 
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState); 
  
    if (vuegrille != null) {
      // The first visible row is saved rather than a selection, matching setSelection in
      // onActivityCreated.
      outState.putInt("tagbundleposition", vuegrille.getFirstVisiblePosition());
    }
    if (adapteur != null) {
      outState.putString("tagrequete", adapteur.getRequete());
      outState.putParcelableArrayList("tagbundleitems", adapteur.getMesItems());
      outState.putInt("tagbundleendroit", adapteur.getEndroit());
    } 
  }   
}
