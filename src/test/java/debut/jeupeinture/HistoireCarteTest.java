/*
 * Opens the drawer's chronology and art map entries in ActiviteArtiQuiz and checks their contents
 * against the server started before the class. The chronology grid is filtered by a year typed in
 * an EditText and sent with the Done action; the tests check the filter, an empty year, rows
 * keeping their state across two recreations, and paging without duplicates after a recreation.
 * The map test finds museum labels by their text and clicks one to start a topic. The entree
 * helpers put every test into a known drawer entry, and the Outils helpers give the app's
 * callbacks time to run.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The drawer's chronology (artists born before a year) and art map (the museums). */
@RunWith(RobolectricTestRunner.class)
public class HistoireCarteTest {

    @BeforeClass
    public static void serveur() throws Exception {
        // Runs once before the class, ahead of any activity, since every test waits on answers to
        // the app's requests.
        Outils.serveur();
    }

    private static ActiviteArtiQuiz entree(int position) throws Exception {
        // A new activity taken through its whole setup, then the drawer entry at position opened.
        return entree(Robolectric.buildActivity(ActiviteArtiQuiz.class).setup(), position);
    }

    private static ActiviteArtiQuiz entree(ActivityController<ActiviteArtiQuiz> c, int position) throws Exception {
        // Takes a controller rather than building one, so a test can open several drawer entries
        // in the same activity and recreate it afterwards; it waits for the drawer's 4 rows,
        // clicks the row, then gives three looper rounds for the new screen to lay out.
        final ActiviteArtiQuiz a = c.get();
        final ListView tiroir = (ListView) a.findViewById(R.id.tiroir_liste);
        Outils.attendre("the drawer", () -> tiroir.getCount() == 4);
        tiroir.performItemClick(null, position, position);
        Outils.patienter(3);
        return a;
    }

    private static String ligne(GridView grille, int position) {
        // getChildAt counts only laid-out children, so the position must be on screen; the result
        // joins name and dates as "name | dates".
        TextView nom = (TextView) grille.getChildAt(position).findViewById(R.id.peintrenom);
        TextView dates = (TextView) grille.getChildAt(position).findViewById(R.id.peintredates);
        return nom.getText() + " | " + dates.getText();
    }

    @Test
    public void artistesNesAvantLAnnee() throws Exception {
        ActiviteArtiQuiz a = entree(3);
        final GridView grille = (GridView) a.findViewById(R.id.histoiregrille);
        EditText annee = (EditText) a.findViewById(R.id.histoireanneefin);
        // The year field starts at the current calendar year, so the first list holds artists born
        // before this year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), annee.getText().toString());
        Outils.attendre("the artists", () -> grille.getCount() == 20);
        assertEquals("Frida Kahlo | July 6, 1907\nJuly 13, 1954", ligne(grille, 0));
        // The first two rows show their peintreborne view turned differently, 0 degrees for the
        // first and 180 for the second.
        assertEquals(0f, grille.getChildAt(0).findViewById(R.id.peintreborne).getRotation(), 0);
        assertEquals(180f, grille.getChildAt(1).findViewById(R.id.peintreborne).getRotation(), 0);

        annee.setText("1500");
        annee.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Outils.attendre("the artists born before 1500", () -> grille.getCount() == 6);
        assertEquals("Titian | 1488\nAugust 27, 1576", ligne(grille, 0));

        // An empty year sent with Done leaves the grid on the previous filter's 6 artists.
        annee.setText("");
        annee.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Outils.patienter(3);
        assertEquals(6, grille.getCount());

        // A grid click starts the topic of the artist at position 0, whose ident is then checked.
        grille.performItemClick(null, 0, 0);
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals("/m/ar_titien", topic.getStringExtra(ActiviteTopic.EXTRA_IDENT));
    }

    /**
     * Opened after the gallery, the chronology, recreated twice, shows alone, with the year typed
     * just before.
     */
    @Test
    public void chronologieSeuleApresRecreation() throws Exception {
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup();
        // The gallery opens first and the chronology second, so both have been shown before the
        // recreations.
        entree(c, 1);
        EditText annee = (EditText) entree(c, 3).findViewById(R.id.histoireanneefin);
        annee.setText("1500");
        annee.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Two recreations with looper rounds between them check that the typed year and the filter
        // survive more than one restore.
        c.recreate();
        Outils.patienter(3);
        c.recreate();
        final GridView grille = (GridView) c.get().findViewById(R.id.histoiregrille);
        Outils.attendre("the artists born before 1500", () -> grille.getCount() > 0);
        Outils.patienter(3);
        assertEquals("1500", ((EditText) c.get().findViewById(R.id.histoireanneefin)).getText().toString());
        for (int i = 0; i < grille.getCount(); i++) {
            String naissance = ((DonneesPeinture) grille.getItemAtPosition(i)).getNaissance();
            // The comparison is on strings: "1488" sorts before "1500" because '4' is less than
            // '5' at the second character.
            assertTrue(naissance, naissance.compareTo("1500") < 0);
        }
        assertTrue(c.get().findViewById(R.id.histoiregrille).isShown());
        assertNull(c.get().findViewById(R.id.listechoixcateg));
        // content_frame holds one child, so the chronology is shown without the gallery's fragment
        // restored next to it.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content_frame)).getChildCount());
    }

    /** Turned on its first page, then scrolled to the end: each artist once, as without the turn. */
    @Test
    public void chronologieTourneeSansDoublons() throws Exception {
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup();
        final GridView premiere = (GridView) entree(c, 3).findViewById(R.id.histoiregrille);
        Outils.attendre("the first page", () -> premiere.getCount() == 20);
        // Recreated with only the first page loaded, then scrolled to the end with auBout.
        c.recreate();
        GridView grille = (GridView) c.get().findViewById(R.id.histoiregrille);
        Outils.auBout(grille);
        HashSet<String> artistes = new HashSet<>();
        for (int i = 0; i < grille.getCount(); i++) {
            artistes.add(((DonneesPeinture) grille.getItemAtPosition(i)).getIdentifiant());
        }
        // 54 rows and 54 distinct identifiers mean no artist was loaded twice across pages.
        assertEquals(54, grille.getCount());
        assertEquals(54, artistes.size());
    }

    @Test
    public void carteDesMusees() throws Exception {
        ActiviteArtiQuiz a = entree(2);
        final android.view.View cadre = a.findViewById(R.id.content_frame);
        // Outils.texte only returns shown TextViews, so this waits until the museum label is
        // visible.
        Outils.attendre("the museums", () -> Outils.texte(cadre, "Musée d'Orsay") != null);
        // The first child of the frame is expected to hold 25 child views.
        assertEquals(25, ((android.view.ViewGroup) ((android.view.ViewGroup) cadre).getChildAt(0)).getChildCount());
        // Clicking the label starts a topic activity whose ident is checked next.
        Outils.texte(cadre, "Louvre").performClick();
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals("/m/04gdr", topic.getStringExtra(ActiviteTopic.EXTRA_IDENT));
    }
}
