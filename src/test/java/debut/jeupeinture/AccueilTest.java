/*
 * Tests the main screen on first start, with the server started once for the class. The drawer
 * opens with the account name and e-mail, and the API connection follows stop and start. The four
 * drawer entries survive a recreation and are named in the device language.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen on a first start: the drawer open, its entries and the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

    @BeforeClass
    public static void serveur() throws Exception {
        Outils.serveur();
    }

    @Test
    public void tiroirOuvertAvecLeCompte() throws Exception {
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup();
        final ActiviteArtiQuiz a = c.get();
        final TextView email = (TextView) a.findViewById(R.id.tiroir_titre_compte);
        // The account arrives asynchronously, so the checks wait until the e-mail text is
        // non-empty.
        Outils.attendre("the account", () -> email.getText().length() > 0);
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals("Camille Martin", ((TextView) a.findViewById(R.id.tiroir_titre_personne)).getText().toString());
        assertEquals("camille.martin@example.org", email.getText().toString());

        // stopped, the activity lets its connection go, and takes it again when it starts
        c.pause().stop();
        // After pause and stop, the client must already be disconnected. No waiting happens
        // between the stop and this check.
        assertFalse(a.getApiClient().isConnected());
        c.start();
        // Starting again must reconnect. That happens asynchronously, hence the wait.
        Outils.attendre("the connection again", () -> a.getApiClient().isConnected());
    }

    @Test
    public void tiroirGardeSesEntreesApresRecreation() throws Exception {
        ActivityController<ActiviteArtiQuiz> c = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup();
        final ListView tiroir = (ListView) c.get().findViewById(R.id.tiroir_liste);
        Outils.attendre("four drawer entries", () -> tiroir.getCount() == 4);
        // recreate() builds a new activity instance. The new list is read straight away, without
        // waiting, so the entries must be there on creation.
        c.recreate();
        ListView recree = (ListView) c.get().findViewById(R.id.tiroir_liste);
        assertEquals(4, recree.getCount());
        assertEquals("Chronology", ((DonneesCategorie) recree.getItemAtPosition(3)).getCategNom());
    }

    /**
     * Builds a fresh activity so the entries are named in the Locale default at creation time,
     * then waits for four entries and returns their names in order.
     */
    private static List<String> entrees() throws Exception {
        ActiviteArtiQuiz a = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup().get();
        final ListView tiroir = (ListView) a.findViewById(R.id.tiroir_liste);
        Outils.attendre("four drawer entries", () -> tiroir.getCount() == 4);
        List<String> noms = new ArrayList<>();
        for (int i = 0; i < 4; i++) noms.add(((DonneesCategorie) tiroir.getItemAtPosition(i)).getCategNom());
        return noms;
    }

    @Test
    public void entreesDuTiroirDansLaLangueDeLAppareil() throws Exception {
        // The first call runs under the current default Locale and expects the English names.
        assertEquals(Arrays.asList("Game", "Visual arts", "Geolocation", "Chronology"), entrees());
        Locale avant = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals(Arrays.asList("Jeu", "Arts visuels", "Géolocalisation", "Chronologie"), entrees());
        } finally {
            Locale.setDefault(avant);
        }
    }
}
