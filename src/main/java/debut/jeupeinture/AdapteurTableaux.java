/*
 * Shows paintings as picture-only tiles in an AdapterView, leaving list storage and paging to a
 * Tableaux built on the given RequestQueue. The constructor either shows a list passed in or asks
 * Tableaux for the first page for the given attribute and identifier. getView asks for the next
 * page when the last tile is drawn and Tableaux is not already loading. getEndroit and setEndroit
 * pass Tableaux's paging position through, so a caller can save and restore it along with
 * getTableaux.
 */
package debut.jeupeinture;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapteurTableaux extends BaseAdapter {

	private FragmentActivity monContexte;

	/**
	 * Owns the painting list and the paging state; every count and item lookup reads its list.
	 */
	private Tableaux mesItemsTableaux;

	/**
	 * attr and ident choose which paintings are fetched and are reused for every later page; nom
	 * is only kept for getNom.
	 */
	private String monAttribut;
	private String monIdentifiant;
	private String monNom;

	public AdapteurTableaux(FragmentActivity context, RequestQueue rq,
			String attr, String ident, String nom,
			ArrayList<DonneesPeinture> items) {
		this.monContexte = context;
		this.monAttribut = attr;
		this.monIdentifiant = ident;
		this.monNom = nom;
		this.mesItemsTableaux = new Tableaux(context, rq);
		// With no saved items, the first page is requested at once. With saved items, nothing is
		// fetched until the end of the grid is drawn.
		if (items == null) {
			mesItemsTableaux.chargementDonneesTableaux(attr, ident,
					this);
		} else {
			mesItemsTableaux.setMesItems(items);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Si on arrive à la fin de l'affichage, ...
		if (position > getCount() - 2) {
			// ... on charge les tableaux suivants.
			if (!this.mesItemsTableaux.isEnCharge()) {
				// With 20 tiles, drawing position 19 requests the next page with the same
				// attribute and identifier, passing this adapter to Tableaux.
				mesItemsTableaux.chargementDonneesTableaux(this.monAttribut,
						this.monIdentifiant, this);
			}
		}

		HolderStack holder = null;
		if (convertView == null) {
			// Si la vue n'existe pas, on la crée.
			convertView = LayoutInflater.from(this.monContexte).inflate(
					R.layout.vuetableau, parent, false);
			// On référence les vues
			holder = new HolderStack();
			holder.peinture = (ImageView) convertView
					.findViewById(R.id.grilleimage);
			// On associe le « tag » à la vue.
			convertView.setTag(holder);
		} else {
			// On récupère la mémoïsation.
			holder = (HolderStack) convertView.getTag();
		}

		DonneesPeinture don = mesItemsTableaux
				.getMesItems().get(position);

		if (don != null) {
			// Tiles show the picture placeholder while loading and when the image fails.
			Picasso.with(this.monContexte).load(don.getLien())
					.placeholder(R.drawable.ic_content_picture)
					.error(R.drawable.ic_content_picture).into(holder.peinture);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return this.mesItemsTableaux.getMesItems().size();
	}

	@Override
	public Object getItem(int position) {
		return this.mesItemsTableaux.getMesItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getAttribut() {
		return this.monAttribut;
	}

	public String getIdent() {
		return this.monIdentifiant;
	}

	public String getNom() {
		return this.monNom;
	}

	public ArrayList<DonneesPeinture> getTableaux() {
		return this.mesItemsTableaux.getMesItems();
	}

	public String getEndroit() {
		return this.mesItemsTableaux.getEndroit();
	}

	public void setEndroit(String place) {
		this.mesItemsTableaux.setEndroit(place);
	}

	private static class HolderStack {
		public ImageView peinture;
	}

}
