/*
 * Checks the paintings of a topic opened through TopicTest.topic: the grid for several kinds of
 * topic, the full-screen ViewPager opened by a touch on the grid, the info actions, and the rating
 * dialog. The rating test rates a painting, reads back the latest Plus moment through a separate
 * client, and checks that a new activity shows the saved rating. tableaux, page and pleinEcran are
 * package-private so that other tests can open the same screens.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.MomentBuffer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's paintings: the grid for each kind of topic, the full-screen pager and the rating. */
@RunWith(RobolectricTestRunner.class)
public class TableauxTest {

    @BeforeClass
    public static void serveur() throws Exception {
        // Runs once before the class, ahead of any activity, since every grid waits on answers to
        // the app's requests.
        Outils.serveur();
    }

    static RecyclerView tableaux(ActiviteTopic a, final int nombre) throws Exception {
        // The paintings button replaces the topic screen with the grid, and the grid is only
        // looked up after two looper rounds.
        a.findViewById(R.id.topictableaux).performClick();
        Outils.patienter(2);
        final RecyclerView grille = (RecyclerView) a.findViewById(R.id.gridView1);
        // Polls the adapter's count, because the grid may still be empty or partly filled when
        // first found.
        Outils.attendre(nombre + " paintings", () -> grille.getAdapter().getItemCount() == nombre);
        return grille;
    }

    @Test
    public void grillePourChaqueSorteDeTopic() throws Exception {
        // One topic of each kind, movement, museum, subject and form, each with its own expected
        // number of paintings.
        tableaux(TopicTest.topic("/m/mv_cubisme", "Cubism"), 2);
        tableaux(TopicTest.topic("/m/mu_moma", "Museum of Modern Art"), 6);
        tableaux(TopicTest.topic("/m/su_guerre", "War"), 2);
        RecyclerView estampes = tableaux(TopicTest.topic("/m/fo_estampe", "Print"), 1);
        DonneesPeinture vague = (DonneesPeinture) ((AdapteurTableauxRecycle) estampes.getAdapter()).getItem(0);
        assertEquals("The Great Wave off Kanagawa", vague.getTitre());
        assertEquals("Hokusai", vague.getNomPeintre());
    }

