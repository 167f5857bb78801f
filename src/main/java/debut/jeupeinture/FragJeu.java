/*
 * Runs one quiz level. demarrerJeu compares niveauIdent with the achievement strings to pick the
 * level's question tables. It then shows one question at a time, either through afficherQuestion
 * (answers in a list filled by network name lookups) or through afficherQuatre (four picture
 * buttons). Each pick adds to nombrecorrect and reveals the result panel. The next-question button
 * advances numeroQuestion until the tables run out, and then finNiveau hands the score to the end
 * screen. Every lookup goes through the host activity's Volley queue and captures the question
 * number, so late replies are dropped. numeroQuestion, nombrecorrect and niveauIdent are saved in
 * onSaveInstanceState and read back in onActivityCreated before the game restarts.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FragJeu extends Fragment {
    /**
     * Appended as the key query parameter of every image and topic URL built in this class.
     */
    private static final String CLE_GOOGLE = "YOUR_API_KEY";

    /**
     * Answer list used only by list-style questions. It receives a new adapter for each question.
     */
    private ListView listeReponse;
    private ImageView niv;
    private TextView question;
    private TextView titretopic;
    private TextView resultat;
    private ImageView iconedonnee;
    private ImageView nivdonnee;
    /**
     * Name of the answer the player picked, filled once a pick is made.
     */
    private TextView resultattitredonnee;
    private ImageView nivbon;
    /**
     * Name of the correct answer. List questions fill it early from the correct answer's lookup,
     * and four-picture questions fill it from the subject title.
     */
    private TextView resultattitrebon;
    /**
     * Result panel. It is hidden while a question is open and shown after a pick.
     */
    private LinearLayout cadreres;
    private ImageButton questionsuiv;
    private Button boutonreponse;
    private Button boutonreponsemauvaise;
    /**
     * niv41 to niv44 are the four picture slots of the four-picture layout, and bouton41 to
     * bouton44 are their buttons, for slots 0 to 3 in that order.
     */
    private ImageView niv41;
    private ImageView niv42;
    private ImageView niv43;
    private ImageView niv44;
    private Button bouton41;
    private Button bouton42;
    private Button bouton43;
    private Button bouton44;

    /**
     * Compared with the achievement strings in demarrerJeu and passed to atteindreNiveau and to
     * the end fragment. It must be non-null before demarrerJeu runs, because demarrerJeu calls
     * equals on it.
     */
    private String niveauIdent;
    public static final String TAG_BUNDLE = "tagbundlejeu";
    /**
     * Tag given to the end fragment when finNiveau swaps it into content_frame.
     */
    public static final String TAG_FRAGMENT = "tagfragjeu";
    /**
     * Replaced for each list question. The rechercherCategorie callbacks add rows to whichever
     * adapter is current, which is why they check the question number before adding anything.
     */
    private AdapteurReponse monAdapteurReponses;
    /**
     * Zero-based index into the current level's tables. After the last question is passed it
     * equals the table length, and finNiveau compares that value with the score.
     */
    private int numeroQuestion = 0;
    /**
     * Raised by one for each correct pick. It is shown as correct over answered, so three right
     * after the fifth question reads "3 / 5".
     */
    private int nombrecorrect = 0;

    /**
     * niveau is the level identifier. It is read back in onActivityCreated under the same key and
     * must match one of the achievement strings checked in demarrerJeu.
     */
    public static Fragment nouvelleInstance(String niveau) {
        FragJeu f = new FragJeu();
        Bundle args = new Bundle();
        args.putString("tagbundlenom", niveau);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is not retained, it is rebuilt on configuration changes, and
        // progress survives only through the bundle written in onSaveInstanceState.
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View principale = inflater.inflate(R.layout.fragmentjeu, container, false);
        listeReponse = (ListView) principale.findViewById(R.id.jeuliste);
        niv = (ImageView) principale.findViewById(R.id.jeuimage);
        question = (TextView) principale.findViewById(R.id.jeuquestion);
        titretopic = (TextView) principale.findViewById(R.id.jeutitre);
        cadreres = (LinearLayout) principale.findViewById(R.id.lljeuresultat);
        resultat = (TextView) principale.findViewById(R.id.jeuresultat);
        iconedonnee = (ImageView) principale.findViewById(R.id.reponsedonneeicone);
        nivdonnee = (ImageView) principale.findViewById(R.id.reponsedonneeimage);
        resultattitredonnee = (TextView) principale.findViewById(R.id.reponsedonneetitre);
        nivbon = (ImageView) principale.findViewById(R.id.reponsebonneimage);
        resultattitrebon = (TextView) principale.findViewById(R.id.reponsebonnetitre);
        questionsuiv = (ImageButton) principale.findViewById(R.id.questionsuivante);
        boutonreponse = (Button) principale.findViewById(R.id.reponsebonnebouton);
        boutonreponsemauvaise = (Button) principale.findViewById(R.id.reponsemauvaisebouton);

        niv41 = (ImageView) principale.findViewById(R.id.jeuimageun);
        niv42 = (ImageView) principale.findViewById(R.id.jeuimagedeux);
        niv43 = (ImageView) principale.findViewById(R.id.jeuimagetrois);
        niv44 = (ImageView) principale.findViewById(R.id.jeuimagequatre);

        bouton41 = (Button) principale.findViewById(R.id.reponseimageun);
        bouton42 = (Button) principale.findViewById(R.id.reponseimagedeux);
        bouton43 = (Button) principale.findViewById(R.id.reponseimagetrois);
        bouton44 = (Button) principale.findViewById(R.id.reponseimagequatre);

        return principale;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // On first creation the level comes from the arguments set by nouvelleInstance.
        if (getArguments() != null) {
            niveauIdent = getArguments().getString("tagbundlenom");
        }
        // A saved state wins over the arguments and also restores the question index and the
        // score, so the game resumes at the saved question instead of question 0.
        if (savedInstanceState != null) {
            niveauIdent = savedInstanceState.getString("tagbundleident");
            numeroQuestion = savedInstanceState.getInt("tagquestion");
            nombrecorrect = savedInstanceState.getInt("tagetat");
        }
        // Must run after the views are found and niveauIdent is set, since it fills the views and
        // branches on that identifier.
        demarrerJeu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends one screen-view hit every time the fragment starts. The cast requires the
        // application to be ApplicationArtiQuiz.
        Tracker t = ((ApplicationArtiQuiz) getActivity().getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
        t.setScreenName("FragJeu");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sets up a list-style question. identif is the subject whose image and name are shown, rep1
     * to rep4 are the four answer identifiers, and indbon is the index of the correct one, from 0
     * to 3. Every indbon other than 0, 1 or 2 selects rep4.
     */
    private void afficherQuestion(final String textequestion, final String identif, final String rep1, final String rep2, final String rep3, final String rep4, final int indbon) {
        titretopic.setVisibility(View.VISIBLE);
        // The title arrives asynchronously. Until the reply comes, titretopic keeps its previous
        // text.
        rechercherInfos(identif, titretopic);
        // Starts empty. Rows appear only as the four name lookups below return, so an answer whose
        // lookup fails never shows.
        monAdapteurReponses = new AdapteurReponse();
        listeReponse.setAdapter(monAdapteurReponses);
        question.setVisibility(View.VISIBLE);
        niv.setVisibility(View.VISIBLE);
        // Hides the previous question's result panel and the four-picture buttons before the new
        // question is shown.
        cadreres.setVisibility(View.INVISIBLE);
        resultat.setVisibility(View.INVISIBLE);
        nivdonnee.setVisibility(View.INVISIBLE);
        resultattitredonnee.setVisibility(View.INVISIBLE);
        nivbon.setVisibility(View.INVISIBLE);
        resultattitrebon.setVisibility(View.INVISIBLE);
        questionsuiv.setVisibility(View.INVISIBLE);
        listeReponse.setVisibility(View.VISIBLE);
        nivdonnee.setVisibility(View.VISIBLE);
        bouton41.setVisibility(View.INVISIBLE);
        bouton42.setVisibility(View.INVISIBLE);
        bouton43.setVisibility(View.INVISIBLE);
        bouton44.setVisibility(View.INVISIBLE);

        // The subject image is requested at up to 600 by 600. The identifier is appended straight
        // after "image", so it must begin with a slash, as every identifier in the level tables
        // does.
        String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + identif + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimage).into(niv);

        question.setText(textequestion);

        // Each answer gets its own lookup. The flag tells only the correct answer's callback to
        // also fill nivbon and resultattitrebon.
        rechercherCategorie(0, rep1, indbon==0);
        rechercherCategorie(1, rep2, indbon==1);
        rechercherCategorie(2, rep3, indbon==2);
        rechercherCategorie(3, rep4, indbon==3);
        // Identifier of the correct answer. A pick is checked by identifier rather than by row
        // position, because rows are added in the order their lookups reply.
        final String idbon;
        if(indbon==0){
            idbon=rep1;
        } else if(indbon==1){
            idbon=rep2;
        } else if(indbon==2){
            idbon=rep3;
        } else {
            idbon=rep4;
        }

        listeReponse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View vue, int position, long id) {
                // Reads the tapped row from the adapter of the current question.
                final DonneesCategorie dc = (DonneesCategorie) monAdapteurReponses.getItem(position);
                Picasso.with(getActivity()).load(dc.getUrlimage()).into(nivdonnee);
                resultattitredonnee.setText(dc.getCategNom());
                // The row is correct when its identifier equals idbon. For example, with indbon 2
                // only the row built from rep3 matches.
                if (dc.getCategIdf().equals(idbon)) {
                    iconedonnee.setImageResource(R.drawable.ic_navigation_accept);
                    // The list is hidden once this handler ends, which allows only one pick per
                    // question.
                    nombrecorrect++;
                } else {
                    iconedonnee.setImageResource(R.drawable.ic_navigation_cancel);
                }
                // With numeroQuestion at 2 and two right answers, this shows "2 / 3".
                resultat.setText(nombrecorrect + " / " + (numeroQuestion + 1));
                // Bound again on every pick, so this button opens the topic page of the answer
                // just chosen.
                boutonreponsemauvaise.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActiviteTopic.class);
                        intent.putExtra("extra_ident", dc.getCategIdf());
                        startActivity(intent);
                    }
                });
                cadreres.setVisibility(View.VISIBLE);
                resultat.setVisibility(View.VISIBLE);
                nivdonnee.setVisibility(View.VISIBLE);
                resultattitredonnee.setVisibility(View.VISIBLE);
                nivbon.setVisibility(View.VISIBLE);
                resultattitrebon.setVisibility(View.VISIBLE);
                questionsuiv.setVisibility(View.VISIBLE);
                listeReponse.setVisibility(View.INVISIBLE);
            }
        });

        // Opens the topic page of the correct answer. It is bound once per question, before any
        // pick.
        boutonreponse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActiviteTopic.class);
                intent.putExtra("extra_ident", idbon);
                startActivity(intent);
            }
        });
    }

    /**
     * Four-picture variant. rep1 to rep4 are image identifiers loaded into niv41 to niv44, the
     * player picks with the matching button, and montrerBon shows the outcome. listeReponse and
     * niv are not touched here.
     */
    private void afficherQuatre(final String textequestion, final String identif, final String rep1, final String rep2, final String rep3, final String rep4, final int indbon) {
        question.setVisibility(View.VISIBLE);
        titretopic.setVisibility(View.VISIBLE);
        question.setText(textequestion);
        rechercherInfos(identif, titretopic);
        niv41.setVisibility(View.VISIBLE);
        niv42.setVisibility(View.VISIBLE);
        niv43.setVisibility(View.VISIBLE);
        niv44.setVisibility(View.VISIBLE);
        bouton41.setVisibility(View.VISIBLE);
        bouton42.setVisibility(View.VISIBLE);
        bouton43.setVisibility(View.VISIBLE);
        bouton44.setVisibility(View.VISIBLE);
        cadreres.setVisibility(View.INVISIBLE);
        // Each answer image uses the same 600 by 600 request as the subject image of list
        // questions.
        String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + rep1 + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimage).into(niv41);
        urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + rep2 + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimage).into(niv42);
        urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + rep3 + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimage).into(niv43);
        urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + rep4 + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimage).into(niv44);

        // Same choice as in afficherQuestion: every indbon other than 0, 1 or 2 selects rep4.
        final String identBon;
        if(indbon==0){
            identBon=rep1;
        } else if(indbon==1){
            identBon=rep2;
        } else if(indbon==2){
            identBon=rep3;
        } else {
            identBon=rep4;
        }
        // Each button passes its fixed slot index and identifier, so montrerBon can compare the
        // slot index with indbon.
        bouton41.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                montrerBon(0, indbon, rep1, identBon);
            }
        });
        bouton42.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                montrerBon(1, indbon, rep2, identBon);
            }
        });
        bouton43.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                montrerBon(2, indbon, rep3, identBon);
            }
        });
        bouton44.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                montrerBon(3, indbon, rep4, identBon);
            }
        });

        boutonreponse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActiviteTopic.class);
                intent.putExtra("extra_ident", identBon);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the outcome of a four-picture pick. indice is the tapped slot, bon is the correct
     * slot, and idfchoisi and idfbon are their identifiers. For example, tapping slot 1 when bon
     * is 3 shows the cancel icon and leaves the score unchanged.
     */
    private void montrerBon(int indice, int bon, String idfchoisi, String idfbon) {
        // The artist name of the chosen picture is filled asynchronously into resultattitredonnee.
        rechercherPeintre(idfchoisi, resultattitredonnee);
        resultattitredonnee.setVisibility(View.VISIBLE);
        // Copies the subject name already in titretopic. If that lookup has not returned yet, the
        // copy holds the older text.
        resultattitrebon.setText(titretopic.getText());
        resultattitrebon.setVisibility(View.VISIBLE);
        if(bon==indice){
            iconedonnee.setImageResource(R.drawable.ic_navigation_accept);
            nombrecorrect++;
        } else {
            iconedonnee.setImageResource(R.drawable.ic_navigation_cancel);
        }
        // Both result images reuse the 600 by 600 URL form, so they match the URLs already
        // requested for the answer slots.
        String urlimagechoisi = "https://usercontent.googleapis.com/freebase/v1/image" + idfchoisi + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimagechoisi).into(nivdonnee);
        nivdonnee.setVisibility(View.VISIBLE);
        String urlimagebon = "https://usercontent.googleapis.com/freebase/v1/image" + idfbon + "?maxwidth=600&maxheight=600&key=" + CLE_GOOGLE;
        Picasso.with(getActivity()).load(urlimagebon).into(nivbon);
        nivbon.setVisibility(View.VISIBLE);

        // Hiding the four buttons allows only one pick per question.
        bouton41.setVisibility(View.INVISIBLE);
        bouton42.setVisibility(View.INVISIBLE);
        bouton43.setVisibility(View.INVISIBLE);
        bouton44.setVisibility(View.INVISIBLE);
        cadreres.setVisibility(View.VISIBLE);
        resultat.setVisibility(View.VISIBLE);
        questionsuiv.setVisibility(View.VISIBLE);
        // Same correct-over-answered display as for list questions.
        resultat.setText(nombrecorrect + " / " + (numeroQuestion + 1));
        // Bound again on every pick, so this button opens the topic page of the chosen picture.
        boutonreponsemauvaise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActiviteTopic.class);
                intent.putExtra("extra_ident", idfchoisi);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs when the next-question handler passes the last question. By then numeroQuestion equals
     * the question count, so a five-question level needs nombrecorrect of 5 to reach the level.
     */
    private void finNiveau() {
        // The level is only reached when every answer was correct
        if(nombrecorrect==numeroQuestion) {
            ((ActiviteJeux)getActivity()).atteindreNiveau(niveauIdent);
        }
        // Swaps in the end screen with the level, the score and the question count.
        // commitAllowingStateLoss lets the swap go ahead even after the activity's state has been
        // saved.
        FragmentManager ftr = getActivity().getSupportFragmentManager();
        Fragment frag = FragJeuFin.nouvelleInstance(niveauIdent, nombrecorrect, numeroQuestion);
        ftr.beginTransaction().replace(R.id.content_frame, frag, FragJeu.TAG_FRAGMENT).commitAllowingStateLoss();
    }

    /**
     * Fetches the localised name of topic idf and writes it into tv, but only if the player is
     * still on the question that made the request.
     */
    private void rechercherInfos(String idf, final TextView tv) {
        String filtre = "&filter=/type/object/name";
        // The device language code, lower-cased, asks the topic service for names in that
        // language.
        String lcase = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        String urlfreebase = "https://www.googleapis.com/freebase/v1/topic" + idf + "?lang=" + lcase + filtre + "&key=" + CLE_GOOGLE;
        // A snapshot of the question index, compared in the callback to spot replies that arrive
        // after the player has moved on.
        final int question = numeroQuestion;
        JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // The name is expected at property -> "/type/object/name" -> values[0].value.
                    // A missing key or an empty values array throws JSONException, and tv is left
                    // unchanged, as it is when the player has moved on to another question.
                    JSONObject jsortie = response.getJSONObject("property");
                    if (jsortie != null && jsortie.has("/type/object/name") && question == numeroQuestion) {
                        String nom = ((JSONObject) jsortie
                                .getJSONObject("/type/object/name")
                                .getJSONArray("values")
                                .get(0))
                                .getString("value");
                        tv.setText(nom);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the text view keeps its current text.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        ((ActiviteJeux) getActivity()).getRequestQueue().add(req);
    }

    /**
     * Same request pattern as rechercherInfos, but it filters on the artist property and reads the
     * first value's "text" field instead of "value".
     */
    private void rechercherPeintre(String idf, final TextView tv) {
        String filtre = "&filter=/visual_art/artwork/artist";
        String lcase = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        String urlfreebase = "https://www.googleapis.com/freebase/v1/topic" + idf + "?lang=" + lcase + filtre + "&key=" + CLE_GOOGLE;
        // Snapshot of the question index, as in rechercherInfos. A reply for an earlier question
        // leaves tv unchanged.
        final int question = numeroQuestion;
        JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // A missing property object, a missing artist key or an empty values array
                    // ends in the JSONException handler, and tv keeps its text.
                    JSONObject jsortie = response.getJSONObject("property");
                    if (jsortie != null && jsortie.has("/visual_art/artwork/artist") && question == numeroQuestion) {
                        String nom = ((JSONObject) jsortie
                                .getJSONObject("/visual_art/artwork/artist")
                                .getJSONArray("values")
                                .get(0))
                                .getString("text");
                        tv.setText(nom);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the chosen picture then shows no artist name.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        ((ActiviteJeux) getActivity()).getRequestQueue().add(req);
    }

    /**
     * Looks up one answer's name and adds it to the current question's adapter. An answer whose
     * lookup fails or has no name never shows up in the list. pos records the original slot, 0 to
     * 3.
     */
    private void rechercherCategorie(final int pos, final String idf, final boolean correct) {
        // Uses the same name filter and language as rechercherInfos, so rows show localised names.
        String filtre = "&filter=/type/object/name";
        String lcase = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        String urlfreebase = "https://www.googleapis.com/freebase/v1/topic" + idf + "?lang=" + lcase + filtre + "&key=" + CLE_GOOGLE;
        // Snapshot checked in the callback, so replies for an earlier question never reach the new
        // adapter.
        final int question = numeroQuestion;
        JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsortie = response.getJSONObject("property");
                    // An answer that comes back once the player has moved on is dropped.
                    if (jsortie != null && jsortie.has("/type/object/name") && question == numeroQuestion) {
                        final String nom = ((JSONObject) jsortie
                                .getJSONObject("/type/object/name")
                                .getJSONArray("values")
                                .get(0))
                                .getString("value");
                        // Builds one row: its original slot, identifier, name, and a 300 by 300
                        // thumbnail URL. The item-click handler later loads that URL for the
                        // picked answer.
                        DonneesCategorie dc = new DonneesCategorie();
                        dc.setPosition(pos);
                        dc.setCategIdf(idf);
                        dc.setCategNom(nom);
                        String urlimage = "https://usercontent.googleapis.com/freebase/v1/image" + idf + "?maxwidth=300&maxheight=300&key=" + CLE_GOOGLE;
                        dc.setUrlimage(urlimage);
                        monAdapteurReponses.ajouterCategorie(dc);
                        // Only the correct answer fills the reveal panel, ahead of any pick, so
                        // the panel is ready when the result is shown. The image is loaded only
                        // while the fragment still has an activity.
                        if(correct) {
                            if (getActivity() != null) {
                                Picasso.with(getActivity()).load(urlimage).into(nivbon);
                            }
                            resultattitrebon.setText(nom);
                        }
                    }
                } catch (JSONException e) {
                    // A reply without the expected name structure adds no row, so the list can end
                    // up with fewer than four answers.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A failed lookup is only logged, and that answer never appears in the list.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        ((ActiviteJeux) getActivity()).getRequestQueue().add(req);
    }

    /**
     * Chooses the level by niveauIdent and shows the question at numeroQuestion. Each of the six
     * branches holds three parallel tables: subject identifiers, four answer identifiers per
     * question, and the index of the correct answer. The three tables in a branch must have the
     * same length. An identifier that matches no branch shows nothing and binds no next-question
     * handler.
     */
    private void demarrerJeu() {
        // A level starts from no correct answer; one restored after its first question keeps the
        // score saved with it.
        if (numeroQuestion == 0) nombrecorrect=0;
        // Five-question level using list answers and the painter question text.
        if(niveauIdent.equals(getResources().getString(R.string.achievement_beginner))) {
            final String[] objetN1 = {"/m/0jbg2", "/m/01_x23", "/m/044v1q", "/m/02ktqh", "/m/02lst2"};
            String[] reponseN10 = {"/m/060_7", "/m/04lg6", "/m/06466", "/m/020bg"};
            String[] reponseN11 = {"/m/058w5", "/m/07_m2", "/m/01xnj", "/m/0bskv2"};
            String[] reponseN12 = {"/m/07_m2", "/m/09_xn", "/m/063mx", "/m/02mbk"};
            String[] reponseN13 = {"/m/0bskv2", "/m/063mx", "/m/058w5", "/m/0gshm"};
            String[] reponseN14 = {"/m/0ktf5", "/m/0h82x", "/m/0gsc1", "/m/060_7"};
            final String[][] repondreN1 = {reponseN10, reponseN11, reponseN12, reponseN13, reponseN14};
            // correct1[i] is the index of the right answer inside repondreN1[i]. For question 0 it
            // is 1, so the second entry of reponseN10 is correct.
            final int[] correct1 = {1, 2, 0, 3, 1};
            // Shows question 0 on a fresh start, or the restored question after recreation.
            afficherQuestion(getResources().getString(R.string.jeuquestionpeintre), objetN1[numeroQuestion], repondreN1[numeroQuestion][0], repondreN1[numeroQuestion][1], repondreN1[numeroQuestion][2], repondreN1[numeroQuestion][3], correct1[numeroQuestion]);
            // Advances the index first, then shows the next question or ends the level. After the
            // fifth tap in this branch the index is 5, which fails the length check and calls
            // finNiveau.
            questionsuiv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    numeroQuestion++;
                    if (numeroQuestion < repondreN1.length) {
                        afficherQuestion(getResources().getString(R.string.jeuquestionpeintre), objetN1[numeroQuestion], repondreN1[numeroQuestion][0], repondreN1[numeroQuestion][1], repondreN1[numeroQuestion][2], repondreN1[numeroQuestion][3], correct1[numeroQuestion]);
                    } else {
                        finNiveau();
                    }
                }
            });
        } else if(niveauIdent.equals(getResources().getString(R.string.achievement_visual_artists))) {
            // Ten-question level with list answers, using the same painter question text as the
            // beginner level.
            final String[] objetN2 = {"/m/03yxmcr", "/m/064jbcy", "/m/05b7z9h", "/m/0b86k6", "/m/0479_q", "/m/03wh6f", "/m/066p_t", "/m/02p2btp", "/m/045vclv", "/m/07vkdf"};
            String[] reponseN20 = {"/m/060_7", "/m/04lg6", "/m/0bw2x", "/m/020bg"};
            String[] reponseN21 = {"/m/0cdn_", "/m/09_xn", "/m/063mx", "/m/0h7vt"};
            String[] reponseN22 = {"/m/01xnj", "/m/0gct_", "/m/02y23", "/m/01dqt1"};
            String[] reponseN23 = {"/m/09_xn", "/m/02y23", "/m/060_7", "/m/0g_6k"};
            String[] reponseN24 = {"/m/063mx", "/m/0h82x", "/m/05vlsf", "/m/07_m2"};
            String[] reponseN25 = {"/m/0c43g", "/m/02mbk", "/m/016s03", "/m/0gsc1"};
            String[] reponseN26 = {"/m/0233w", "/m/01xnj", "/m/054fvw", "/m/0gsc1"};
            String[] reponseN27 = {"/m/0gct_", "/m/0342rt", "/m/0jh2y", "/m/02k2xv"};
            String[] reponseN28 = {"/m/0c43g", "/m/05vlsf", "/m/0gshm", "/m/07_m2"};
            String[] reponseN29 = {"/m/0jh2y", "/m/0gct_", "/m/0342rt", "/m/054fvw"};
            final String[][] repondreN2 = {reponseN20, reponseN21, reponseN22, reponseN23, reponseN24, reponseN25, reponseN26, reponseN27, reponseN28, reponseN29};
            // Parallel to repondreN2. For example, question 0 expects index 2, the third entry of
            // reponseN20.
            final int[] correct2 = {2, 3, 0, 1, 3, 1, 0, 3, 2, 0};
            afficherQuestion(getResources().getString(R.string.jeuquestionpeintre), objetN2[numeroQuestion], repondreN2[numeroQuestion][0], repondreN2[numeroQuestion][1], repondreN2[numeroQuestion][2], repondreN2[numeroQuestion][3], correct2[numeroQuestion]);
            questionsuiv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    numeroQuestion++;
                    if (numeroQuestion < repondreN2.length) {
                        afficherQuestion(getResources().getString(R.string.jeuquestionpeintre), objetN2[numeroQuestion], repondreN2[numeroQuestion][0], repondreN2[numeroQuestion][1], repondreN2[numeroQuestion][2], repondreN2[numeroQuestion][3], correct2[numeroQuestion]);
                    } else {
                        finNiveau();
                    }
                }
            });
        } else if(niveauIdent.equals(getResources().getString(R.string.achievement_museums))) {
            // Ten-question level with list answers, using the museum question text.
            final String[] objetN3 = {"/m/04gdr", "/m/09c7b", "/m/06jsf", "/m/01hlq3", "/m/0cfjp", "/m/017qyk", "/m/01hb3", "/m/01hfkb", "/m/0q9h2", "/m/07wrxk"};
            String[] reponseN30 = {"/m/02_286", "/m/05qtj", "/m/06y57", "/m/056_y"};
            String[] reponseN31 = {"/m/06y57", "/m/06c62", "/m/02_286", "/m/04jpl"};
            String[] reponseN32 = {"/m/0k3p", "/m/02_286", "/m/05ywg", "/m/06mxs"};
            String[] reponseN33 = {"/m/0d6lp", "/m/056_y", "/m/06gmr", "/m/0pmn7"};
            String[] reponseN34 = {"/m/05qtj", "/m/056_y", "/m/09949m", "/m/031y2"};
            String[] reponseN35 = {"/m/0d6lp", "/m/06y57", "/m/06pr6", "/m/02_286"};
            String[] reponseN36 = {"/m/06gmr", "/m/02_286", "/m/06y57", "/m/04jpl"};
            String[] reponseN37 = {"/m/05ywg", "/m/06c62", "/m/06pr6", "/m/0d6lp"};
            String[] reponseN38 = {"/m/02_286", "/m/06y57", "/m/04jpl", "/m/01_d4"};
            String[] reponseN39 = {"/m/056_y", "/m/04swd", "/m/0156q", "/m/0d9jr"};
            final String[][] repondreN3 = {reponseN30, reponseN31, reponseN32, reponseN33, reponseN34, reponseN35, reponseN36, reponseN37, reponseN38, reponseN39};
            // Parallel to repondreN3. For example, question 1 expects index 2, the third entry of
            // reponseN31.
            final int[] correct3 = {1, 2, 0, 1, 3, 2, 3, 1, 0, 2};
            afficherQuestion(getResources().getString(R.string.jeuquestionmusee), objetN3[numeroQuestion], repondreN3[numeroQuestion][0], repondreN3[numeroQuestion][1], repondreN3[numeroQuestion][2], repondreN3[numeroQuestion][3], correct3[numeroQuestion]);
            questionsuiv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    numeroQuestion++;
                    if (numeroQuestion < repondreN3.length) {
                        afficherQuestion(getResources().getString(R.string.jeuquestionmusee), objetN3[numeroQuestion], repondreN3[numeroQuestion][0], repondreN3[numeroQuestion][1], repondreN3[numeroQuestion][2], repondreN3[numeroQuestion][3], correct3[numeroQuestion]);
                    } else {
                        finNiveau();
                    }
                }
            });
        } else if(niveauIdent.equals(getResources().getString(R.string.achievement_paintings))) {
            // The only level that uses the four-picture layout. Each answer identifier here is
            // loaded as an image.
            final String[] objetN4 = {"/m/07_m2", "/m/063mx", "/m/0ktf5", "/m/02nsp", "/m/060_7", "/m/058w5", "/m/03869", "/m/0435m", "/m/015ymr", "/m/0bw2x"};
            String[] reponseN40 = {"/m/05t3cc", "/m/037t7s", "/m/05zj4l", "/m/0g4r7f1"};
            String[] reponseN41 = {"/m/0jbg2", "/m/0g4mfn", "/m/01_x23", "/m/07gw5k0"};
            String[] reponseN42 = {"/m/0g4r7f1", "/m/065xlr", "/m/04g3t7", "/m/032228"};
            String[] reponseN43 = {"/m/07vkdf", "/m/01f3_n", "/m/046vwzn", "/m/02ktqh"};
            String[] reponseN44 = {"/m/07vkdf", "/m/02qxry_", "/m/03qr2f7", "/m/02zj5n"};
            String[] reponseN45 = {"/m/06ffxn", "/m/03qqwhb", "/m/02k1j0", "/m/028b6tm"};
            String[] reponseN46 = {"/m/02vnvjj", "/m/0czmmv", "/m/075w3w4", "/m/05zjn50"};
            String[] reponseN47 = {"/m/04dmh_z", "/m/076rp5", "/m/07hfq0", "/m/03qb2mw"};
            String[] reponseN48 = {"/m/09rnvs3", "/m/03qb6xk", "/m/0468r35", "/m/066mx8w"};
            String[] reponseN49 = {"/m/0g4r7z6", "/m/05v184", "/m/0fgpt_", "/m/03d1sy5"};
            final String[][] repondreN4 = {reponseN40, reponseN41, reponseN42, reponseN43, reponseN44, reponseN45, reponseN46, reponseN47, reponseN48, reponseN49};
            // Passed to afficherQuatre, where montrerBon compares it with the slot index of the
            // tapped button.
            final int[] correct4 = {1, 3, 0, 1, 3, 2, 1, 0, 0, 2};
            afficherQuatre(getResources().getString(R.string.jeuquestiontableau), objetN4[numeroQuestion], repondreN4[numeroQuestion][0], repondreN4[numeroQuestion][1], repondreN4[numeroQuestion][2], repondreN4[numeroQuestion][3], correct4[numeroQuestion]);
            questionsuiv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    numeroQuestion++;
                    if (numeroQuestion < repondreN4.length) {
                        afficherQuatre(getResources().getString(R.string.jeuquestiontableau), objetN4[numeroQuestion], repondreN4[numeroQuestion][0], repondreN4[numeroQuestion][1], repondreN4[numeroQuestion][2], repondreN4[numeroQuestion][3], correct4[numeroQuestion]);
                    } else {
                        finNiveau();
                    }
                }
            });
        } else if(niveauIdent.equals(getResources().getString(R.string.achievement_movements))) {
            // Ten-question level with list answers, using the movements question text.
            final String[] objetN5 = {"/m/09vb52v", "/m/032228", "/m/0jbg2", "/m/0bnqnkw", "/m/06w85x", "/m/026tsq0", "/m/09jxh48", "/m/0gy5xw7", "/m/0bnm56n", "/m/0j8kv0t"};
            String[] reponseN50 = {"/m/01b8q0", "/m/03xj1", "/m/0160zb", "/m/02q1f4l"};
            String[] reponseN51 = {"/m/09ff3", "/m/096jl", "/m/04lx1", "/m/01k12m"};
            String[] reponseN52 = {"/m/04lx1", "/m/01k12m", "/m/01vrkm", "/m/096jl"};
            String[] reponseN53 = {"/m/017vjg", "/m/0pybl", "/m/049xrv", "/m/0c3v8gh"};
            String[] reponseN54 = {"/m/0194x", "/m/0c3v8gh", "/m/04lx1", "/m/09ff3"};
            String[] reponseN55 = {"/m/049xrv", "/m/096jl", "/m/0160zb", "/m/06hsk"};
            String[] reponseN56 = {"/m/09ff3", "/m/0c3v8gh", "/m/07wk3m", "/m/01k12m"};
            String[] reponseN57 = {"/m/021y0c", "/m/04lx1", "/m/01b8q0", "/m/0160zb"};
            String[] reponseN58 = {"/m/01b8q0", "/m/04lx1", "/m/015r61", "/m/0160zb"};
            String[] reponseN59 = {"/m/096jl", "/m/049xrv", "/m/0c3v8gh", "/m/0g6pl"};
            final String[][] repondreN5 = {reponseN50, reponseN51, reponseN52, reponseN53, reponseN54, reponseN55, reponseN56, reponseN57, reponseN58, reponseN59};
            // Parallel to repondreN5. For example, question 4 expects index 0, the first entry of
            // reponseN54.
            final int[] correct5 = {1, 3, 2, 1, 0, 3, 2, 0, 2, 3};
            afficherQuestion(getResources().getString(R.string.jeuquestionmouvements), objetN5[numeroQuestion], repondreN5[numeroQuestion][0], repondreN5[numeroQuestion][1], repondreN5[numeroQuestion][2], repondreN5[numeroQuestion][3], correct5[numeroQuestion]);
            questionsuiv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    numeroQuestion++;
                    if (numeroQuestion < repondreN5.length) {
                        afficherQuestion(getResources().getString(R.string.jeuquestionmouvements), objetN5[numeroQuestion], repondreN5[numeroQuestion][0], repondreN5[numeroQuestion][1], repondreN5[numeroQuestion][2], repondreN5[numeroQuestion][3], correct5[numeroQuestion]);
                    } else {
                        finNiveau();
                    }
                }
            });
        } else if(niveauIdent.equals(getResources().getString(R.string.achievement_sculpture))) {
            // Five-question level with list answers, using the painter question text.
            final String[] objetN6 = {"/m/072p8", "/m/04gkwms", "/m/0953j", "/m/03yscml", "/m/047brnl"};
            String[] reponseN60 = {"/m/043pz0", "/m/058w5", "/m/0jph6", "/m/0g_lz"};
            String[] reponseN61 = {"/m/01_gcy", "/m/0wgm", "/m/039xt", "/m/0h82x"};
            String[] reponseN62 = {"/m/058w5", "/m/0ktf5", "/m/01f78w", "/m/0wg4"};
            String[] reponseN63 = {"/m/0wgm", "/m/0j56d", "/m/058w5", "/m/0261pbr"};
            String[] reponseN64 = {"/m/01xws", "/m/0jph6", "/m/0g_lz", "/m/0h82x"};
            final String[][] repondreN6 = {reponseN60, reponseN61, reponseN62, reponseN63, reponseN64};
            // Parallel to repondreN6. For example, question 3 expects index 3, the last entry of
            // reponseN63.
            final int[] correct6 = {2, 1, 0, 3, 0};
            afficherQuestion(getResources().getString(R.string.jeuquestionpeintre), objetN6[numeroQuestion], repondreN6[numeroQuestion][0], repondreN6[numeroQuestion][1], repondreN6[numeroQuestion][2], repondreN6[numeroQuestion][3], correct6[numeroQuestion]);
            questionsuiv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    numeroQuestion++;
                    if (numeroQuestion < repondreN6.length) {
                        afficherQuestion(getResources().getString(R.string.jeuquestionpeintre), objetN6[numeroQuestion], repondreN6[numeroQuestion][0], repondreN6[numeroQuestion][1], repondreN6[numeroQuestion][2], repondreN6[numeroQuestion][3], correct6[numeroQuestion]);
                    } else {
                        finNiveau();
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The level is written only when it is set. Without it, the restore would set niveauIdent
        // to null.
        if (niveauIdent != null) {
            outState.putString("tagbundleident", niveauIdent);
        }
        outState.putInt("tagquestion", numeroQuestion);
        outState.putInt("tagetat", nombrecorrect);
    }
}
