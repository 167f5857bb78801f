/*
 * Sends searches to ActiviteArtiQuiz the way the system delivers them, through a new ACTION_SEARCH
 * intent while the search action view is expanded. The tests check the results list and its pages
 * of 10, paging without duplicates after a recreation, the empty view, and the recent-query
 * suggestions read through the app's content provider and then cleared. Private fields of the
 * activity are reached by reflection, and waits go through Outils.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A search from the action bar: its results page by page, and the recent suggestions. */
@RunWith(RobolectricTestRunner.class)
public class RechercheTest {

    /**
     * The provider's query URI: its authority followed by the SearchManager suggest path.
     */
    private static final Uri SUGGESTIONS = Uri.parse("content://" + ContentProviderSuggestionsMots.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);

    @BeforeClass
    public static void serveur() throws Exception {
        Outils.serveur();
    }

    private static Object champ(ActiviteArtiQuiz a, String nom) throws Exception {
        // The field is private to ActiviteArtiQuiz, so reflection makes it readable; the tests use
        // it for the search item and the search view.
        Field champ = ActiviteArtiQuiz.class.getDeclaredField(nom);
        champ.setAccessible(true);
        return champ.get(a);
    }

    /** From the gallery, the action bar's search box opened and the text sent. */
    private static ActivityController<ActiviteArtiQuiz> rechercher(String texte) throws Exception {
        // Opens the gallery, expands the action bar's search item, then hands an ACTION_SEARCH
        // intent to the running activity through newIntent.
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup();
        final ListView tiroir = (ListView) c.get().findViewById(R.id.tiroir_liste);
        Outils.attendre("the drawer", () -> tiroir.getCount() == 4);
        tiroir.performItemClick(null, 1, 1);
        Outils.patienter(3);
        MenuItemCompat.expandActionView((MenuItem) champ(c.get(), "itemRecherche"));
        c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, texte));
        Outils.patienter(3);
        return c;
    }

    private static int suggestions(ActiviteArtiQuiz a, String texte) {
        // The selection " ?" takes texte as its only argument; the cursor is closed when the try
        // block ends, after its row count is read.
        try (Cursor c = a.getContentResolver().query(SUGGESTIONS, null, " ?", new String[] {texte}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void resultatsParPagesEtTopic() throws Exception {
        ActiviteArtiQuiz a = rechercher("the").get();
        // The results replace the gallery, so the categories list is no longer in the view tree.
        assertNull(a.findViewById(R.id.listechoixcateg));
        // Once the query is sent, the search box is iconified and collapsed again.
        assertTrue(((SearchView) champ(a, "searchView")).isIconified());
        assertFalse(MenuItemCompat.isActionViewExpanded((MenuItem) champ(a, "itemRecherche")));
        final ListView resultats = (ListView) a.findViewById(R.id.listView1);
        Outils.attendre("ten results", () -> resultats.getCount() == 10);
        View premier = resultats.getChildAt(0);
        assertEquals("The Birth of Venus", ((TextView) premier.findViewById(R.id.nom)).getText().toString());
        assertEquals("Artwork", ((TextView) premier.findViewById(R.id.type)).getText().toString());
        Outils.image((ImageView) premier.findViewById(R.id.image));

        // Selecting row 9, the last row of the first page, asks for the next page.
        resultats.setSelection(9);
        Outils.attendre("the next page", () -> resultats.getCount() == 20);

        resultats.performItemClick(null, 0, 0);
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals("/m/01_x23", topic.getStringExtra(ActiviteTopic.EXTRA_IDENT));
    }

    /** Turned on its first page, then scrolled to the end: each result once, as without the turn. */
    @Test
    public void resultatsTournesSansDoublons() throws Exception {
        ActivityController<ActiviteArtiQuiz> c = rechercher("the");
        final ListView premiere = (ListView) c.get().findViewById(R.id.listView1);
        Outils.attendre("the first page", () -> premiere.getCount() == 10);
        // Recreated with one page loaded, then scrolled to the end with auBout.
        c.recreate();
        ListView resultats = (ListView) c.get().findViewById(R.id.listView1);
        Outils.auBout(resultats);
        HashSet<String> topics = new HashSet<>();
        for (int i = 0; i < resultats.getCount(); i++) {
            topics.add(((DonneesRecherche) resultats.getItemAtPosition(i)).getMid());
        }
        // 46 rows and 46 distinct mids mean no result was loaded twice across pages.
        assertEquals(46, resultats.getCount());
        assertEquals(46, topics.size());
    }

    @Test
    public void aucunResultat() throws Exception {
        ActiviteArtiQuiz a = rechercher("zzz").get();
        Outils.patienter(3);
        assertEquals(0, ((ListView) a.findViewById(R.id.listView1)).getCount());
        // With no result, the listevide view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.listevide).getVisibility());
    }

    @Test
    public void suggestionsRecentesEtEffacement() throws Exception {
        final ActiviteArtiQuiz a = rechercher("Monet").get();
        // The query "Monet" has been saved, and the prefix "Mon" finds it exactly once.
        Outils.attendre("the saved query", () -> suggestions(a, "Mon") == 1);
        // fewer results than a page: one more page, empty, is asked for, and no other
        ListView resultats = (ListView) a.findViewById(R.id.listView1);
        Outils.patienter(10);
        // getEndroit at 20 after ten rounds means two pages of 10 were asked for and no third.
        assertEquals(20, ((AdapteurRecherche) resultats.getAdapter()).getEndroit());
        // The clear action removes the saved queries, so the same prefix now finds none.
        shadowOf(a).clickMenuItem(R.id.actioneffacer);
        Outils.patienter(2);
        assertEquals(0, suggestions(a, "Mon"));
    }
}
