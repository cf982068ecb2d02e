/*
 * Runs one player's online match against the game server's query-string endpoints using OkHttp:
 * joining the queue, checking whether a game started, fetching state, guessing, cancelling a
 * search and forfeiting. The token is read once from default SharedPreferences in the constructor
 * and appended to every URL, so a token saved later is not seen by an existing handler. Each
 * method enqueues one request, parses the JSON reply on OkHttp's worker thread and reports through
 * the MultiplayerListener; the handler keeps no game state, so callers choose when and how often
 * to call each method.
 */
package com.lanradex.wordschain.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanradex.wordschain.model.GameState;
import com.lanradex.wordschain.model.Guess;
import com.lanradex.wordschain.util.Badges;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerGameHandler {
    /**
     * One client per handler, reused for every request so connections can be pooled.
     */
    private OkHttpClient httpClient;
    private MultiplayerListener listener;
    private SharedPreferences preferences;
    /**
     * Empty when no token is stored, in which case requests carry an empty token= parameter.
     */
    private String token;

    public MultiplayerGameHandler(Context context, MultiplayerListener listener) {
        httpClient = new OkHttpClient();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
        loadToken();
    }

    // A search cancellation failed when the server reports an error or "cancelled" is 0
    private boolean isErrorOrCancelled(JSONObject jsonObject) throws JSONException {
        // Example: status ok with cancelled 1 returns false, so the cancel succeeded; cancelled 0
        // or status error returns true. Because || short-circuits, an error reply need not contain
        // cancelled, but any other reply without it throws.
        return "error".equals(jsonObject.getString("status")) || jsonObject.getInt("cancelled") == 0;
    }

    private void loadToken() {
        token = preferences.getString("token", "");
    }

    public void joinGame() {
        // baseUrl is read when the request is built, so later domain changes apply; the path is
        // appended directly, so baseUrl must end with a slash.
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("joingame?token=%s", token)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("MPGameHandler", "Error joining game");
                // A network error reports false just like a server error, so the listener cannot
                // tell them apart.
                listener.onJoinResult(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The HTTP status code is not checked; a reply that is not JSON ends in the catch
                // below.
                String jsonData = response.body().string();
                try {
                    // Any status other than error counts as joined; a reply with no status throws
                    // and is reported as a failed join.
                    if ("error".equals(new JSONObject(jsonData).getString("status"))) {
                        listener.onJoinResult(false);
                    } else {
                        Log.i("MPGameHandler", "Joined game queue");
                        listener.onJoinResult(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onJoinResult(false);
                }
            }
        });
    }

    public void guessWord(String word) {
        // Uri.encode percent-encodes the word so spaces or symbols cannot break the query string;
        // the token is inserted unencoded.
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("guessword?token=%s&word=%s", token, Uri.encode(word))).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network failures only log; the listener is not called.
                Log.e("MPGameHandler", "Error guessing word");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    Guess guess = Guess.createGuessState(jsonData);
                    // Only non-error guesses reach the listener, so a rejected guess produces no
                    // callback at all.
                    if ("error".equals(guess.getStatus())) {
                        Log.i("MPGameHandler", "Error");
                    } else {
                        Log.i("MPGameHandler", "Guessed successfully");
                        listener.onGuessResult(guess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancelGame() {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("cancelgamesearch?token=%s", token)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("MPGameHandler", "Error cancelling game");
                listener.onCancelResult(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    if (isErrorOrCancelled(new JSONObject(jsonData))) {
                        listener.onCancelResult(false);
                    } else {
                        Log.i("MPGameHandler", "Cancelled game search");
                        listener.onCancelResult(true);
                    }
                } catch (JSONException e) {
                    // Unlike a network failure, a malformed reply calls no listener method.
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkGameStart() {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("checkgamestarted?token=%s", token)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reports nothing, while a parse failure below reports ERROR.
                Log.e("MPGameHandler", "Error checking game start");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // Checked in order: status error gives ERROR, started equal to 0 gives
                    // NOT_STARTED, any other started value gives STARTED; for example started 2
                    // reports STARTED, and a missing started field throws into the catch as ERROR.
                    if ("error".equals(jsonObject.getString("status"))) {
                        Log.i("MPGameHandler", "Error");
                        listener.onStartStatus(Badges.LoadState.ERROR);
                    } else if (jsonObject.getInt("started") == 0) {
                        Log.i("MPGameHandler", "Game not started");
                        listener.onStartStatus(Badges.LoadState.NOT_STARTED);
                    } else {
                        Log.i("MPGameHandler", "Game started");
                        listener.onStartStatus(Badges.LoadState.STARTED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onStartStatus(Badges.LoadState.ERROR);
                }
            }
        });
    }

    public void fetchGameState() {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("gamestate?token=%s", token)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("MPGameHandler", "Error getting game state");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    // The reply goes to createGameState without a status check, so the listener
                    // gets whatever that method builds from an error reply.
                    listener.onGameState(GameState.createGameState(jsonData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void forfeitGame() {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("forfeitgame?token=%s", token)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Unlike joinGame and cancelGame, a network failure here reports nothing to the
                // listener.
                Log.e("MPGameHandler", "Error forfeiting");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    // Any status other than error reports a successful forfeit.
                    if ("error".equals(new JSONObject(jsonData).getString("status"))) {
                        Log.i("MPGameHandler", "Error");
                        listener.onForfeitResult(false);
                    } else {
                        Log.i("MPGameHandler", "Game forfeited");
                        listener.onForfeitResult(true);
                    }
                } catch (JSONException e) {
                    // A malformed reply calls no listener method.
                    e.printStackTrace();
                }
            }
        });
    }
}
