/*
 * Shows the levels in a grid with an ad banner and starts a game activity for the level tapped.
 * The adapter is rebuilt each time the activity is created. When there is saved state, the level
 * list that onSaveInstanceState stored under "tagbundleitems" is handed back to the adapter, so
 * the same list reappears after a configuration change. Each onStart reports the screen to
 * analytics.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

// fragment avec la liste des niveaux

public class FragNiveaux extends Fragment
{

	public static final String TAG_FRAGMENT = "tagfragniveaux";
	private GridView vuegrille;
	private AdapteurNiveaux adapteur;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		setHasOptionsMenu(false); // pas de menu dans ce fragment
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragmentniveaux, container, false);
		vuegrille = (GridView) view.findViewById(R.id.gridView1);
		// The empty view takes the grid's place while the adapter holds no level.
		vuegrille.setEmptyView(view.findViewById(R.id.listevide));

        // appel AdMob
        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// The cast ties this fragment to ActiviteArtiQuiz; hosted by any other activity it throws
		// ClassCastException.
		adapteur = new AdapteurNiveaux((ActiviteArtiQuiz)getActivity());
		// Without saved state the adapter gets no list here. With saved state, ld is null when the
		// adapter had no list at save time, because onSaveInstanceState writes the key only for a
		// non-null list.
		if( savedInstanceState != null )
		{
			// restaure la liste des niveaux sauvegardée
			ArrayList<DonneesNiveau> ld = savedInstanceState.getParcelableArrayList("tagbundleitems");
			adapteur.setItems(ld);
		}

		vuegrille.setAdapter(adapteur);

		((ActiviteArtiQuiz)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Ecouteur : la sélection d'un niveau lance une nouvelle activité
		// charge le niveau après avoir choisi
		vuegrille.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View vue, int position, long id)
			{
				DonneesNiveau don = (DonneesNiveau) parent.getItemAtPosition(position);
				Intent ii = new Intent(getActivity(), ActiviteJeux.class);
				// Only the level identifier is passed to the game activity, not the DonneesNiveau
				// object itself.
				ii.putExtra("extra_niveau", don.getIdent());
				startActivity(ii);
			}
		});

	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		//Envoyer un ecran vers Google Analytics
		Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
		t.setScreenName("FragNiveaux");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Both checks keep a null list out of the bundle, so a restore finds either a list or no
		// key at all.
		if( adapteur != null && adapteur.getItems() != null )
		{
			ArrayList<DonneesNiveau> ld = adapteur.getItems();
			outState.putParcelableArrayList("tagbundleitems", ld);
		}
	}
	

}
