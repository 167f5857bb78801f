/*
 * Tests casting paintings from ActiviteTopic: opening one without casting posts no notification.
 * Pressing Cast saves a route and session id in the activity's preferences. Opening a painting
 * then posts a notification that leads back to that painting. A new activity rejoins the same
 * session. Pressing Cast again clears both ids and disconnects the client.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Casting a painting to the stand-in Cast device, rejoining its session, and forgetting it. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @BeforeClass
    public static void serveur() throws Exception {
        Outils.serveur();
    }

    private static void boutonCast(ActiviteTopic a) {
        // The Cast control is found by its visible text and clicked.
        Outils.texte(a.getWindow().getDecorView(), "Cast").performClick();
    }

    /** Opens the painting at that position of van Gogh's paintings full screen. */
    private static void ouvrir(ActiviteTopic a, int position) throws Exception {
        RecyclerView grille = TableauxTest.tableaux(a, 4);
        Outils.toucher(grille, grille.getChildAt(position));
        Outils.patienter(10);
    }

    private static GoogleApiClient clientCast(ActiviteTopic a) throws Exception {
        // The client is read by reflection from the private field mApiClient, so renaming that
        // field breaks this helper.
        Field champ = ActiviteTopic.class.getDeclaredField("mApiClient");
        champ.setAccessible(true);
        return (GoogleApiClient) champ.get(a);
    }

    private static Notification notification(Context c) {
        // Returns the notification posted with id 100, or null if none was posted.
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    @Test
    public void diffuserRejoindreEtOublier() throws Exception {
        final ActiviteTopic a = TopicTest.topic("/m/07_m2", "Vincent van Gogh");
        ouvrir(a, 0);
        // Without casting, opening a painting must not post the notification.
        assertNull(notification(a));

        final ActiviteTopic b = TopicTest.topic("/m/07_m2", "Vincent van Gogh");
        boutonCast(b);
        // getPreferences(0) uses a private file keyed by the activity's class name. That is why
        // every ActiviteTopic instance, including the one made later, shares these values.
        final SharedPreferences preferences = b.getPreferences(0);
        // The session id is saved asynchronously after Cast is pressed, hence the wait.
        Outils.attendre("the receiver's session", () -> preferences.getString(ActiviteTopic.PREF_SESSION_ID, null) != null);
        assertEquals("cast:appareil-1", preferences.getString(ActiviteTopic.PREF_ROUTE_ID, null));
        String session = preferences.getString(ActiviteTopic.PREF_SESSION_ID, null);

        ouvrir(b, 1);
        Outils.attendre("the notification", () -> notification(b) != null);
        Notification n = notification(b);
        assertEquals("Sunflowers", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vincent van Gogh", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The last saved intent of the content PendingIntent is the one that opens ActiviteTopic,
        // and it must carry the painting's ident.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        Intent ouvre = intents[intents.length - 1];
        assertEquals(ActiviteTopic.class.getName(), ouvre.getComponent().getClassName());
        assertEquals("/m/037t7s", ouvre.getStringExtra(ActiviteTopic.EXTRA_IDENT));

        final ActiviteTopic recree = TopicTest.topic("/m/07_m2", "Vincent van Gogh");
        ouvrir(recree, 0);
        // A third activity opening painting 0 changes the notification's title. The unchanged
        // session id below shows that the session was rejoined, not replaced.
        Outils.attendre("the notification of the rejoined session", () -> "The Starry Night".equals(notification(recree).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(session, preferences.getString(ActiviteTopic.PREF_SESSION_ID, null));

        // The client is captured before the second press so its state can be checked after the
        // disconnect.
        GoogleApiClient client = clientCast(recree);
        assertTrue(client.isConnected());
        boutonCast(recree);
        Outils.patienter(2);
        // Pressing Cast again must remove both the route and the session id and disconnect the
        // client, all within two settle rounds.
        assertNull(preferences.getString(ActiviteTopic.PREF_ROUTE_ID, null));
        assertNull(preferences.getString(ActiviteTopic.PREF_SESSION_ID, null));
        assertFalse(client.isConnected());
    }
}
