/*
 * Shows the account name and photo from the arguments above a list of the account's rated
 * paintings. An empty view is displayed when the list has no rows.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The favourites tab: the paintings the account rated, under its name and photo.
 */
public class FragFavoris extends Fragment {

    public static Fragment nouvelleInstance(Bundle args) {
        FragFavoris f = new FragFavoris();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vue = inflater.inflate(R.layout.fragmentfavoris, container, false);
        Bundle args = getArguments();
        // Arguments are optional. Without them, the header keeps its layout content.
        if (args != null) {
            ((TextView) vue.findViewById(R.id.favorisnom)).setText(args.getString("tagbundlenom"));
            String photo = args.getString("tagbundleimage");
            // A null image URL skips loading, leaving the layout's image.
            if (photo != null) Picasso.with(getActivity()).load(photo).into((ImageView) vue.findViewById(R.id.favorisphoto));
        }
        ListView liste = (ListView) vue.findViewById(R.id.favorisliste);
        // The ListView shows listevide in its place whenever the adapter has zero rows.
        liste.setEmptyView(vue.findViewById(R.id.listevide));
        // The host must be ActiviteArtiQuiz, or the cast throws.
        liste.setAdapter(new AdapteurMoments((ActiviteArtiQuiz) getActivity()));
        return vue;
    }
}
