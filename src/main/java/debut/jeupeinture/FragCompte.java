/*
 * Shows the signed-in account's cover, photo, name and e-mail. When its view is created it pulls
 * the values the host activity holds. The host can also push new values through setUtilisateur at
 * any time.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The account tab: cover, photo, name and e-mail of the signed-in account.
 */
public class FragCompte extends Fragment {

    private ImageView couverture;
    private ImageView photo;
    private TextView nom;
    private TextView email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vue = inflater.inflate(R.layout.fragmentcompte, container, false);
        couverture = (ImageView) vue.findViewById(R.id.comptecouverture);
        photo = (ImageView) vue.findViewById(R.id.comptephoto);
        nom = (TextView) vue.findViewById(R.id.comptenom);
        email = (TextView) vue.findViewById(R.id.compteemail);
        ActiviteArtiQuiz act = (ActiviteArtiQuiz) getActivity();
        // Reading the host's fields here makes a view created after the account loaded show it at
        // once.
        setUtilisateur(act.compteCouverture, act.comptePhoto, act.compteNom, act.compteEmail);
        return vue;
    }

    /**
     * If the view has not been created, nom is null and the call does nothing. onCreateView later
     * reads the host's current values instead.
     */
    public void setUtilisateur(String urlcouverture, String urlphoto, String nomcompte, String emailcompte) {
        if (nom == null) return;
        nom.setText(nomcompte);
        email.setText(emailcompte);
        // Picasso loads asynchronously. A null URL skips loading and leaves the layout's own image
        // in place.
        if (urlcouverture != null) Picasso.with(getActivity()).load(urlcouverture).into(couverture);
        if (urlphoto != null) Picasso.with(getActivity()).load(urlphoto).into(photo);
    }
}
