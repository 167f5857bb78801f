/*
 * Feeds a list or drop-down with category rows, each showing a name and a remote image. Categories
 * come in through ajouterCategorie, which keeps the list sorted by each item's position, or
 * through setItems, which swaps in the list as given. getView and getDropDownView draw the same
 * row and tint the title by the category identifier. getNomCategorie looks up a name by
 * identifier.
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

public class AdapteurTirroir extends BaseAdapter
{
	private ArrayList<DonneesCategorie> mesItems = new ArrayList<DonneesCategorie>();
	
	public int getCount()
	{
		return mesItems.size();
	}

	public Object getItem(int position) {
		// A position past the end gives null rather than throwing; a negative position still
		// throws.
		return position < mesItems.size() ? mesItems.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderTiroir holder;
		// A reused row already carries its holder as its tag, so the child views are not looked up
		// again.
		if (convertView != null)
		{
			holder = (HolderTiroir) convertView.getTag();
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.vuetiroir, parent, false);
			holder = new HolderTiroir();
			holder.image = (ImageView) convertView.findViewById(R.id.tiroirimage);
			holder.titre = (TextView) convertView.findViewById(R.id.tiroirtitre);
			convertView.setTag(holder);
		}

		DonneesCategorie don = mesItems.get(position);
		if (don != null)
		{
			holder.titre.setText(don.getCategNom());
			// Only these four identifiers set a background; any other one clears the one the
			// reused row may have had.
			if(don.getCategIdf().equals("/games/game"))
			{
				holder.titre.setBackgroundResource(R.color.fondjeu);
			}
			else if(don.getCategIdf().equals("/en/visual_arts"))
			{
				holder.titre.setBackgroundResource(R.color.fondgalerie);
			}
			else if(don.getCategIdf().equals("/location/location/geolocation"))
			{
				holder.titre.setBackgroundResource(R.color.fondcarte);
			}
			else if(don.getCategIdf().equals("/en/chronology"))
			{
				holder.titre.setBackgroundResource(R.color.fondhistoire);
			}
			else
			{
				holder.titre.setBackgroundResource(0);
			}
			
			String urlimage = don.getUrlimage();
			// The image loads asynchronously into the row's ImageView; with no URL, no load
			// starts.
			if (urlimage != null)
			{
				Picasso.with(parent.getContext()).load(urlimage).into(holder.image);
			}

		}

		return convertView;
	}
	
	/**
	 * Drop-down rows use the same layout and binding as normal rows.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{

		return getView(position, convertView, parent);
	}

	public void ajouterCategorie(DonneesCategorie categ)
	{
		mesItems.add(categ);
		// Sorting after each add keeps rows in ascending position order; equal positions compare
		// as 0 and keep their insertion order, because the sort is stable.
		Collections.sort(mesItems);
		notifyDataSetChanged();
	}

	
	/**
	 * Returns the adapter's own list, so changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<DonneesCategorie> getItems() {
		return mesItems;
	}

	/**
	 * The list is taken as given: it is neither sorted nor followed by a refresh.
	 */
	public void setItems(ArrayList<DonneesCategorie> itm) {
		mesItems = itm;
	}
	
	/**
	 * Scans every item and keeps the last match, so with duplicate identifiers the later name
	 * wins; the result is null when nothing matches.
	 */
	public String getNomCategorie(String ident)
	{
		String retour = null;
		
		for(int i = 0; i < mesItems.size(); i++)
		{
			if(mesItems.get(i).getCategIdf().equals(ident))
			{
				retour = mesItems.get(i).getCategNom();
			}
		}
		
		return retour;
	}

	@SuppressWarnings("unused")
	private static class HolderTiroir
	{
		public TextView titre;
		public ImageView image;
	}
}
