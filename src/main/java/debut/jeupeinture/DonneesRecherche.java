/*
 * Search result record holding an identifier, a name, a type identifier and type name, an image
 * link and an optional map position. The five strings travel through a Parcel inside one Bundle
 * under the public TAG_ keys. The LatLng is not written, so an unparceled copy has no position.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class DonneesRecherche implements Parcelable
{
	/**
	 * These keys are public, so other code can read the same Bundle fields by name.
	 */
	public static final String TAG_ID = "tagid";
	public static final String TAG_NOM = "tagnom";
	public static final String TAG_TYPEID = "tagtypeid";
	public static final String TAG_TYPENOM = "tagtypenom";
	public static final String TAG_LIEN = "taglien";

	/**
	 * Set only through setLieu; it stays null unless a caller sets it.
	 */
	private LatLng lieu;
	private String mid;
	private String name;
	private String typeid;
	private String lienImage;
	private String typenom;
	
	public DonneesRecherche()
	{

	}

	public String getMid()
	{
		return mid;
	}

	public void setMid(String mid)
	{
		this.mid = mid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLienImage()
	{
		return lienImage;
	}

	public void setLienImage(String lienImage)
	{
		this.lienImage = lienImage;
	}

	public String getTypeId()
	{
		return typeid;
	}

	public void setTypeId(String type)
	{
		typeid = type;
	}

	public String getTypeNom()
	{
		return typenom;
	}

	public void setTypeNom(String typenom)
	{
		this.typenom = typenom;
	}

	@Override
	public int describeContents()
	{

		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Bundle bundle = new Bundle();
		// The order of keys here need not match the reader, because the Bundle looks values up by
		// key.
		bundle.putString(TAG_ID, mid);
		bundle.putString(TAG_NOM, name);
		bundle.putString(TAG_TYPEID, typeid);
		bundle.putString(TAG_TYPENOM, typenom);
		bundle.putString(TAG_LIEN, lienImage);
		dest.writeBundle(bundle);
	}
	
	public static final Parcelable.Creator<DonneesRecherche> CREATOR = new Parcelable.Creator<DonneesRecherche>()
			{
		public DonneesRecherche createFromParcel(Parcel in) {
			return new DonneesRecherche(in);
		}

		public DonneesRecherche[] newArray(int size) {
			return new DonneesRecherche[size];
		}
			};

			/**
			 * A key absent from the bundle leaves that field null.
			 */
			private DonneesRecherche(Parcel in)
			{
				Bundle bundle = in.readBundle();
				mid = bundle.getString(TAG_ID);
				name = bundle.getString(TAG_NOM);
				typeid = bundle.getString(TAG_TYPEID);
				typenom = bundle.getString(TAG_TYPENOM);
				lienImage = bundle.getString(TAG_LIEN);
			}

			public LatLng getLieu() {
				return lieu;
			}

			public void setLieu(LatLng lieu) {
				this.lieu = lieu;
			}
}
