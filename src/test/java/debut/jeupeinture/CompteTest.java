/*
 * Tests the account screen opened from the drawer header. It covers the action bar tabs and the
 * account fields, the favourites list with paging, info, single and overlapping deletions, and
 * that going to the account twice after the chronology still leaves one account fragment after a
 * recreation. The notes helper sets up the Google+ ratings each favourites test reads.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.ItemScope;
import com.google.android.gms.plus.model.moments.Moment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The account screen from the drawer header: its tabs, the account and the rated paintings. */
@RunWith(RobolectricTestRunner.class)
public class CompteTest {

    /**
     * Thirteen paintings are rated in this order. The last, /m/oe_danse, is the newest and comes
     * first in the list.
     */
    private static final String[] OEUVRES = {"/m/0jbg2", "/m/01_x23", "/m/044v1q", "/m/02ktqh", "/m/02lst2", "/m/037t7s",
        "/m/05t3cc", "/m/05zj4l", "/m/0g4r7f1", "/m/oe_david", "/m/oe_baiser", "/m/oe_olympia", "/m/oe_danse"};
    /** The one rating written without the painting's title. */
    private static final String SANS_TITRE = "/m/01_x23";

    @BeforeClass
    public static void serveur() throws Exception {
        Outils.serveur();
    }

    /**
     * Waits for the API connection, since the account button needs it. Then clicks the header's
     * account button and lets three rounds of work run.
     */
    static ActiviteArtiQuiz compte() throws Exception {
        final ActiviteArtiQuiz a = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup().get();
        Outils.attendre("the connection", () -> a.getApiClient().isConnected());
        a.findViewById(R.id.tiroir_bouton_compte).performClick();
        Outils.patienter(3);
        return a;
    }

    @Test
    public void ongletsEtCompteEnTete() throws Exception {
        ActiviteArtiQuiz a = compte();
        ActionBar barre = a.getSupportActionBar();
        // The account screen puts the action bar in tab mode with Account and Favourites tabs.
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, barre.getNavigationMode());
        assertEquals(2, barre.getTabCount());
        assertEquals("Account", barre.getTabAt(0).getText().toString());
        assertEquals("Favourites", barre.getTabAt(1).getText().toString());
        assertEquals("Camille Martin", TopicTest.texte(a, R.id.comptenom));
        assertEquals("camille.martin@example.org", TopicTest.texte(a, R.id.compteemail));
        Outils.image((ImageView) a.findViewById(R.id.comptecouverture));
        Outils.image((ImageView) a.findViewById(R.id.comptephoto));

        barre.selectTab(barre.getTabAt(1));
        // Selecting the second tab must move the ViewPager to page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pagersommet)).getCurrentItem());

