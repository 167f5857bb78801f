package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

// affiche la liste des événements historiques en fonction de l'année donnée

public class FragHistoire extends Fragment {

	private GridView vuegrille;
	private AdapteurHistoire adapteur;
	private int monAnnee;
	private String monAttribut;
	private EditText entreeAnnee;
	public static final String TAG_FRAGMENT = "tagfraghistoire";
	public static final String TAG_BUNDLE = "tagbundlehistoire";
	
	/**
	 * The attribute is the only argument. The starting year is not passed in but taken from the
	 * clock.
	 */
	public static Fragment nouvelleInstance(String attr)
	{
		FragHistoire f = new FragHistoire();
		Bundle bundle = new Bundle();
		bundle.putString("tagattribut", attr);
		f.setArguments(bundle);
		return( f );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		setHasOptionsMenu(false); // pas de menu dans ce fragment
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragmenthistoire, container, false);
		vuegrille = (GridView) view.findViewById(R.id.histoiregrille);
		vuegrille.setEmptyView(view.findViewById(R.id.histoirelistevide));
		entreeAnnee = (EditText) view.findViewById(R.id.histoireanneefin);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// The host must be an ActionBarActivity for this cast to succeed.
		ActionBar actionbar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		ArrayList<DonneesPeinture> items = null;
		String url = null;

		// The current year is set only when arguments exist. With neither arguments nor saved
		// state the year stays 0.
		if( getArguments() != null )
		{
			// par défaut, l'année actuelle
			Calendar calendrier = Calendar.getInstance();
			monAnnee = calendrier.get(Calendar.YEAR);
			monAttribut = getArguments().getString("tagattribut");
		}
		
		// Saved values replace the defaults above, so the adapter gets the previous list and
		// pending URL instead of starting empty.
		if( savedInstanceState != null )
		{
			monAnnee = savedInstanceState.getInt("tagetat");
			// liste déjà téléchargée : évite de la retélécharger lorsqu'on change l'orientation de l'écran par exemple
			items = savedInstanceState.getParcelableArrayList("tagbundleitems");
			// url en cours de téléchargement lors du changement de configuration
			url = savedInstanceState.getString("tagbundleendroit");
			monAttribut = savedInstanceState.getString("tagattribut");
		}
		// Only a new fragment instance lacks an adapter here, since the instance is not retained
		// across configuration changes.
		if( adapteur == null )
			adapteur = new AdapteurHistoire(getActivity(), monAttribut, items, url, monAnnee);

		vuegrille.setAdapter(adapteur);

		entreeAnnee.setText(String.valueOf(monAnnee));

		// choisir une année et afficher les événements correspondants
		entreeAnnee.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView vue, int action, KeyEvent event) 
			{
				// This stays false unless a year is applied, so unhandled actions fall through to
				// the keyboard's default behaviour.
				boolean ret = false;
				if( action == EditorInfo.IME_ACTION_DONE )
				{
					int an;
					try
					{
						// Any integer is accepted, negative years included. Empty text, non-digits
						// or values beyond int range land in the catch and leave the current list
						// in place.
						an = Integer.parseInt(vue.getEditableText().toString());
					}
					catch( NumberFormatException e )
					{
						// saisie vide ou invalide : rien à faire
						return ret;
					}
					// annule les téléchargements en cours
					((ActiviteArtiQuiz)getActivity()).getQueue().cancelAll("tagrequeteshistoire");

					// A fresh adapter with no items and no URL starts the list over for the typed
					// year, which is the one saved from now on. Requests from the previous year
					// were cancelled just before.
					monAnnee = an;
					adapteur = new AdapteurHistoire(getActivity(), monAttribut, null, null, an);
					vuegrille.setAdapter(adapteur);
					ret = true;
				}
				return ret;
			}
		});

		// choix d'un noeud
		vuegrille.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View vue, int position, long id) 
			{
				// Every grid item is cast to DonneesPeinture. Its identifier is what ActiviteTopic
				// receives as "extra_ident".
				DonneesPeinture don = (DonneesPeinture) parent.getItemAtPosition(position);
				Intent ii = new Intent(getActivity(), ActiviteTopic.class);
				ii.putExtra("extra_ident", don.getIdentifiant() );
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
		t.setScreenName("FragHistoire");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onDestroy() 
	{
		// annule les téléchargements en cours
		((ActiviteArtiQuiz)getActivity()).getQueue().cancelAll("tagrequeteshistoire");
		super.onDestroy();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// mémorisation pour recréer à l'identique lors d'un changement de configuration de l'appareil
		if( vuegrille != null )
		{
			// liste déroulée
			outState.putInt("tagbundleposition", vuegrille.getFirstVisiblePosition());
		}
		if( adapteur != null )
		{
			// liste des items utilisée par l'adapteur
			outState.putParcelableArrayList("tagbundleitems", adapteur.getMesItems());
			// url de la liste en train d'être téléchargée
			// séparé de la liste des items car peut ne pas avoir encore rien téléchargé
			outState.putString("tagbundleendroit", adapteur.getEndroit());
		}
		
		// These keys must match the ones read in onActivityCreated: "tagetat" for the year and
		// "tagattribut" for the attribute.
		outState.putInt("tagetat", monAnnee);
		outState.putString("tagattribut", monAttribut);
		
	}

}
