/*
 * Shows paintings as image tiles in a RecyclerView. A Tableaux built on the given RequestQueue
 * holds the list and does the paging, and this class binds each DonneesPeinture's image into a
 * ViewHolderTableaux. The constructor shows the given list or requests the first page, and binding
 * one of the last positions asks for the next page unless Tableaux is already loading. The
 * attribute, identifier, name and paging position are exposed, so a caller can rebuild the adapter
 * with the same state.
 */
package debut.jeupeinture;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapteurTableauxRecycle extends RecyclerView.Adapter<AdapteurTableauxRecycle.ViewHolderTableaux> {

	private FragmentActivity monContexte;

	/**
	 * Holds the paintings and the paging state; getItemCount and binding read its list directly.
	 */
	private Tableaux mesItemsTableaux;

	private String monAttribut;
	private String monIdentifiant;
	private String monNom;

	public AdapteurTableauxRecycle(FragmentActivity context, RequestQueue rq,
			String attr, String ident, String nom,
			ArrayList<DonneesPeinture> items) {
		this.monContexte = context;
		this.monAttribut = attr;
		this.monIdentifiant = ident;
		this.monNom = nom;
		this.mesItemsTableaux = new Tableaux(context, rq);
		// Null items means nothing was saved, so the first page is fetched now; otherwise the
		// given list is shown as it is.
		if (items == null) {
			mesItemsTableaux.chargementDonneesTableaux(attr, ident,
					this);
		} else {
			mesItemsTableaux.setMesItems(items);
		}

	}

	public Object getItem(int position) {
		return this.mesItemsTableaux.getMesItems().get(position);
	}

    @Override
    public ViewHolderTableaux onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vuetableau, parent, false);
        ViewHolderTableaux vh = new ViewHolderTableaux(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolderTableaux holder, int position) {
        // Si on arrive à la fin de l'affichage, ...
        if (position > getItemCount() - 2) {
            // ... on charge les tableaux suivants.
            if (!this.mesItemsTableaux.isEnCharge()) {
                // Triggered on binding the last position, for example position 9 of 10 items.
                mesItemsTableaux.chargementDonneesTableaux(this.monAttribut,
                        this.monIdentifiant, this);
            }
        }

        DonneesPeinture don = mesItemsTableaux
                .getMesItems().get(position);

        if (don != null) {
            Picasso.with(this.monContexte).load(don.getLien())
                    .placeholder(R.drawable.ic_content_picture)
                    .error(R.drawable.ic_content_picture).into(holder.peinture);
        }
    }

    @Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getItemCount() {
        return this.mesItemsTableaux.getMesItems().size();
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

    /**
     * Looks up the image view once when the holder is created, so binding only sets the picture.
     */
    public static class ViewHolderTableaux extends RecyclerView.ViewHolder {
        public ImageView peinture;
        public ViewHolderTableaux(View v) {
            super(v);
            peinture = (ImageView)v.findViewById(R.id.grilleimage);
        }
    }

}