        ((ListView) a.findViewById(R.id.tiroir_liste)).performItemClick(null, 3, 3);
        Outils.patienter(3);
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, barre.getNavigationMode());
    }

    /** The Google+ server stand-in holds exactly the given ratings, the last one newest. */
    private static void notes(String... oeuvres) throws Exception {
        // A separate client on the application context talks to the same Google+ server as the
        // app, so the ratings it writes are the ones the app loads.
        final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Plus.API).build();
        client.connect();
        Outils.patienter(1);
        // A one-element array lets the anonymous callback set a flag the loop can read. The loop
        // loads up to 100 ratings, removes each, and repeats until a load returns none.
        final boolean[] vide = {false};
        while (!vide[0]) {
            Plus.MomentsApi.load(client, 100, null, null, null, "me").setResultCallback(new ResultCallback<Moments.LoadMomentsResult>() {
                @Override
                public void onResult(Moments.LoadMomentsResult r) {
                    vide[0] = r.getMomentBuffer().getCount() == 0;
                    for (int i = 0; i < r.getMomentBuffer().getCount(); i++) Plus.MomentsApi.remove(client, r.getMomentBuffer().get(i).getId());
                }
            });
            Outils.patienter(1);
        }
        // Ratings are written in argument order with the value 4.0. The target URL is the Freebase
        // site address followed by the id. The description is "Peintre " plus the id, and the
        // title is "Titre " plus the id, except null for SANS_TITRE.
        for (String oeuvre : oeuvres) {
            String url = "https://www.freebase.com" + oeuvre;
            ItemScope note = new ItemScope.Builder().setRatingValue("4.0").build();
            String titre = oeuvre.equals(SANS_TITRE) ? null : "Titre " + oeuvre;
            ItemScope critique = new ItemScope.Builder().setName(titre).setUrl(url).setDescription("Peintre " + oeuvre)
                    .setReviewRating(note).build();
            Plus.MomentsApi.write(client, new Moment.Builder().setTarget(new ItemScope.Builder().setUrl(url).build()).setResult(critique).build());
        }
    }

    @Test
    public void favorisParPagesSupprimerEtInfo() throws Exception {
        notes(OEUVRES);
        ActiviteArtiQuiz a = compte();
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(1));
        Outils.patienter(3);
        final ListView favoris = (ListView) a.findViewById(R.id.favorisliste);
        // Thirteen ratings but twelve rows: the first page holds twelve, newest first, so row 0 is
        // /m/oe_danse.
        assertEquals(12, favoris.getCount());
        View premier = favoris.getChildAt(0);
        assertEquals("Peintre /m/oe_danse", ((TextView) premier.findViewById(R.id.momentauteur)).getText().toString());
        assertEquals("Titre /m/oe_danse", ((TextView) premier.findViewById(R.id.momenttitre)).getText().toString());
        assertEquals(4.0f, ((RatingBar) premier.findViewById(R.id.ratingBarPeinture)).getRating(), 0);

        premier.findViewById(R.id.momentinfo).performClick();
        // The info button must start ActiviteTopic with the row's ident.
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("/m/oe_danse", info.getStringExtra(ActiviteTopic.EXTRA_IDENT));

        // Showing row 11, the last one, must load the next page, bringing the count to 13.
        favoris.setSelection(11);
        Outils.attendre("the second page", () -> favoris.getCount() == 13);

        // the row without a title, drawn in a row view that had one, as the list recycles them
        View sansTitre = favoris.getAdapter().getView(11, favoris.getAdapter().getView(0, null, favoris), favoris);
        assertEquals("Peintre " + SANS_TITRE, ((TextView) sansTitre.findViewById(R.id.momentauteur)).getText().toString());
        assertEquals("", ((TextView) sansTitre.findViewById(R.id.momenttitre)).getText().toString());

        favoris.setSelection(0);
        Outils.patienter(2);
        // Deleting /m/oe_danse leaves 12 rows, with /m/oe_olympia now first.
        favoris.getChildAt(0).findViewById(R.id.momentsuppr).performClick();
        Outils.patienter(3);
        assertEquals(12, favoris.getCount());
        assertEquals("Peintre /m/oe_olympia", ((TextView) favoris.getChildAt(0).findViewById(R.id.momentauteur)).getText().toString());

        // two rows deleted before either removal is done
        View deuxieme = favoris.getChildAt(1);
        favoris.getChildAt(0).findViewById(R.id.momentsuppr).performClick();
        deuxieme.findViewById(R.id.momentsuppr).performClick();
        Outils.patienter(3);
        // Deleting /m/oe_olympia and /m/oe_baiser together leaves 10 rows, and /m/oe_david, next
        // in newest-first order, becomes first.
        assertEquals(10, favoris.getCount());
        assertEquals("Peintre /m/oe_david", ((TextView) favoris.getChildAt(0).findViewById(R.id.momentauteur)).getText().toString());
    }

    /** The account, twice, after the chronology: only the account, once, even after a recreation. */
    @Test
    public void compteDeuxFoisApresLaChronologie() throws Exception {
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup();
        final ActiviteArtiQuiz a = c.get();
        final ListView tiroir = (ListView) a.findViewById(R.id.tiroir_liste);
        Outils.attendre("the connection and the drawer", () -> a.getApiClient().isConnected() && tiroir.getCount() == 4);
        // Drawer entry 3 opens the chronology first, and then the account is opened twice.
        tiroir.performItemClick(null, 3, 3);
        Outils.patienter(3);
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.tiroir_bouton_compte).performClick();
            Outils.patienter(3);
        }
        c.recreate();
        Outils.patienter(3);
        // After the recreation, the chronology's grid must be gone.
        assertNull(c.get().findViewById(R.id.histoiregrille));
        int comptes = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragCompte) comptes++;
        }
        // Counting the FragCompte instances among all fragments must give exactly one, so neither
        // the second click nor the recreation added another.
        assertEquals(1, comptes);
    }
}
