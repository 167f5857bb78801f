/*
 * Holds a person's name, image URL, cover URL and description as plain strings. All four are null
 * until set, and nothing here checks their content.
 */
package debut.jeupeinture;

/**
 * Person of the account's circles, copied from a Google+ Person.
 */
public class DonneesPersonne
{
	private String nom;
	private String urlimage;
	private String urlcouverture;
	private String description;

	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public String getUrlimage()
	{
		return urlimage;
	}

	public void setUrlimage(String urlimage)
	{
		this.urlimage = urlimage;
	}

	public String getUrlcouverture()
	{
		return urlcouverture;
	}

	public void setUrlcouverture(String urlcouverture)
	{
		this.urlcouverture = urlcouverture;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
