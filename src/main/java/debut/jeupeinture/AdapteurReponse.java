/*
 * Holds answer categories for a list, each row showing a category name and, when it has one, its
 * picture. ajouterCategorie inserts a category, re-sorts with DonneesCategorie's own ordering and
 * refreshes. getItems and setItems share the backing list with the caller, and getNomCategorie
 * looks up a name by category id.
 */
package debut.jeupeinture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class AdapteurReponse extends BaseAdapter {

	private ArrayList<DonneesCategorie> mesItems;

	public AdapteurReponse() {
		mesItems = new ArrayList<DonneesCategorie>();
	}

	@Override
	public int getCount() {
		return mesItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end this returns null instead of throwing.
		if (position < mesItems.size()) {
			return mesItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderTiroir holder = null;
		if (convertView != null) {
			holder = (HolderTiroir) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.vuereponse, parent, false);
			holder = new HolderTiroir();
			holder.image = (ImageView) convertView
					.findViewById(R.id.reponseimage);
			holder.titre = (TextView) convertView
					.findViewById(R.id.reponsetitre);
			convertView.setTag(holder);
		}
		DonneesCategorie don = mesItems.get(position);
		if (don != null) {
			holder.titre.setText(don.getCategNom());
			String urlimage = don.getUrlimage();
			if (urlimage != null) {
				Picasso.with(parent.getContext()).load(urlimage)
						.into(holder.image);
			}
		}
		return convertView;
	}

	public void ajouterCategorie(DonneesCategorie categ) {
		mesItems.add(categ);
		// Sorting after each insert keeps the list in DonneesCategorie order, whatever order the
		// categories are added in.
		Collections.sort(mesItems);
		notifyDataSetChanged();
	}

	public ArrayList<DonneesCategorie> getItems() {
		return mesItems;
	}

	/**
	 * Replaces the backing list without notifying observers, so a caller that needs the rows
	 * redrawn must call notifyDataSetChanged.
	 */
	public void setItems(ArrayList<DonneesCategorie> itm) {
		mesItems = itm;
	}

	/**
	 * Linear scan by category id. If several entries share the id, the last one's name is
	 * returned; if none matches, the result is null.
	 */
	public String getNomCategorie(String ident) {
		String retour = null;
		for (int i = 0; i < mesItems.size(); i++) {
			if (mesItems.get(i).getCategIdf().equals(ident)) {
				retour = mesItems.get(i).getCategNom();
			}
		}
		return retour;
	}

	private static class HolderTiroir {
		public ImageView image;
		public TextView titre;
	}

}
