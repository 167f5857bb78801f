/*
 * Drives ActiviteTopic under Robolectric after Outils.serveur() has run once for the class. Each
 * test builds the screen from an intent carrying a topic id or a deep link, and waits until the
 * expected title shows. It then checks the fields filled for each kind of topic (artist, artwork,
 * movement, place) and the intents started by its rows, buttons and menu items. Small helpers
 * build the screen, read its texts and rows and capture the next started intent, so each test is a
 * series of clicks and equality checks.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusShare;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The topic screen: its fields for each kind of topic, its buttons, sharing, about and deep links. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * Runs once for the whole class, before the first activity is built.
     */
    @BeforeClass
    public static void serveur() throws Exception {
        Outils.serveur();
    }

    static ActiviteTopic topic(Intent intent, final String titre) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist when
        // texte reads R.id.topictitre.
        final ActiviteTopic a = Robolectric.buildActivity(ActiviteTopic.class, intent).setup().get();
        // The title is the condition polled: a wrong id or title keeps it false, and the wait is
        // labelled with the expected title.
        Outils.attendre(titre, () -> titre.equals(texte(a, R.id.topictitre)));
        // An extra wait after the title, before the caller asserts the other fields.
        Outils.patienter(5);
        return a;
    }

    static ActiviteTopic topic(String ident, String titre) throws Exception {
        // The id travels in EXTRA_IDENT, the same extra that tapping a row puts in the next intent
        // (see artisteDatesImagesLiensEtBoutons).
        return topic(new Intent().putExtra(ActiviteTopic.EXTRA_IDENT, ident), titre);
    }

    static String texte(android.app.Activity a, int id) {
        // The cast means a missing id fails with a NullPointerException and a non-text view with a
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lignes(ActiviteTopic a) {
        LinearLayout ll = (LinearLayout) a.findViewById(R.id.lltopic);
        StringBuilder noms = new StringBuilder();
        // Appends each child's topicnom text and a ';', skipping children without that view, so
        // rows Louvre and Leonardo da Vinci give "Louvre;Leonardo da Vinci;" and an empty layout
        // gives "".
        for (int i = 0; i < ll.getChildCount(); i++) {
            TextView nom = (TextView) ll.getChildAt(i).findViewById(R.id.topicnom);
            if (nom != null) noms.append(nom.getText()).append(';');
        }
        return noms.toString();
    }

    private static Intent clic(ActiviteTopic a, View vue) {
        vue.performClick();
        // getNextStartedActivity removes the recorded intent and gives null when the click started
        // nothing, so each click's intent is read right after it.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void artisteDatesImagesLiensEtBoutons() throws Exception {
        ActiviteTopic a = topic("/m/04lg6", "Leonardo da Vinci");
        assertEquals("Italian painter, engineer and scientist of the Renaissance.", texte(a, R.id.personnedescription));
        assertEquals("Apr 15, 1452", texte(a, R.id.topicdebut));
        assertEquals("May 2, 1519", texte(a, R.id.topicfin));
        Outils.image((ImageView) a.findViewById(R.id.personneimage2));
        // Only one extra image is expected, so the third slot keeps no drawable.
        assertNull(((ImageView) a.findViewById(R.id.personneimage3)).getDrawable());
        assertEquals("Renaissance;", lignes(a));
        // The map button stays hidden for a person.
        assertEquals(View.GONE, a.findViewById(R.id.topiccarte).getVisibility());

        LinearLayout ll = (LinearLayout) a.findViewById(R.id.lltopic);
        // The last child of lltopic is the movement row, and clicking it opens another topic
        // screen for that id.
        Intent ligne = clic(a, ll.getChildAt(ll.getChildCount() - 1));
        assertEquals("/m/mv_renaissance", ligne.getStringExtra(ActiviteTopic.EXTRA_IDENT));

        Intent youtube = clic(a, a.findViewById(R.id.topicyoutube));
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        // The YouTube search query is the topic name, read from the search_query parameter of the
        // ACTION_VIEW URI.
        assertEquals("Leonardo da Vinci", youtube.getData().getQueryParameter("search_query"));

        Intent wiki = clic(a, a.findViewById(R.id.topicwikipedia));
        // The link uses the Wikipedia page id (curid) rather than a page title.
        assertEquals("http://en.wikipedia.org/wiki/index.html?curid=18079", wiki.getDataString());
    }

    @Test
    public void oeuvreMouvementEtLieu() throws Exception {
        ActiviteTopic oeuvre = topic("/m/0jbg2", "Mona Lisa");
        // For an artwork, the begun and completed years fill the same start and end fields that a
        // person's birth and death dates use.
        assertEquals("1503", texte(oeuvre, R.id.topicdebut));
        assertEquals("1519", texte(oeuvre, R.id.topicfin));
        assertEquals("Louvre;Leonardo da Vinci;", lignes(oeuvre));

        ActiviteTopic mouvement = topic("/m/mv_cubisme", "Cubism");
        assertEquals("1907", texte(mouvement, R.id.topicdebut));
        assertEquals("1922", texte(mouvement, R.id.topicfin));
        assertEquals("Pablo Picasso;", lignes(mouvement));

        ActiviteTopic lieu = topic("/m/04gdr", "Louvre");
        Intent carte = clic(lieu, lieu.findViewById(R.id.topiccarte));
        // The geo URI gives latitude then longitude twice, once as the centre and once as the
        // labelled query point, at zoom 15.
        assertEquals("geo:48.8606,2.3376?z=15&q=48.8606,2.3376(Louvre)", carte.getDataString());
    }

    @Test
    public void partage() throws Exception {
        ActiviteTopic a = topic("/m/0jbg2", "Mona Lisa");
        shadowOf(a).clickMenuItem(R.id.actionpartage);
        Intent partage = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, partage.getAction());
        // The shared text is " - " followed by the title and the tag, and the assertion pins this
        // exact form.
        assertEquals(" - Mona Lisa #Art", partage.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://www.freebase.com/m/0jbg2?lang=en", partage.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
    }

    @Test
    public void lienProfond() throws Exception {
        // A deep link carries the topic id in deep_link_id instead of EXTRA_IDENT, and reaching
        // the expected title is the whole check.
        Intent lien = new Intent(PlusShare.ACTION_DEEP_LINK, Uri.parse("vnd.google.deeplink://link/?deep_link_id=/m/044v1q"));
        topic(lien, "The Starry Night");
    }

    private static void aPropos(FragmentActivity a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.actionapropos);
        Outils.patienter(2);
        // The dialog is found by the fragment tag the activity uses, so renaming that tag breaks
        // this lookup.
        DialogFragment apropos = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("tagfragentdialogapropos");
        assertTrue(apropos.getDialog().isShowing());
        String message = ((TextView) apropos.getDialog().findViewById(android.R.id.message)).getText().toString();
        // Passing the message as the failure text shows the whole dialog text when either the
        // version or the store URL is missing.
        assertTrue(message, message.contains("1.0") && message.contains(ActiviteArtiQuiz.URL_STORE));
    }

    @Test
    public void aProposDesDeuxActivites() throws Exception {
        // The same about check runs on the quiz activity and on a topic screen, since both offer
        // the menu item.
        aPropos(Robolectric.buildActivity(ActiviteArtiQuiz.class).setup().get());
        aPropos(topic("/m/0jbg2", "Mona Lisa"));
    }
}