    static View page(ViewPager pager, String titre) {
        // Only pages the pager has already built are its children, so the searched page must be
        // among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (titre.equals(((TextView) page.findViewById(R.id.tableautitre)).getText().toString())) return page;
        }
        // An AssertionError naming the title, rather than a null the caller would trip on later.
        throw new AssertionError("no page " + titre);
    }

    /** Opens van Gogh's paintings full screen at the second one. */
    static ViewPager pleinEcran(ActiviteTopic a) throws Exception {
        // Van Gogh's grid holds 4 paintings, and a touch on child 1 must open the pager at item 1.
        RecyclerView grille = tableaux(a, 4);
        Outils.toucher(grille, grille.getChildAt(1));
        Outils.patienter(5);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pagertableau);
        assertEquals(1, pager.getCurrentItem());
        return pager;
    }

    @Test
    public void pleinEcranGlisserEtInfo() throws Exception {
        ActiviteTopic a = TopicTest.topic("/m/07_m2", "Vincent van Gogh");
        ViewPager pager = pleinEcran(a);
        View tournesols = page(pager, "Sunflowers");
        assertEquals("Vincent van Gogh", ((TextView) tournesols.findViewById(R.id.tableaupeintre)).getText().toString());
        // Moving to item 2 makes the third painting's page current before its info button is
        // clicked.
        pager.setCurrentItem(2);
        Outils.patienter(3);
        page(pager, "Self-Portrait with Bandaged Ear").findViewById(R.id.infoPeintureBouton).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("/m/oe_autoportrait_oreille", info.getStringExtra(ActiviteTopic.EXTRA_IDENT));
    }

    /** A topic of no known type: its paintings are all those with an image; the info action. */
    @Test
    public void grilleSansTypeEtInfo() throws Exception {
        ActiviteTopic a = TopicTest.topic("/m/05qtj", "Paris");
        a.findViewById(R.id.topictableaux).performClick();
        Outils.patienter(2);
        final RecyclerView grille = (RecyclerView) a.findViewById(R.id.gridView1);
        // A topic of no known type lists all 82 paintings that have an image.
        Outils.attendre("the 82 paintings", () -> grille.getAdapter().getItemCount() == 82);
        // The info action starts a topic with the same ident, Paris's.
        shadowOf(a).clickMenuItem(R.id.actioninfo);
        assertEquals("/m/05qtj", shadowOf(a).getNextStartedActivity().getStringExtra(ActiviteTopic.EXTRA_IDENT));
    }

    @Test
    public void noterEcritUnMoment() throws Exception {
        ActiviteTopic a = TopicTest.topic("/m/07_m2", "Vincent van Gogh");
        View bouton = page(pleinEcran(a), "Sunflowers").findViewById(R.id.ratingBarPeintureBouton);
        // closed before its connection is made
        bouton.performClick();
        // Executing pending transactions makes the dialog findable by its tag at once, so it can
        // be dismissed right away.
        a.getFragmentManager().executePendingTransactions();
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("tagfragentdialognote")).dismiss();
        a.getFragmentManager().executePendingTransactions();
        // Looper rounds after the dismissal let any late connection callback run before the second
        // opening.
        Outils.patienter(2);

        bouton.performClick();
        Outils.patienter(3);
        DialogFragment note = (DialogFragment) a.getFragmentManager().findFragmentByTag("tagfragentdialognote");
        // The dialog's title joins the painter and the painting with " - ".
        assertEquals("Vincent van Gogh - Sunflowers", shadowOf(note.getDialog()).getTitle().toString());
        RatingBar barre = (RatingBar) note.getDialog().findViewById(R.id.ratingBarPeinture);
        // setRating alone leaves the dialog open.
        barre.setRating(2);
        assertTrue(note.getDialog().isShowing());
        // DPAD_RIGHT moves the bar one step, from 2 to 3, and that change closes the dialog; the
        // moment read later holds 3.0.
        barre.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Outils.patienter(2);
        assertFalse(note.getDialog() != null && note.getDialog().isShowing());

        final JSONObject[] resultat = new JSONObject[1];
        // A separate Plus client reads back the latest moment; the one-element array carries the
        // result out of the callback.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Plus.API).build();
        client.connect();
        Outils.patienter(1);
        Plus.MomentsApi.load(client, 1, null, null, null, "me").setResultCallback(new ResultCallback<Moments.LoadMomentsResult>() {
            @Override
            public void onResult(Moments.LoadMomentsResult r) {
                MomentBuffer dernier = r.getMomentBuffer();
                try {
                    // The moment's result JSON with the target's URL added under "cible"; any
                    // parsing error becomes an AssertionError inside the callback.
                    resultat[0] = new JSONObject(dernier.get(0).getResult().toString())
                            .put("cible", dernier.get(0).getTarget().getUrl());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        Outils.patienter(1);
        // The moment's target is the painting's Freebase URL.
        assertEquals("https://www.freebase.com/m/037t7s", resultat[0].getString("cible"));
        assertEquals("Sunflowers", resultat[0].getString("name"));
        assertEquals("3.0", resultat[0].getJSONObject("reviewRating").getString("ratingValue"));

        // A new topic activity opened at the same painting must show the saved rating of 3 on its
        // page.
        final RatingBar page = (RatingBar) page(pleinEcran(TopicTest.topic("/m/07_m2", "Vincent van Gogh")), "Sunflowers")
                .findViewById(R.id.ratingBarPeinture);
        Outils.attendre("the page's rating", () -> page.getRating() == 3f);
    }
}
