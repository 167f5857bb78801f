package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// fragment pour la fin d'un niveau
// affiche les points remportés pour le niveau, et donne l'occasion de revenir au menu niveaux

public class FragJeuFin extends Fragment
{

	private TextView finalpoints;
	private TextView finaltitre;
	private ImageButton niveausuiv;
	// identifiant du niveau
	private static final String TAG_NIVEAU = "tagniveau";
	// nombre de questions posées
	private static final String TAG_NOMBRE = "tagnombre";
	// nombre de bonnes réponses
	private static final String TAG_CORRECT = "tagcorrect";
	
	/**
	 * permet d'initialiser ce fragment avec les données dans le bundle
	 * @param niveau l'identifiant du niveau
	 * @param correct le nombre de bonnes réponses
	 * @param nombre le nombre de questions posées
	 * @return le fragment
	 */
	public static Fragment nouvelleInstance(String niveau, int correct, int nombre)
	{
		FragJeuFin f = new FragJeuFin();
		Bundle bundle = new Bundle();
		// The values go into the arguments rather than fields, so they survive recreation by the
		// system. onCreateView reads them back each time.
		bundle.putString(TAG_NIVEAU, niveau);
		bundle.putInt(TAG_CORRECT, correct);
		bundle.putInt(TAG_NOMBRE, nombre);
		f.setArguments(bundle);
		return( f );
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// conserve l'instance lors des changements de config
		setRetainInstance(true);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragmentjeufin, container, false);
		finalpoints = (TextView) view.findViewById(R.id.finalpoints);
		finaltitre = (TextView) view.findViewById(R.id.finaltitre);
		niveausuiv = (ImageButton) view.findViewById(R.id.niveausuivant);
		
		// These are read on every view creation. With setRetainInstance(true), onCreate runs once
		// but the view and these texts are rebuilt after each configuration change.
		String niveau = getArguments().getString(TAG_NIVEAU);
		int nombre = getArguments().getInt(TAG_NOMBRE);
		int correct = getArguments().getInt(TAG_CORRECT);
		
		// recalcule le nombre de points obtenus
		long points = AdapteurNiveaux.quelScore(niveau);
		finalpoints.setText("+" + points + " " + getActivity().getResources().getString(R.string.textepoints));
		// For 7 good answers out of 10 questions this shows "7 / 10".
		finaltitre.setText(correct + " / " + nombre);

		// retour au menu des niveaux
		niveausuiv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View vue) 
			{
				// termine l'activité
				getActivity().finish();
			}
		});
		
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// ajoute une animation sur le nombre de points
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_from_bottom);
		// This runs on each view creation, so the points animate again after a rotation.
		finalpoints.startAnimation(anim);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		//Envoyer un ecran vers Google Analytics
		Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
		t.setScreenName("FragJeuFin");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

}
