/*
 * Drives ActiviteArtiQuiz under Robolectric through its drawer's gallery entry and checks what the
 * app builds from the server's answers: the five category names, the entity grid filled in pages
 * of 20, the grid replaced when another category is chosen, and the topic intent started by a
 * touch. The second test stops the activity's request queue during the first layout, to check
 * categories that arrive after the list is shown and a one-column grid on a narrow screen. Each
 * assertion follows an Outils wait, either a polled condition or a fixed number of looper rounds.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The drawer's visual arts: the categories, each one's grid, its pages and a tap on an entity. */
@RunWith(RobolectricTestRunner.class)
public class GalerieTest {

    @BeforeClass
    public static void serveur() throws Exception {
        // Runs once before the tests of this class, ahead of any activity, because every check
        // waits on answers to the app's requests.
        Outils.serveur();
    }

    /**
     * Reads the title of the DonneesPeinture at that position in the grid's adapter; the casts
     * only hold for a grid backed by AdapteurEntitiesRecycle.
     */
    private static String nom(RecyclerView grille, int position) {
        return ((DonneesPeinture) ((AdapteurEntitiesRecycle) grille.getAdapter()).getItem(position)).getTitre();
    }

    @Test
    public void categoriesGrillesPagesEtTopic() throws Exception {
        final ActiviteArtiQuiz a = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup().get();
        final ListView tiroir = (ListView) a.findViewById(R.id.tiroir_liste);
        // adapteurTabs is private, so it is read by reflection; the drawer's 4 rows alone do not
        // prove that the 5 categories have arrived.
        final Field categoriesChargees = ActiviteArtiQuiz.class.getDeclaredField("adapteurTabs");
        categoriesChargees.setAccessible(true);
        Outils.attendre("the drawer and the categories", () -> tiroir.getCount() == 4
                && ((AdapteurCategEntites) categoriesChargees.get(a)).getCount() == 5);
        // Drawer row 1 opens the gallery; performItemClick reaches the list's item listener
        // without any row view.
        tiroir.performItemClick(null, 1, 1);
        Outils.patienter(2);

        ListView categories = (ListView) a.findViewById(R.id.listechoixcateg);
        List<String> noms = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) noms.add(((DonneesCategorie) categories.getItemAtPosition(i)).getCategNom());
        assertEquals(Arrays.asList("Visual artist", "Art period or movement", "Art owner", "Art subject", "Visual art form"), noms);

        final RecyclerView artistes = (RecyclerView) a.findViewById(R.id.entitegrille);
        Outils.attendre("the first page of artists", () -> artistes.getAdapter().getItemCount() == 20);
        assertEquals("Vincent van Gogh", nom(artistes, 0));
        // Showing row 19, the last row of the first page, makes the grid ask for the next page,
        // which brings the count from 20 to 40.
        artistes.scrollToPosition(19);
        Outils.attendre("the next page", () -> artistes.getAdapter().getItemCount() == 40);

        // Choosing the second category replaces the grid, so the view is looked up again rather
        // than reusing artistes.
        categories.performItemClick(null, 1, 1);
        Outils.patienter(2);
        final RecyclerView mouvements = (RecyclerView) a.findViewById(R.id.entitegrille);
        Outils.attendre("the movements", () -> mouvements.getAdapter().getItemCount() == 20);
        assertEquals("Renaissance", nom(mouvements, 0));
        // Checks the row view as well as the adapter item, so the title is shown to have been
        // bound into R.id.peintrenom.
        assertEquals("Renaissance", ((TextView) mouvements.getChildAt(0).findViewById(R.id.peintrenom)).getText().toString());

        // RecyclerView has no performItemClick, so a real down and up touch is sent at the middle
        // of the first child.
        Outils.toucher(mouvements, mouvements.getChildAt(0));
        Outils.patienter(5);
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(ActiviteTopic.class.getName(), topic.getComponent().getClassName());
        assertEquals("/m/mv_renaissance", topic.getStringExtra("extra_ident"));
    }

    /** The categories that answer once the list shows, and a screen too narrow for two columns. */
    @Test
    public void categoriesTardivesEtEcranEtroit() throws Exception {
        // A 160dp-wide screen; the final assertion expects the grid to fall back to a single
        // column at this width.
        RuntimeEnvironment.setQualifiers("w160dp-h480dp");
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).create();
        final ActiviteArtiQuiz a = c.get();
        // the answers to the drawer's and the first category's requests wait on the main looper
        // while the queue stops: the other categories' requests will wait in it
        Thread.sleep(1500);
        a.getQueue().stop();
        // The rest of the lifecycle runs with the queue stopped, so the list is first shown with
        // only the one category already answered.
        c.start().postCreate(null).resume().visible();
        Outils.patienter(2);
        ListView tiroir = (ListView) a.findViewById(R.id.tiroir_liste);
        assertEquals(4, tiroir.getCount());
        tiroir.performItemClick(null, 1, 1);
        Outils.patienter(2);
        final ListView categories = (ListView) a.findViewById(R.id.listechoixcateg);
        assertEquals(1, categories.getCount());
        // Restarting the queue lets the held requests run; the list already on screen must then
        // grow to all 5 categories.
        a.getQueue().start();
        Outils.attendre("the other categories", () -> categories.getCount() == 5);
        assertEquals(1, ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.entitegrille)).getLayoutManager()).getSpanCount());
    }
}
