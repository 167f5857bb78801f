/*
 * A tab listener for the action bar. It creates its tab's fragment on the first selection, then
 * detaches and reattaches that same instance as the tab is left and re-entered. The tag chooses
 * which fragment factory receives the stored Bundle. "tagfragcompte" is the only tag whose
 * fragment is built without arguments.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

public class TabEcouteur<T extends Fragment> implements ActionBar.TabListener {
	private Fragment mFragment;
	private final String mTag;
	private final Bundle mParam;

	public TabEcouteur(ActionBarActivity activity, String tag, Bundle args) {
		mTag=tag;
		mParam=args;
	}

    @Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The first selection creates the fragment, and later selections reuse it.
		if (mFragment==null) {
			if (mTag.equals("tagfragtopic")) {
				mFragment=FragTopic.nouvelleInstance(mParam);
			}
			else if (mTag.equals(FragWiki.TAG_FRAGMENT)) {
				mFragment=FragWiki.nouvelleInstance(mParam);
			}
			else if (mTag.equals("tagfragmoi")) {
				mFragment=FragFavoris.nouvelleInstance(mParam);
			}
			else if (mTag.equals("tagfragsocial")) {
				mFragment=FragSocial.nouvelleInstance(mParam);
			}
			else if (mTag.equals("tagfragcarte")) {
				mFragment=FragCarte.nouvelleInstance(mParam);
			}
			else if (mTag.equals("tagfragcompte")) {
				mFragment=new FragCompte();
			}
			// The animations must be set before replace, because they apply only to operations
			// added after them. Replace swaps out whatever occupies content_frame and registers
			// the fragment under mTag.
			ft.setCustomAnimations(R.animator.fragouverture, R.animator.fragfermeture, R.animator.fragouverture, R.animator.fragfermeture).replace(R.id.content_frame, mFragment, mTag);
		}
		else {
			// Reattaching rebuilds the view of the kept instance, so its state survives tab
			// switches.
			ft.attach(mFragment);
		}
	}

    @Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment!=null) {
			// Detaching destroys the fragment's view but keeps the instance in the fragment
			// manager for the next attach.
			ft.detach(mFragment);
		}
	}

    @Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
