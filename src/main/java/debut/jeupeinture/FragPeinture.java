/*
 * Shows one painting as a card built from its arguments: the image, loaded asynchronously, its
 * title, and a button labelled with the painter's name. The static factory fills the arguments
 * Bundle, and onCreateView reads it back. Each button adds a new fragment over content_frame and
 * puts it on the back stack, so Back returns here. The author button opens FragTopic for the
 * painter's identifier, and the full-screen button opens FragPleinEcranPager on this painting
 * alone.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragPeinture extends Fragment {
    
    /**
     * The four fields, and the painting for the full-screen pager, go into arguments so they
     * survive re-creation of the fragment by the framework. The keys must match the ones read in
     * onCreateView.
     */
    public static Fragment nouvelleInstance(DonneesPeinture oeuvre) {
      FragPeinture f = new FragPeinture();
      
      Bundle args = new Bundle();
      args.putString("titre", oeuvre.getTitre());
      args.putString("lien", oeuvre.getLien());
      args.putString("auteur", oeuvre.getNomPeintre());
      args.putString("idfpeintre", oeuvre.getIdfPeintre());
      args.putParcelable("oeuvre", oeuvre);
      f.setArguments(args); 
      return f;
    }  
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Read once when the view is built; final so the click listeners below can capture them.
      final String titre = getArguments().getString("titre");
      final String lien = getArguments().getString("lien");
      final String auteur = getArguments().getString("auteur");
      final String idfpeintre = getArguments().getString("idfpeintre");
      
      ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragmentpeinture, container, false);
      
      ImageView niv = (ImageView) rootView.findViewById(R.id.peintureimage);

      // Picasso loads the link in the background and shows the same drawable while loading and
      // when loading fails, so the view is never left empty.
      Picasso.with(container.getContext()).
      load(lien).
      placeholder(R.drawable.ic_content_picture).
      error(R.drawable.ic_content_picture).
      into(niv);
      
      Button boutonPeintre = (Button) rootView.findViewById(R.id.peintureauteur);
      boutonPeintre.setText(auteur);
      boutonPeintre.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View vue) {
        
          // add rather than replace keeps this card alive underneath, and addToBackStack lets Back
          // pop the new fragment and reveal it again.
          FragmentTransaction ftr = getActivity().getSupportFragmentManager().beginTransaction();
            
          Bundle args = new Bundle();
          // FragTopic receives the painter's identifier, not the painting's, under this key.
          args.putString("tagbundleident", idfpeintre);
          Fragment frag = FragTopic.nouvelleInstance(args);
          ftr.add(R.id.content_frame, frag);
            
          ftr.addToBackStack(null);
          ftr.commit();  
        }
      });
      
      TextView tvtitre = (TextView) rootView.findViewById(R.id.peinturetitre);
      tvtitre.setText(titre);
      
      ImageButton boutonPleinEcran = (ImageButton) rootView.findViewById(R.id.peinturePleinEcran);
      boutonPleinEcran.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View bouton) {
          FragmentTransaction ftr = getActivity().getSupportFragmentManager().beginTransaction();
          // Opens the pager on this painting, with empty attribute and identifier and no cursor.
          ArrayList<DonneesPeinture> tableaux = new ArrayList<>();
          // The Parcelable stored by nouvelleInstance is read back here at click time, so the list
          // holds exactly one painting and the pager starts at index 0.
          tableaux.add((DonneesPeinture) getArguments().getParcelable("oeuvre"));
          Fragment frag = FragPleinEcranPager.nouvelleInstance("", "", tableaux, null, 0);
          ftr.add(R.id.content_frame, frag);
          
          ftr.addToBackStack(null);
          ftr.commit();                
        }
        
      });
      return rootView;
    }
    
    @Override
    public void onStart() {
      super.onStart();      
      // One screen-view hit is sent each time the fragment starts, so returning from the back
      // stack counts again; the application object must be an ApplicationArtiQuiz.
      Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
      t.setScreenName("FragPeinture");
      t.send(new HitBuilders.AppViewBuilder().build());
    }    
}
