/*
 * Category record with an identifier, a name, an image URL and a sort position. It sorts by
 * position for the drawer adapter. It crosses activity or process boundaries as a Parcel holding
 * one Bundle, written by writeToParcel and read back by the private Parcel constructor under the
 * same four keys.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DonneesCategorie implements Comparable<Object>, Parcelable
{
	/**
	 * Bundle keys: writing and reading must use the same names, or the fields come back null, or 0
	 * for position.
	 */
	private static final String TAG_CATEGORIE_IDENT = "tagcategorieident";
	private static final String TAG_CATEGORIE_NOM = "tagcategorienom";
	private static final String TAG_CATEGORIE_IMAGE = "tagcategorieimage";
	private static final String TAG_CATEGORIE_POSITION = "tagcategorieposition";

	public static final Parcelable.Creator<DonneesCategorie> CREATOR = new Parcelable.Creator<DonneesCategorie>()
	{
		public DonneesCategorie createFromParcel(Parcel in)
		{
			return new DonneesCategorie(in);
		}

		public DonneesCategorie[] newArray(int size)
		{
			return new DonneesCategorie[size];
		}
	};

	private int position;
	private String categIdf;
	private String categNom;
	private String urlimage;
	public DonneesCategorie()
	{

	}

	public String getCategIdf()
	{
		return categIdf;
	}

	public void setCategIdf(String categIdf)
	{
		this.categIdf = categIdf;
	}

	public String getCategNom()
	{
		return categNom;
	}

	public void setCategNom(String categNom)
	{
		this.categNom = categNom;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * Sorts ascending by position: with this item at 3 and the other at 5, the result is -1. The
	 * argument is cast, so any object that is not a DonneesCategorie throws ClassCastException.
	 */
	public int compareTo(Object autre)
	{
		int retour = 0;

		if (((DonneesCategorie) autre).getPosition() < position)
		{
			retour = 1;
		}
		else if (((DonneesCategorie) autre).getPosition() > position)
		{
			retour = -1;
		}
		
		return retour;
	}

	public String getUrlimage()
	{
		return urlimage;
	}

	public void setUrlimage(String urlimage)
	{
		this.urlimage = urlimage;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		Bundle bundle = new Bundle();
		bundle.putInt(TAG_CATEGORIE_POSITION, position);
		bundle.putString(TAG_CATEGORIE_IDENT, categIdf);
		bundle.putString(TAG_CATEGORIE_NOM, categNom);
		bundle.putString(TAG_CATEGORIE_IMAGE, urlimage);
		dest.writeBundle(bundle);
	}

	/**
	 * Must read the bundle in the form writeToParcel wrote it; a missing key yields null, or 0 for
	 * position.
	 */
	private DonneesCategorie(Parcel in)
	{
		Bundle bundle = in.readBundle();
		position = bundle.getInt(TAG_CATEGORIE_POSITION);
		categIdf = bundle.getString(TAG_CATEGORIE_IDENT);
		categNom = bundle.getString(TAG_CATEGORIE_NOM);
		urlimage = bundle.getString(TAG_CATEGORIE_IMAGE);
	}
}
