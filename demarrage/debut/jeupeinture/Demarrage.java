/*
 * ServeurFreebase is started, then ActiviteArtiQuiz is launched under Robolectric with native
 * graphics. The main looper is pumped until the drawer and the account header are filled. The app
 * name, each drawer entry and the account line are printed, and the window is drawn into a PNG.
 * Robolectric runs posted main-thread work only when told to, so without the pumping the drawer
 * and header would still be empty when read.
 */
package debut.jeupeinture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import freebase.ServeurFreebase;

/**
 * The start: Robolectric, the app's host here, creates the manifest's launcher activity beside the
 * Freebase stand-in, waits until the screen has settled, prints what it shows and saves a
 * screenshot as target/demarrage.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        ServeurFreebase.demarrer();
        ActiviteArtiQuiz activite = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup().get();
        ListView tiroir = (ListView) activite.findViewById(R.id.tiroir_liste);
        TextView email = (TextView) activite.findViewById(R.id.tiroir_titre_compte);
        // Each round sleeps 50 ms so background threads can answer, then runs 100 ms of queued
        // main-thread work. The loop stops once the drawer has at least 4 entries and the e-mail
        // text is non-empty. After 100 rounds (about 5 s) it goes on without failing.
        for (int i = 0; i < 100 && (tiroir.getCount() < 4 || email.getText().length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Twenty more rounds (about 1 s real, 2 s of looper time) run in any case, so work posted
        // after the header appeared is also drawn.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("=== " + activite.getString(R.string.app_name) + " ===");
        System.out.println("Drawer:");
        for (int i = 0; i < tiroir.getCount(); i++) {
            System.out.println("  " + ((DonneesCategorie) tiroir.getItemAtPosition(i)).getCategNom());
        }
        System.out.println("Account: " + ((TextView) activite.findViewById(R.id.tiroir_titre_personne)).getText() + " <" + email.getText() + ">");
        View decor = activite.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so a zero width or height would make
        // createBitmap throw.
        Bitmap image = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(image));
        // The path is relative to the working directory. try-with-resources closes the file even
        // if compress throws.
        try (FileOutputStream sortie = new FileOutputStream("target/demarrage.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Screenshot: target/demarrage.png");
    }
}
