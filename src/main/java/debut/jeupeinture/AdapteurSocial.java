/*
 * Turns people delivered by the Google+ people API into rows showing a cover photo, an avatar, a
 * display name and a tagline. onPeopleLoaded copies each Person of a PersonBuffer into a
 * DonneesPersonne, appends it, refreshes the list and then closes the buffer. mLoading starts true
 * in the constructor, is set again when getView reaches the last rows, and is cleared once a batch
 * has been handled.
 */
package debut.jeupeinture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapteurSocial extends BaseAdapter {

	private Context monContexte;

	private ArrayList<DonneesPersonne> mesItems;

	/**
	 * Marks that a batch of people is awaited; only the constructor, getView and onPeopleLoaded
	 * touch it.
	 */
	private boolean mLoading = false;

	public AdapteurSocial(Context context) {
		this.monContexte = context;
		this.mesItems = new ArrayList<DonneesPersonne>();
		this.mLoading = true;
	}

	@Override
	public int getCount() {
		return mesItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mesItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Si on arrive à la fin de l'affichage, on passe en chargement.
		if (position > getCount() - 2) {
			// Drawing the last row sets the flag when no batch is pending, for example at position
			// 4 of 5 rows.
			if (!this.mLoading) {
				this.mLoading = true;
			}
		}

		HolderVue holder = null;
		if (convertView == null) {
			// Si la vue n'existe pas, on la crée.
			convertView = LayoutInflater.from(this.monContexte).inflate(
					R.layout.vuesocial, parent, false);
			// On référence les vues
			holder = new HolderVue();
			holder.couv = (ImageView) convertView
					.findViewById(R.id.socialcouv);
			holder.image = (ImageView) convertView
					.findViewById(R.id.socialimage);
			holder.titre = (TextView) convertView
					.findViewById(R.id.socialtitre);
			holder.ligne = (TextView) convertView
					.findViewById(R.id.socialtag);
			// On associe le « tag » à la vue.
			convertView.setTag(holder);
		} else {
			// On récupère la mémoïsation.
			holder = (HolderVue) convertView.getTag();
		}

		// Items come through getItem, so a position past the end throws rather than giving null.
		DonneesPersonne personne = (DonneesPersonne) this.getItem(position);

		if (personne != null) {
			Picasso.with(this.monContexte).load(personne.getUrlcouverture())
					.into(holder.couv);
			Picasso.with(this.monContexte).load(personne.getUrlimage())
					.into(holder.image);
			holder.titre.setText(personne.getNom());
			holder.ligne.setText(personne.getDescription());
		}
		return convertView;
	}

	/**
	 * Receives one page of people. A null buffer adds nothing and only clears the loading flag.
	 */
	public void onPeopleLoaded(ConnectionResult status,
			PersonBuffer personBuffer, String nextPageToken) {
		if (personBuffer != null) {
			try {
				for (int i = 0; i < personBuffer.getCount(); i++) {
					Person p = personBuffer.get(i);
					DonneesPersonne don = new DonneesPersonne();
					don.setNom(p.getDisplayName());
					// The avatar URL is copied only when the person has an image, so it may stay
					// unset.
					if (p.hasImage()) {
						don.setUrlimage(p.getImage().getUrl());
					}
					// A cover may have no photo.
					if (p.hasCover() && p.getCover().hasCoverPhoto()) {
						don.setUrlcouverture(p.getCover().getCoverPhoto()
								.getUrl());
					}
					don.setDescription(p.getTagline());
					this.mesItems.add(don);
					// Refreshing inside the loop makes each person appear as soon as it is copied.
					this.notifyDataSetChanged();
				}
			} finally {
				// After closing, only the strings copied into DonneesPersonne remain, not the Person
				// objects. The buffer is closed whatever happened while copying.
				personBuffer.close();
			}
		}
		// Reached after the buffer is closed, and also when no buffer came.
		this.mLoading = false;
	}
	
	private static class HolderVue {
		public ImageView couv;
		public ImageView image;
		public TextView titre;
		public TextView ligne;

	}

}
