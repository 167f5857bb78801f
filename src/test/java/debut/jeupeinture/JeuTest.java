/*
 * Plays quiz levels of ActiviteJeux under Robolectric: levels are reached from the drawer of
 * ActiviteArtiQuiz, questions are waited for by title and answered by category id, and the score
 * line and end screen are checked. What winning gives is read back through a separate Games
 * client, which loads the achievement state and the player's leaderboard score. The last test
 * stops, restarts and recreates a running level and answers faster than the answers arrive, to
 * check that the score and the questions stay consistent. All waiting goes through Outils, so
 * callbacks only run when the main looper is advanced.
 */
package debut.jeupeinture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The quiz: the levels, a level played in list and in picture mode, and what winning gives. */
@RunWith(RobolectricTestRunner.class)
public class JeuTest {

    @BeforeClass
    public static void serveur() throws Exception {
        Outils.serveur();
    }

    /** The drawer's game entry, then a tap on the level at that position: the intent it starts. */
    private static Intent niveau(int position, String nom) throws Exception {
        // Waits for both the Games connection and the drawer, opens drawer row 0, checks that
        // there are 6 levels, that the named one is at position and the ad view's text, then
        // clicks the level and returns the intent captured by the shadow without starting it.
        final ActiviteArtiQuiz a = Robolectric.buildActivity(ActiviteArtiQuiz.class).setup().get();
        final ListView tiroir = (ListView) a.findViewById(R.id.tiroir_liste);
        Outils.attendre("the connection and the drawer", () -> a.getApiClient().isConnected() && tiroir.getCount() == 4);
        tiroir.performItemClick(null, 0, 0);
        Outils.patienter(3);
        GridView niveaux = (GridView) a.findViewById(R.id.gridView1);
        assertEquals(6, niveaux.getCount());
        assertEquals(nom, ((DonneesNiveau) niveaux.getItemAtPosition(position)).getNom());
        assertEquals("Ad", TopicTest.texte(a, R.id.adView));
        niveaux.performItemClick(null, position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    private static ActiviteJeux jouer(Intent intent) throws Exception {
        // Builds the game with the level intent and waits for its client to connect, because
        // results are reported through that client.
        final ActiviteJeux jeu = Robolectric.buildActivity(ActiviteJeux.class, intent).setup().get();
        Outils.attendre("the connection", () -> jeu.getApiClient().isConnected());
        return jeu;
    }

    private static GoogleApiClient client() throws Exception {
        // A separate client on the test application, used only to read back achievements and
        // scores; one looper round is given for it to connect, and the connection is not checked.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Games.API).build();
        client.connect();
        Outils.patienter(1);
        return client;
    }

    private static int etat(final String succes) throws Exception {
        // Stays -1 if the callback never runs or no achievement has that id; the one-element array
        // lets the anonymous callback write the result.
        final int[] etat = {-1};
        Games.Achievements.load(client(), true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult r) {
                for (int i = 0; i < r.getAchievements().getCount(); i++) {
                    if (r.getAchievements().get(i).getAchievementId().equals(succes)) etat[0] = r.getAchievements().get(i).getState();
                }
            }
        });
        // The result callback runs on the main looper, so one round must pass before etat is read.
        Outils.patienter(1);
        return etat[0];
    }

