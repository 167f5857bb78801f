package debut.jeupeinture;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// fragment avec la liste des entités correspondant à la catégorie choisie

public class FragEntites extends Fragment
{

	private String monAttribut;
	private RecyclerView vuegrille;
	private RecyclerView.LayoutManager mLayoutManager;
	private AdapteurEntitiesRecycle adapteur;
	public static final String TAG_FRAGMENT = "tagfragentites";
	public static final String TAG_BUNDLE = "tagbundleentites";
	
	/**
	 * Only the identifier stored under "tagbundleident" is used later, as the category handed to
	 * the adapter; the name and image travel in the arguments as well.
	 */
	public static Fragment nouvelleInstance(DonneesCategorie cat)
	{
		FragEntites f = new FragEntites();
		Bundle bundle = new Bundle();
		bundle.putString("tagbundleident", cat.getCategIdf());
		bundle.putString("tagbundlenom", cat.getCategNom());
		bundle.putString("tagbundleimage", cat.getUrlimage());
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragmententite, container, false);
		vuegrille = (RecyclerView) view.findViewById(R.id.entitegrille);

		// The grid's own size never depends on the adapter contents, so RecyclerView can skip a
		// full relayout when items change.
		vuegrille.setHasFixedSize(true);

		// espacement entre les éléments de la grille
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.ecartvue);
		vuegrille.addItemDecoration(new DecorationItemGrille(spacingInPixels));
		// ajuste en fonction de la largeur de l'écran
		Display affichage = getActivity().getWindowManager().getDefaultDisplay();
		Point taille = new Point();
		affichage.getSize(taille);
		int largeur = taille.x;
		// mise en correspondance avec la largeur des cardview permet d'obtenir le nombre de colonnes
		float largmax = getActivity().getResources().getDimension(R.dimen.largeurGrille);
		// proportion de la largeur totale occupée par le nombre d'elements ; ajustement empirique
		int nombreColonnes = Math.max(1, (int) Math.floor(largeur * 2 / largmax / 3));
		// The column count is the screen width divided by 1.5 times largeurGrille, rounded down:
		// 1080 px with largeurGrille at 300 px gives 2160 / 300 / 3 = 2.4, so 2 columns.
		// GridLayoutManager rejects a count below 1, so a screen narrower than 1.5 times
		// largeurGrille gets one column.
		mLayoutManager = new GridLayoutManager(getActivity(), nombreColonnes);

		vuegrille.setLayoutManager(mLayoutManager);
		
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// indique à l'activité l'écran affiché
		((ActiviteArtiQuiz)getActivity()).ecran = ActiviteArtiQuiz.ECRAN_ENTITES;

		// Saved state is read after the arguments, so the category kept in onSaveInstanceState
		// wins over the one the fragment was created with.
		if( getArguments() != null )
		{
			monAttribut = getArguments().getString("tagbundleident");
		}
		if( savedInstanceState != null )
		{
			monAttribut = savedInstanceState.getString("tagattribut");
		}

		// An instance whose view is rebuilt from the back stack keeps its adapter. A new instance
		// after a configuration change starts without one, since the instance is not retained.
		if( adapteur == null )
			adapteur = new AdapteurEntitiesRecycle(getActivity(), monAttribut);

		vuegrille.setAdapter(adapteur);
		
		// choix d'une entité
		vuegrille.addOnItemTouchListener(new RecyclerItemClicEcouteur(getActivity(), new RecyclerItemClicEcouteur.OnItemClicEcouteur()
		{
			@Override
			public void onItemClic(View vue, final int position) 
			{
				Animation anim = AnimationUtils.loadAnimation(vue.getContext(), R.anim.apparait);
				anim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation) 
					{
						
					}

					@Override
					public void onAnimationEnd(Animation animation) 
					{
						// The position is the one captured at the tap. The item is looked up and
						// the activity started only once the animation has finished.
						DonneesPeinture don = (DonneesPeinture) adapteur.getItem(position);
						Intent ii = new Intent(getActivity(), ActiviteTopic.class);
						ii.putExtra("extra_ident", don.getIdentifiant() );
						startActivity(ii);
					}

					@Override
					public void onAnimationRepeat(Animation animation) 
					{
						
					}
				});
				vue.startAnimation(anim);
			}
		}));
		
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();

		//Envoyer un ecran vers Google Analytics
		 Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
		 t.setScreenName("FragEntites");
		 t.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	public void onDestroy() 
	{
		// annule les requêtes en cours
		((ActiviteArtiQuiz)getActivity()).getQueue().cancelAll("tagrequetesentites");
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// conserve la catégorie pour recréer l'adapteur après un changement de configuration
		outState.putString("tagattribut", monAttribut);
	}
	
}
