/*
 * Menu entry holding a drawable resource, a label, an integer identifier and two sizes read back
 * as taille and marge; the fields have defaults, but the single constructor sets all five.
 */
package debut.jeupeinture;

public class CategorieDonnees
{
	private int donneesRes = R.drawable.ic_launcher;
	private String donneesPhrase = "";
	private Integer donneesID = -1;
	private int donneesPolice = 0;
	private int donneesMargeGauche = 0;

	public CategorieDonnees(int res, String phrase, int id, int taille, int marge)
	{
		donneesRes = res;
		donneesPhrase = phrase;
		donneesID = id;
		donneesPolice = taille;
		donneesMargeGauche = marge;
	}

	public String getPhrase()
	{
		return donneesPhrase;
	}

	public Integer getEntier()
	{
		return donneesID;
	}

	public int getRessource()
	{
		return donneesRes;
	}
	
	public int getTaille()
	{
		return donneesPolice;
	}
	
	public int getMarge()
	{
		return donneesMargeGauche;
	}

}