    private static long meilleurScore() throws Exception {
        // Stays 0 when the player has no score on that leaderboard or the callback has not run.
        final long[] score = {0};
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client(), "classement_meilleurs_scores",
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL).setResultCallback(
                new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult r) {
                        if (r.getScore() != null) score[0] = r.getScore().getRawScore();
                    }
                });
        Outils.patienter(1);
        return score[0];
    }

    private static ListView question(final ActiviteJeux jeu, final String sujet) throws Exception {
        final ListView reponses = (ListView) jeu.findViewById(R.id.jeuliste);
        // Waits for 4 answer rows and the title sujet together, so the previous question's rows
        // are never taken for the new one.
        Outils.attendre(sujet, () -> reponses.getCount() == 4 && sujet.equals(TopicTest.texte(jeu, R.id.jeutitre)));
        return reponses;
    }

    private static void repondre(ListView reponses, String bonne) {
        // Only the first 4 rows are looked at; if none has the id bonne, nothing is clicked.
        for (int i = 0; i < 4; i++) {
            if (((DonneesCategorie) reponses.getItemAtPosition(i)).getCategIdf().equals(bonne)) reponses.performItemClick(null, i, i);
        }
    }

    @Test
    public void niveauDebutantGagne() throws Exception {
        Intent intent = niveau(0, "Beginner");
        assertEquals("niveau_debutant", intent.getStringExtra(ActiviteJeux.EXTRA_NIVEAU));
        // The score before playing, so the check after the level holds whatever other tests have
        // already added.
        long avant = meilleurScore();
        ActiviteJeux jeu = jouer(intent);
        String[] sujets = {"Mona Lisa", "The Birth of Venus", "The Starry Night", "The Persistence of Memory", "Guernica"};
        String[] bonnes = {"/m/04lg6", "/m/01xnj", "/m/07_m2", "/m/0gshm", "/m/0h82x"};
        for (int q = 0; q < sujets.length; q++) {
            ListView reponses = question(jeu, sujets[q]);
            assertEquals("Who is the artist of this work?", TopicTest.texte(jeu, R.id.jeuquestion));
            repondre(reponses, bonnes[q]);
            // After the right answer to question q+1 the line shows that many out of that many,
            // for example "3 / 3" after the third.
            assertEquals((q + 1) + " / " + (q + 1), TopicTest.texte(jeu, R.id.jeuresultat));
            // Answering hides the list, so the answer cannot be changed afterwards.
            assertEquals(View.INVISIBLE, reponses.getVisibility());
            jeu.findViewById(R.id.questionsuivante).performClick();
            Outils.patienter(1);
        }
        assertEquals("+50 points", TopicTest.texte(jeu, R.id.finalpoints));
        assertEquals("5 / 5", TopicTest.texte(jeu, R.id.finaltitre));
        assertEquals(Achievement.STATE_UNLOCKED, etat("niveau_debutant"));
        // Five right answers give 50 points, and the leaderboard score read back grows by exactly
        // that.
        assertEquals(avant + 50, meilleurScore());
        jeu.findViewById(R.id.niveausuivant).performClick();
        // The next-level button ends this activity.
        assertTrue(jeu.isFinishing());
    }

    @Test
    public void niveauTableauxEnImagesSansFauteRien() throws Exception {
        Intent intent = niveau(1, "Paintings");
        long avant = meilleurScore();
        final ActiviteJeux jeu = jouer(intent);
        // In picture mode the title is the artist and the four images are the works to choose
        // from; each must load before answering.
        Outils.attendre("the artist", () -> "Vincent van Gogh".equals(TopicTest.texte(jeu, R.id.jeutitre)));
        for (int id : new int[] {R.id.jeuimageun, R.id.jeuimagedeux, R.id.jeuimagetrois, R.id.jeuimagequatre}) {
            Outils.image((ImageView) jeu.findViewById(id));
        }
        // The first image is the wrong answer here: the screen then names Monet as the chosen
        // work's painter and van Gogh as the right one.
        jeu.findViewById(R.id.reponseimageun).performClick();
        Outils.attendre("the painter of the chosen work", () -> "Claude Monet".equals(TopicTest.texte(jeu, R.id.reponsedonneetitre)));
        assertEquals("Vincent van Gogh", TopicTest.texte(jeu, R.id.reponsebonnetitre));
        assertEquals("0 / 1", TopicTest.texte(jeu, R.id.jeuresultat));
        assertEquals(View.INVISIBLE, jeu.findViewById(R.id.reponseimageun).getVisibility());
        // Ten clicks on next and nine more answers, each on the first image; the tenth next leads
        // to the end screen.
        for (int q = 1; q <= 10; q++) {
            jeu.findViewById(R.id.questionsuivante).performClick();
            if (q < 10) jeu.findViewById(R.id.reponseimageun).performClick();
        }
        Outils.patienter(2);
        assertEquals("+200 points", TopicTest.texte(jeu, R.id.finalpoints));
        assertEquals("3 / 10", TopicTest.texte(jeu, R.id.finaltitre));
        // After 3 right out of 10 the achievement is only revealed, and the leaderboard score read
        // back equals the one before, although the level shows +200.
        assertEquals(Achievement.STATE_REVEALED, etat("niveau_tableaux"));
        assertEquals(avant, meilleurScore());
    }

    /** A level stopped, recreated and played faster than its answers come: the score and questions hold. */
    @Test
    public void niveauInterrompu() throws Exception {
        // Built directly with the level extra, without going through the drawer.
        Intent intent = new Intent().putExtra(ActiviteJeux.EXTRA_NIVEAU, "niveau_debutant");
        ActivityController<ActiviteJeux> c = Robolectric.buildActivity(ActiviteJeux.class, intent).setup();
        final ActiviteJeux jeu = c.get();
        Outils.attendre("the connection", () -> jeu.getApiClient().isConnected());
        // Pause and stop disconnect the client; start and resume must connect it again before
        // questions are asked.
        c.pause().stop();
        assertFalse(jeu.getApiClient().isConnected());
        c.start().resume();
        Outils.attendre("the connection again", () -> jeu.getApiClient().isConnected());

        repondre(question(jeu, "Mona Lisa"), "/m/04lg6");
        jeu.findViewById(R.id.questionsuivante).performClick();
        question(jeu, "The Birth of Venus");
        // Recreated while the second question is shown: the new activity must show the same
        // question and keep the 1 / 1 score, so the right answer gives 2 / 2.
        c.recreate();
        repondre(question(c.get(), "The Birth of Venus"), "/m/01xnj");
        assertEquals("2 / 2", TopicTest.texte(c.get(), R.id.jeuresultat));

        // the third question answered as soon as one answer shows, then the next one asked for
        c.get().findViewById(R.id.questionsuivante).performClick();
        Thread.sleep(1000);
        ListView reponses = (ListView) c.get().findViewById(R.id.jeuliste);
        while (reponses.getCount() == 0) shadowOf(Looper.getMainLooper()).runOneTask();
        // Row 0 is answered, whatever it is, and the next question is asked for while the rest of
        // the third question's answers may still be coming.
        reponses.performItemClick(null, 0, 0);
        c.get().findViewById(R.id.questionsuivante).performClick();
        reponses = question(c.get(), "The Persistence of Memory");
        Outils.patienter(5);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < reponses.getCount(); i++) ids.add(((DonneesCategorie) reponses.getItemAtPosition(i)).getCategIdf());
        // The fourth question must hold exactly its own 4 ids, with none of the third question's
        // late answers mixed in.
        assertEquals(new HashSet<>(Arrays.asList("/m/0bskv2", "/m/063mx", "/m/058w5", "/m/0gshm")), ids);
        assertEquals(4, reponses.getCount());
        assertEquals("The Persistence of Memory", TopicTest.texte(c.get(), R.id.jeutitre));
    }
}
