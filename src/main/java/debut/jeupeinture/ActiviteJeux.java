/*
 * Runs one game screen, links it to Google Play Games and Google+ through a single API client, and
 * offers a Volley request queue to other code. onCreate builds the client and places the game
 * fragment, onStart connects the client and onStop disconnects it, and onConnectionFailed with
 * onActivityResult retry after a login prompt. Once connected, the player's all-time social score
 * on the best-scores leaderboard is loaded into scoreGlobal; atteindreNiveau unlocks an
 * achievement, adds the level's points to that total and submits the new sum. The title-bar
 * spinner shows while connecting and is hidden on connection, failure or suspension.
 */
package debut.jeupeinture;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;

public class ActiviteJeux extends ActionBarActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Leaderboards.LoadPlayerScoreResult>
{

    private RequestQueue mRequestQueue;
    private GoogleApiClient monGoogleApi;
    /**
     * Starts at 0, so atteindreNiveau can add to it before any leaderboard score arrives; onResult
     * later overwrites it with the stored raw score.
     */
    public long scoreGlobal = 0;

    public RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }

    public GoogleApiClient getApiClient()
    {
        return monGoogleApi;
    }

    public void onCreate(Bundle etatSauve)
    {
        // Window features must be requested before any content is added to the window, so this
        // call comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(etatSauve);

        // One queue per activity instance, handed out by getRequestQueue.
        mRequestQueue = Volley.newRequestQueue(this);

        setContentView(R.layout.activitesommet);

        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);

        Plus.PlusOptions plusOptions =
                new Plus.PlusOptions.Builder().addActivityTypes(
                        "http://schemas.google.com/AddActivity",
                        "http://schemas.google.com/ReviewActivity").build();

        // The client is only built here; it connects in onStart, and this activity receives its
        // success, suspension and failure callbacks.
        monGoogleApi = new GoogleApiClient.Builder(this)
                .addApi(Plus.API, plusOptions).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        FragmentManager ftr = getSupportFragmentManager();

        // On a fresh start, the level string passed in EXTRA_NIVEAU picks which game the new
        // fragment shows.
        if (etatSauve == null)
        {
            String niv = getIntent().getStringExtra(EXTRA_NIVEAU);
            Fragment frag = FragJeu.nouvelleInstance(niv);
            ftr.beginTransaction()
                    .replace(R.id.content_frame, frag, "tagfragjeu")
                    .commitAllowingStateLoss();
        } else
        {
            // On re-creation, the fragment is rebuilt from a SavedState under "tagbundlejeu"; if
            // none is found there, this method adds no fragment.
            Fragment.SavedState etatjeu = etatSauve
                    .getParcelable("tagbundlejeu");

            if (etatjeu != null)
            {
                FragJeu fs = new FragJeu();
                fs.setInitialSavedState(etatjeu);
                ftr.beginTransaction()
                        .replace(R.id.content_frame, fs, "tagfragjeu")
                        .commitAllowingStateLoss();
            }
        }

    }

    public void onStart()
    {
        super.onStart();
        setProgressBarIndeterminateVisibility(true);
        monGoogleApi.connect();
        // Analytics
        Tracker t = ((ApplicationArtiQuiz) getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
        t.setScreenName("ActiviteJeux");
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    public void onStop()
    {
        super.onStop();
        // onStart connects again.
        monGoogleApi.disconnect();
    }

    @Override
    protected void onActivityResult(int codeRequete, int codeRetour, Intent donnees)
    {
        super.onActivityResult(codeRequete, codeRetour, donnees);
        // Back from the resolution of onConnectionFailed: once resolved, the client connects.
        if (codeRequete == ActiviteArtiQuiz.REQUEST_CODE_LOGIN && codeRetour == RESULT_OK && !monGoogleApi.isConnecting())
        {
            monGoogleApi.connect();
        }
    }

    public static final String EXTRA_NIVEAU = "extra_niveau";

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        setProgressBarIndeterminateVisibility(false);
        // Without a resolution nothing more is done: the spinner is hidden and the client stays
        // disconnected until the next onStart.
        if (result.hasResolution())
        {
            try
            {
                // Shows the resolution UI under REQUEST_CODE_LOGIN. If the intent cannot be sent,
                // it simply tries to connect again.
                startIntentSenderForResult(result.getResolution()
                        .getIntentSender(), ActiviteArtiQuiz.REQUEST_CODE_LOGIN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e)
            {
                monGoogleApi.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // The load runs asynchronously and its result is delivered to onResult on this activity.
        Games.Leaderboards
                .loadCurrentPlayerLeaderboardScore(
                        monGoogleApi,
                        getResources().getString(
                                R.string.leaderboard_best_scores),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_SOCIAL).setResultCallback(
                this);

        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * The same level string serves as the achievement id and as the key for the level's points.
     * For example, with scoreGlobal at 1200 and quelScore returning 300, the total becomes 1500
     * and 1500 is submitted.
     */
    public void atteindreNiveau(String niv)
    {
        Games.Achievements.unlock(monGoogleApi, niv);
        long gain = AdapteurNiveaux.quelScore(niv);

        scoreGlobal += gain;

        // The running total is submitted, not the gain alone, so the leaderboard holds the
        // cumulative score.
        Games.Leaderboards.submitScore(monGoogleApi, getResources().getString(
                R.string.leaderboard_best_scores), scoreGlobal);
    }

    @Override
    public void onResult(Leaderboards.LoadPlayerScoreResult result)
    {
        if (result != null)
        {
            // Only a successful load with a score present changes scoreGlobal; a player with no
            // recorded score keeps the current in-memory total.
            if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
            {
                if (result.getScore() != null)
                {
                    scoreGlobal = result.getScore().getRawScore();
                }
            }
        }
    }

}
