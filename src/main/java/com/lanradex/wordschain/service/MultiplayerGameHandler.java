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
    private OkHttpClient httpClient;
    private MultiplayerListener listener;
    private SharedPreferences preferences;
    private String token;

    public MultiplayerGameHandler(Context context, MultiplayerListener listener) {
        httpClient = new OkHttpClient();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
        loadToken();
    }

    // A search cancellation failed when the server reports an error or "cancelled" is 0
    private boolean isErrorOrCancelled(JSONObject jSONObject) throws JSONException {
        boolean equals = "error".equals(jSONObject.getString("status"));
        return equals || jSONObject.getInt("cancelled") == 0;
    }

    private void loadToken() {
        token = preferences.getString("token", "");
    }

    public void joinGame() {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("joingame?token=%s", new Object[]{token})).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException iOException) {
                Log.e("MPGameHandler", "Error joining game");
                listener.onJoinResult(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String str = "status";
                String string = response.body().string();
                try {
                    if ("error".equals(new JSONObject(string).getString(str))) {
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

    public void guessWord(String str) {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("guessword?token=%s&word=%s", new Object[]{token, Uri.encode(str)})).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException iOException) {
                Log.e("MPGameHandler", "Error guessing word");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();
                try {
                    Guess createGuessState = Guess.createGuessState(string);
                    if ("error".equals(createGuessState.getStatus())) {
                        Log.i("MPGameHandler", "Error");
                    } else {
                        Log.i("MPGameHandler", "Guessed successfully");
                        listener.onGuessResult(createGuessState);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancelGame() {
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("cancelgamesearch?token=%s", new Object[]{token})).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException iOException) {
                Log.e("MPGameHandler", "Error cancelling game");
                listener.onCancelResult(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();
                try {
                    if (isErrorOrCancelled(new JSONObject(string))) {
                        listener.onCancelResult(false);
                    } else {
                        Log.i("MPGameHandler", "Cancelled game search");
                        listener.onCancelResult(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkGameStart() {
        String str = "status";
        String str2 = "started";
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("checkgamestarted?token=%s", new Object[]{token})).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException iOException) {
                Log.e("MPGameHandler", "Error checking game start");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if ("error".equals(jsonObject.getString(str))) {
                        Log.i("MPGameHandler", "Error");
                        listener.onStartStatus(Badges.LoadState.ERROR);
                    } else if (jsonObject.getInt(str2) == 0) {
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
        String str = "gamestate?token=%s";
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format(str, new Object[]{token})).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException iOException) {
                Log.e("MPGameHandler", "Error getting game state");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();
                try {
                    GameState createGameState = GameState.createGameState(string);
                    listener.onGameState(createGameState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void forfeitGame() {
        String str = "status";
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format("forfeitgame?token=%s", new Object[]{token})).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException iOException) {
                Log.e("MPGameHandler", "Error forfeiting");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();
                try {
                    if ("error".equals(new JSONObject(string).getString(str))) {
                        Log.i("MPGameHandler", "Error");
                        listener.onForfeitResult(false);
                    } else {
                        Log.i("MPGameHandler", "Game forfeited");
                        listener.onForfeitResult(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
