/*
 * Painting record holding a link, a title, painting and painter identifiers, the painter's name
 * and an icon, plus a rating, a moment identifier and the painter's birth and death values. Only
 * six strings go through the Parcel, packed in a Bundle under the TAG_PEINTURE keys. Rating,
 * idMoment, naissance and deces are not written, so an unparceled copy has 0, an empty string and
 * null for them.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DonneesPeinture implements Parcelable {
	/**
	 * String fields start empty rather than null, except naissance and deces.
	 */
	private String donneeLien = "";
	private String donneeTitre = "";
	private String donneeIdentifiant = "";
	private String donneeIdfPeintre = "";
	private String donneeNomPeintre = "";
	private String donneeIcone = "";
	private String idMoment = "";
	private float rating;
	private String donneenaissance;
	private String donneedeces;

	public static final Parcelable.Creator<DonneesPeinture> CREATOR = new Parcelable.Creator<DonneesPeinture>() {
		public DonneesPeinture createFromParcel(Parcel in) {
			return new DonneesPeinture(in);
		}

		public DonneesPeinture[] newArray(int size) {
			return new DonneesPeinture[size];
		}
	};

	/**
	 * Keys shared by writeToParcel and the Parcel constructor; renaming a key on one side only
	 * makes that field come back null.
	 */
	private static final String TAG_PEINTURE_LIEN = "tagpeinturelien";
	private static final String TAG_PEINTURE_TITRE = "tagpeinturetitre";
	private static final String TAG_PEINTURE_NOM_PEINTRE = "tagpeinturepeintre";
	private static final String TAG_PEINTURE_ICONE = "tagpeintureicone";
	private static final String TAG_PEINTURE_IDENTIFIANT = "tagpeintureidfpeinture";
	private static final String TAG_PEINTURE_IDF_PEINTRE = "tagpeintureidfpeintre";

	public DonneesPeinture() {

	}

	/**
	 * Bundle.getString returns null for a missing key, so even fields that start empty may become
	 * null here.
	 */
	private DonneesPeinture(Parcel in) {
		Bundle bundle = in.readBundle();
		donneeLien = bundle.getString(TAG_PEINTURE_LIEN);
		donneeTitre = bundle.getString(TAG_PEINTURE_TITRE);
		donneeNomPeintre = bundle.getString(TAG_PEINTURE_NOM_PEINTRE);
		donneeIdentifiant = bundle.getString(TAG_PEINTURE_IDENTIFIANT);
		donneeIdfPeintre = bundle.getString(TAG_PEINTURE_IDF_PEINTRE);
		donneeIcone = bundle.getString(TAG_PEINTURE_ICONE);
	}

	/**
	 * Leaves both identifiers as empty strings; setIdentifiant and setIdfPeintre can fill them
	 * later.
	 */
	public DonneesPeinture(String lien, String titre, String peintre, String icone) {
		donneeLien = lien;
		donneeTitre = titre;
		donneeNomPeintre = peintre;
		donneeIcone = icone;
	}

	public String getLien() {
		return donneeLien;
	}

	public void setLien(String donneeLien) {
		this.donneeLien = donneeLien;
	}

	public String getTitre() {
		return donneeTitre;
	}

	public void setTitre(String donneeTitre) {
		this.donneeTitre = donneeTitre;
	}

	public String getIcone() {
		return donneeIcone;
	}

	public String getIdentifiant() {
		return donneeIdentifiant;
	}

	public void setIdentifiant(String donneeIdentifiant) {
		this.donneeIdentifiant = donneeIdentifiant;
	}

	public String getIdfPeintre() {
		return donneeIdfPeintre;
	}

	public void setIdfPeintre(String donneeIdfPeintre) {
		this.donneeIdfPeintre = donneeIdfPeintre;
	}

	public String getNomPeintre() {
		return donneeNomPeintre;
	}

	public void setNomPeintre(String donneeNomPeintre) {
		this.donneeNomPeintre = donneeNomPeintre;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same six keys the Parcel constructor reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString(TAG_PEINTURE_LIEN, donneeLien);
		bundle.putString(TAG_PEINTURE_TITRE, donneeTitre);
		bundle.putString(TAG_PEINTURE_NOM_PEINTRE, donneeNomPeintre);
		bundle.putString(TAG_PEINTURE_IDENTIFIANT, donneeIdentifiant);
		bundle.putString(TAG_PEINTURE_IDF_PEINTRE, donneeIdfPeintre);
		bundle.putString(TAG_PEINTURE_ICONE, donneeIcone);
		dest.writeBundle(bundle);
	}

	/**
	 * The rating is kept only in memory and does not survive parceling.
	 */
	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getIdMoment() {
		return idMoment;
	}

	public void setIdMoment(String donneeMoment) {
		idMoment = donneeMoment;
	}

	public String getNaissance() {
		return donneenaissance;
	}

	public void setNaissance(String donneenaissance) {
		this.donneenaissance = donneenaissance;
	}

	public String getDeces() {
		return donneedeces;
	}

	public void setDeces(String donneedeces) {
		this.donneedeces = donneedeces;
	}
}
