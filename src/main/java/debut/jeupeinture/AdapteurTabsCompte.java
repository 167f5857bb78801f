/*
 * Supplies the account tabs of a ViewPager: an account page and a favourites page that gets the
 * user's cover, name, photo and email in its arguments. The tab count and the tab titles both come
 * from the compte_liste string array.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

public class AdapteurTabsCompte extends FragmentStatePagerAdapter {

	private ActiviteArtiQuiz monActivite;

	private String maCouverture;
	private String monNom;
	private String maPhoto;
	private String monEmail;

	public AdapteurTabsCompte(ActiviteArtiQuiz activite, String couv,
			String nom, String photo, String email) {
		super(activite.getSupportFragmentManager());
		this.monActivite = activite;
		this.maCouverture = couv;
		this.monNom = nom;
		this.maPhoto = photo;
		this.monEmail = email;
	}

	@Override
	public Fragment getItem(int position) {
		// Only positions 0 and 1 build a fragment; any further entry in compte_liste would get
		// null here.
		Fragment mFragment = null;
		switch (position) {
		case 0:
			mFragment = new FragCompte();
			break;

		case 1:
			// FragFavoris gets the profile strings in a Bundle under these keys, and a value is
			// null wherever the constructor received null.
			Bundle args = new Bundle();
			args.putString("tagbundlecouverture", maCouverture);
			args.putString("tagbundlenom", monNom);
			args.putString("tagbundleimage", maPhoto);
			args.putString("tagbundlecompte", monEmail);
			mFragment = FragFavoris.nouvelleInstance(args);
			break;

		default:
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		// Count and titles read the same array, so they always agree.
		return monActivite.getResources().getStringArray(R.array.compte_liste).length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return monActivite.getResources().getStringArray(R.array.compte_liste)[position];
	}

}
