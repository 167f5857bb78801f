/*
 * Shows search results as two-line rows (name and type name), using a holder kept in each row's
 * tag. Callers fill the list through getMesItems and refresh the adapter themselves. The
 * identifier given to the constructor is only stored and read back.
 */
package debut.jeupeinture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapteurTopic extends BaseAdapter
{
	private ArrayList<DonneesRecherche> mesItems;
	private Context monContexte;
	private String monIdentif;
	
	public AdapteurTopic(Context context, String ident)
	{
		monContexte = context;
		setMonIdentif(ident);
		mesItems = new ArrayList<DonneesRecherche>();
	}
	
	public int getCount()
	{
		return mesItems.size();
	}

	public Object getItem(int position)
	{
		// Unlike the drawer adapter, an out-of-range position throws here.
		return mesItems.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderRecherche holder; 
		// Only a fresh row is inflated and wired; a recycled row brings its holder in its tag.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(monContexte);
			convertView = inflater.inflate(R.layout.vuetopic, parent, false);
			holder = new HolderRecherche();
			holder.nom = (TextView) convertView.findViewById(R.id.nom);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderRecherche) convertView.getTag();
		}

		DonneesRecherche don = mesItems.get(position);
		if (don != null)
		{
			holder.nom.setText(don.getName());
			holder.type.setText(don.getTypeNom());
		}

		return convertView;
	}


	/**
	 * This is the live list, not a copy: add to it, then call notifyDataSetChanged.
	 */
	public ArrayList<DonneesRecherche> getMesItems()
	{
		return mesItems;
	}



	public String getMonIdentif()
	{
		return monIdentif;
	}

	public void setMonIdentif(String monIdentif)
	{
		this.monIdentif = monIdentif;
	}

	@SuppressWarnings("unused")
	private static class HolderRecherche
	{
		public TextView nom;
		public TextView type;
	}
}
