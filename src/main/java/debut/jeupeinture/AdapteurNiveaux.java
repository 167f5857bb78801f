/*
 * Shows the player's Google Play Games achievements, one row each, with name, description and an
 * image chosen by the achievement's state. The constructor asks for the list only if the API
 * client is already connected, and onResult appends the rows and refreshes the list. The activity
 * is kept in a static field, which the static quelScore also reads to map an achievement id to a
 * score from string resources.
 */
package debut.jeupeinture;

import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

/**
 * Cet adapteur permet de montrer les succès du joueur.
 * Il reprend simplement les données des différents niveaux.
 */
public class AdapteurNiveaux extends BaseAdapter implements ResultCallback<Achievements.LoadAchievementsResult> {

    private ArrayList<DonneesNiveau> mesItems;
    /**
     * Static, so it holds the activity of the most recently created adapter; quelScore can be
     * called only after one adapter has been built.
     */
    private static ActiviteArtiQuiz monContexte;

    /**
     * Un constructeur qui charge les succès quand l'utilisateur est connecté à Google
     * Games Services.
     * @param context le contexte pour tout faire fonctionner
     */
    public AdapteurNiveaux(ActiviteArtiQuiz context) {
        monContexte = context;
        mesItems = new ArrayList<>();
        chargementDonnees();
    }

    @Override
    public int getCount() {
        // Guards against a null list, which setItems can set.
        return mesItems != null ? mesItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<DonneesNiveau> getItems() { return  mesItems; }

    /**
     * Replaces the list without refreshing the view; the caller must call notifyDataSetChanged.
     */
    public void setItems(ArrayList<DonneesNiveau> items) {
        mesItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderVue holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(monContexte).inflate(R.layout.vueniveau, parent, false);

            holder = new HolderVue();
            holder.image = (ImageView) convertView.findViewById(R.id.niveauimage);
            holder.titre = (TextView) convertView.findViewById(R.id.niveautitre);
            holder.desc = (TextView) convertView.findViewById(R.id.niveaudescription);
            convertView.setTag(holder);
        }
        else {
            holder = (HolderVue) convertView.getTag();
        }

        // For a null item, a reused row keeps the text and image it showed before.
        DonneesNiveau niveau = (DonneesNiveau) getItem(position);
        if (niveau != null) {
            holder.titre.setText(niveau.getNom());
            holder.desc.setText(niveau.getDescription());
            // A hidden achievement has a null image URI, handed to the activity's image manager as
            // is.
            monContexte.getImageManager().loadImage(holder.image, niveau.getUriImage());
        }

        return  convertView;
    }

    /**
     * Un holder de vue qui contient les éléments vus pour chaque choix des niveaux.
     */
    private static class HolderVue {
        public ImageView image;
        public TextView titre;
        public TextView desc;
    }

    /**
     * Le chargement des succès du joueur.
     */
    private void chargementDonnees()
    {
        // When not connected at construction, this adapter never loads and stays empty.
        if(monContexte.getApiClient().isConnected())
        {
            // false asks for no forced reload, so cached achievements may be returned.
            Games.Achievements.load(monContexte.getApiClient(),false).setResultCallback(this);
        }
    }

    @Override
    public void onResult(Achievements.LoadAchievementsResult result) {
        if(result != null && result.getAchievements() != null)
        {
            ArrayList<DonneesNiveau> listeniv = new ArrayList<>();
            for (int i=0; i<result.getAchievements().getCount(); i++)
            {
                Achievement p = result.getAchievements().get(i);

                String ida = p.getAchievementId();

                DonneesNiveau don = new DonneesNiveau();
                don.setIdent(ida);
                don.setNom(p.getName());
                don.setDescription(p.getDescription());

                // récupère l'uri de l'image selon l'état du succès
                Uri uriimage = null;
                // Revealed and unlocked achievements each have their own image; hidden ones and
                // any other state keep a null URI.
                switch(p.getState())
                {
                    case Achievement.STATE_HIDDEN:
                        break;
                    case Achievement.STATE_REVEALED:
                        uriimage = p.getRevealedImageUri();
                        break;
                    case Achievement.STATE_UNLOCKED:
                        uriimage = p.getUnlockedImageUri();
                        break;
                }
                don.setUriImage(uriimage);
                listeniv.add(don);
            }

            // When the list was set to null, the rows are dropped, though the view is still told
            // to refresh.
            if(mesItems != null) {
                mesItems.addAll(listeniv);
            }
            notifyDataSetChanged();

            // Closed after every achievement has been copied into a DonneesNiveau.
            result.getAchievements().close();
        }
    }

    /**
     * Récupère le score associé au niveau donné.
     * Il s'agit d'un score donné selon la difficulté de chaque niveau.
     */
    public static long quelScore(String niv) {
        // Compares niv, which must not be null, with each achievement id resource in turn; the
        // first match parses its score string as a long, and no match gives 0. For example, niv
        // equal to achievement_museums returns achievement_museums_score parsed. A score string
        // that is not a number throws NumberFormatException.
        Resources res = monContexte.getResources();
        long score = 0;
        if (niv.equals(res.getString(R.string.achievement_beginner))) {
            score = Long.parseLong(res.getString(R.string.achievement_beginner_score));
        }
        else if (niv.equals(res.getString(R.string.achievement_visual_artists))) {
            score = Long.parseLong(res.getString(R.string.achievement_visual_artists_score));
        }
        else if (niv.equals(res.getString(R.string.achievement_museums))) {
            score = Long.parseLong(res.getString(R.string.achievement_museums_score));
        }
        else if (niv.equals(res.getString(R.string.achievement_paintings))) {
            score = Long.parseLong(res.getString(R.string.achievement_paintings_score));
        }
        else if (niv.equals(res.getString(R.string.achievement_movements))) {
            score = Long.parseLong(res.getString(R.string.achievement_movements_score));
        }
        else if (niv.equals(res.getString(R.string.achievement_sculpture))) {
            score = Long.parseLong(res.getString(R.string.achievement_sculpture_score));
        }
        return score;
    }

}
