/*
 * Shows the paintings of one topic as a three-column staggered grid, filled by an
 * AdapteurTableauxRecycle built from the fragment arguments or, after recreation, from the saved
 * state. The adapter holds the attribute, identifier, name, painting list and endroit value, and
 * onSaveInstanceState writes them back under the same keys that onActivityCreated reads, so the
 * grid content survives a rotation. Tapping a cell plays an animation, and when it ends a
 * full-screen pager opened on that painting replaces the content frame. Requests on the shared
 * queue tagged "tagrequetestableaux" are cancelled in onDestroy.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class FragTableaux extends Fragment {
	private RecyclerView vuegrille;
	private ImageView vueimage;
	private AdapteurTableauxRecycle adapteur;
    private RecyclerView.LayoutManager mLayoutManager;
    public final static String TAG_FRAGMENT="tagfragtableaux";
	public final static String TAG_BUNDLE="tagbundletableaux";


	/**
	 * @param attribut
	 * @param ident
	 * @param nom
	 * @param image
	 * @return Fragment
	 */
	public static Fragment nouvelleInstance(String attribut, String ident, String nom,String image) {
		// The argument keys must match the ones onActivityCreated reads back.
		FragTableaux f=new FragTableaux();
		// Argument a passer
		Bundle args=new Bundle();
		args.putString("tagattribut", attribut);
		args.putString("tagbundleident", ident);
		args.putString("tagbundlenom", nom);
		args.putString("tagbundleimage", image);
		f.setArguments(args);
		return (f);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is rebuilt on rotation, so everything it needs must go through
		// onSaveInstanceState.
		setRetainInstance(false);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
		// The indeterminate progress indicator is switched on here, and nothing in this fragment
		// switches it off.
		getActivity().setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View principale=inflater.inflate(R.layout.fragmenttableaux, container, false);
		// dans layout android.support.v7.widget.RecyclerView
		vuegrille=(RecyclerView) principale.findViewById(R.id.gridView1);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.ecartvue);
        // The spacing comes from the ecartvue dimension resource, converted to pixels, and is
        // applied around each grid cell.
        vuegrille.addItemDecoration(new DecorationItemGrille(spacingInPixels));
        // 3 colonnes
        mLayoutManager=new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        vuegrille.setLayoutManager(mLayoutManager);
        // Dans layout entiteinformations
		vueimage=(ImageView) principale.findViewById(R.id.entiteimage);
		return (principale);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Recuperation des paramètres
		String attribut=null,identif=null,nom=null;
		ArrayList<DonneesPeinture> items=null;
		String lieu = null;
		// The arguments give the first values. When savedInstanceState exists, its values
		// overwrite them, and only it supplies items and lieu, so on first creation the adapter
		// starts with a null list and a null endroit.
		if (getArguments()!=null) {
			attribut=getArguments().getString("tagattribut");
			identif=getArguments().getString("tagbundleident");
			nom=getArguments().getString("tagbundlenom");
		}
		// Recuperation lors d'une rotation
		if (savedInstanceState!=null) {
			// Mise à jour de la liste
			attribut=savedInstanceState.getString("tagattribut");
			identif=savedInstanceState.getString("tagbundleident");
			nom=savedInstanceState.getString("tagbundlenom");
			// The painting list is restored as a Parcelable list, so it comes back without a new
			// load.
			items=savedInstanceState.getParcelableArrayList("tagbundlelistetableaux");
			lieu=savedInstanceState.getString("tagbundleendroit");
		}
		// mise a jour du titre
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(nom);
		// The casts require the host activity to be an ActiviteTopic, whose request queue is
		// handed to the adapter.
		adapteur=new AdapteurTableauxRecycle(getActivity(), ((ActiviteTopic)getActivity()).getQueue(), attribut, identif, nom, items);
		adapteur.setEndroit(lieu);
		// remplissage de la grille
		vuegrille.setAdapter(adapteur);

		// Ecouteur pour choix dans la liste
        vuegrille.addOnItemTouchListener(
                new RecyclerItemClicEcouteur(getActivity(), new RecyclerItemClicEcouteur.OnItemClicEcouteur() {
            @Override
            public void onItemClic(View view,final  int position) {
                // Each tap loads a fresh animation, and the view only changes once that animation
                // ends.
                Animation clicAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.apparait);
                clicAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // ouvre la peinture en plus grand
                        FragmentManager ftr=getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction=ftr.beginTransaction();
                        // The pager gets the adapter's current list, endroit and the tapped
                        // position, so it opens on the same painting the grid showed.
                        Fragment frag= FragPleinEcranPager.nouvelleInstance(adapteur.getAttribut(), adapteur.getIdent(),adapteur.getTableaux(),adapteur.getEndroit(), position);
                        // The transaction runs from an animation callback, possibly after the
                        // activity saved its state. commitAllowingStateLoss avoids the exception a
                        // plain commit would throw there, and the back stack entry makes Back
                        // return to the grid.
                        transaction.replace(R.id.content_frame, frag, "tagfragpleinecranpager").addToBackStack(null).commitAllowingStateLoss();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                view.startAnimation(clicAnimation);
            }
        }
        ));
	}

	@Override
	public void onStart() {
		super.onStart();
		// A screen view is sent each time the fragment starts. This requires the application
		// object to be an ApplicationArtiQuiz.
		Tracker t = ((ApplicationArtiQuiz)getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
	    t.setScreenName("FragTableaux");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

    /**
     * Cancels every request on the activity's shared queue that carries the tag
     * "tagrequetestableaux", so no response is delivered to a destroyed fragment.
     */
    @Override
	public void onDestroy() {
		((ActiviteTopic)getActivity()).getQueue().cancelAll("tagrequetestableaux");
		super.onDestroy();
	}

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (vuegrille!=null)
			outState.putInt("tagbundleposition", vuegrille.getScrollState());
		// The adapter is null if onActivityCreated never ran, and in that case nothing is saved.
		if (adapteur!=null) {
			outState.putString("tagattribut", adapteur.getAttribut());
			outState.putString("tagbundleident", adapteur.getIdent());
			outState.putString("tagbundlenom", adapteur.getNom());
			outState.putParcelableArrayList("tagbundlelistetableaux", adapteur.getTableaux());
			outState.putString("tagbundleendroit", adapteur.getEndroit());
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Récupérer les éléments du menu
		menu.removeItem(R.id.actioninfo);
		// Any existing actioninfo item is removed before actionspeinture is inflated, so the item
		// appears only once if that menu also defines it.
		getActivity().getMenuInflater().inflate(R.menu.actionspeinture, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Détecter les actions sur le menu
		switch (item.getItemId()) {
		case R.id.actioninfo:
			Intent intent=new Intent(getActivity(), ActiviteTopic.class);
			// Opens a new ActiviteTopic for the identifier the adapter currently shows.
			intent.putExtra("extra_ident", adapteur.getIdent());
			startActivity(intent);
			break;
		default:
			break;
		}
		// The handled case still returns the superclass result instead of true.
		return (super.onOptionsItemSelected(item));
	}

}
