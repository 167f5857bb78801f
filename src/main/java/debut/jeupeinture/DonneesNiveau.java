/*
 * A Parcelable holder for a level's ident, name, description and image Uri. It has setters to fill
 * it and writes and reads all four fields through a single Bundle.
 */
package debut.jeupeinture;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Level of the game, taken from one of the player's achievements.
 */
public class DonneesNiveau implements Parcelable
{
	private static final String TAG_NIVEAU_IDENT = "tagniveauident";
	private static final String TAG_NIVEAU_NOM = "tagniveaunom";
	private static final String TAG_NIVEAU_DESCRIPTION = "tagniveaudescription";
	private static final String TAG_NIVEAU_IMAGE = "tagniveauimage";

	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DonneesNiveau> CREATOR = new Parcelable.Creator<DonneesNiveau>()
	{
		public DonneesNiveau createFromParcel(Parcel in)
		{
			return new DonneesNiveau(in);
		}

		public DonneesNiveau[] newArray(int size)
		{
			return new DonneesNiveau[size];
		}
	};

	private String ident;
	private String nom;
	private String description;
	private Uri uriImage;

	/**
	 * All four fields stay null until their setters are called.
	 */
	public DonneesNiveau()
	{

	}

	private DonneesNiveau(Parcel in)
	{
		// Uri's class loader is passed so the Bundle can rebuild the Parcelable Uri. Fields are
		// read by the same keys writeToParcel uses, so their order does not matter, and a missing
		// key gives null.
		Bundle bundle = in.readBundle(Uri.class.getClassLoader());
		ident = bundle.getString(TAG_NIVEAU_IDENT);
		nom = bundle.getString(TAG_NIVEAU_NOM);
		description = bundle.getString(TAG_NIVEAU_DESCRIPTION);
		uriImage = bundle.getParcelable(TAG_NIVEAU_IMAGE);
	}

	public String getIdent()
	{
		return ident;
	}

	public void setIdent(String ident)
	{
		this.ident = ident;
	}

	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Uri getUriImage()
	{
		return uriImage;
	}

	public void setUriImage(Uri uriImage)
	{
		this.uriImage = uriImage;
	}

	/**
	 * Returns 0 because the content holds no file descriptors.
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Null fields are stored as null and come back as null in the private constructor.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		Bundle bundle = new Bundle();
		bundle.putString(TAG_NIVEAU_IDENT, ident);
		bundle.putString(TAG_NIVEAU_NOM, nom);
		bundle.putString(TAG_NIVEAU_DESCRIPTION, description);
		bundle.putParcelable(TAG_NIVEAU_IMAGE, uriImage);
		dest.writeBundle(bundle);
	}
}
