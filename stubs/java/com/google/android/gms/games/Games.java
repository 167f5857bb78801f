/*
 * Stand-in (stubs/) for Google Play games services. The achievements, standing in for the game's
 * server configuration, come from succes.json beside this file; unlocks and leaderboard scores
 * are kept in memory for the process.
 */
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Api<Void> API = new Api<>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private static final Set<String> DEBLOQUES = new HashSet<>();
    private static final Map<String, Long> MEILLEURS = new HashMap<>();

    private Games() {
    }

    private static Status statut(GoogleApiClient client) {
        return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : 4);
    }

    public static final Achievements Achievements = new Achievements() {
        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            final Status statut = statut(client);
            final List<Achievement> liste = new ArrayList<>();
            if (statut.isSuccess()) {
                try (InputStream in = Games.class.getResourceAsStream("succes.json")) {
                    ByteArrayOutputStream sortie = new ByteArrayOutputStream();
                    byte[] tampon = new byte[4096];
                    for (int n; (n = in.read(tampon)) > 0; ) sortie.write(tampon, 0, n);
                    JSONArray donnees = new JSONArray(sortie.toString("UTF-8"));
                    for (int i = 0; i < donnees.length(); i++) {
                        JSONObject s = donnees.getJSONObject(i);
                        String id = s.getString("id");
                        int etat = DEBLOQUES.contains(id) ? Achievement.STATE_UNLOCKED
                                : "hidden".equals(s.getString("etat")) ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
                        Uri image = Uri.parse("https://usercontent.googleapis.com/freebase/v1/image" + s.getString("image") + "?maxwidth=200&maxheight=200");
                        liste.add(new Achievement(id, s.getString("nom"), s.getString("description"), etat, image));
                    }
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
                public AchievementBuffer getAchievements() {
                    return statut.isSuccess() ? new AchievementBuffer(liste) : null;
                }

                public Status getStatus() {
                    return statut;
                }
            });
        }

        @Override
        public void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) DEBLOQUES.add(id);
        }
    };

    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
                String leaderboardId, int span, int leaderboardCollection) {
            final Status statut = statut(client);
            final Long meilleur = statut.isSuccess() ? MEILLEURS.get(leaderboardId) : null;
            return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
                public LeaderboardScore getScore() {
                    return meilleur == null ? null : new LeaderboardScore(meilleur);
                }

                public Status getStatus() {
                    return statut;
                }
            });
        }

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!client.isConnected()) return;
            Long meilleur = MEILLEURS.get(leaderboardId);
            // A higher score always wins here, where a leaderboard ordered smaller-is-better keeps
            // the lower one.
            if (meilleur == null || score > meilleur) MEILLEURS.put(leaderboardId, score);
        }
    };
}
