/*
 * Sends the account calls to the game server and reports their outcomes to the one
 * RegistrationListener passed in. Login, registration and logout go through Retrofit's
 * ApiClients.userService(), while the onlineinfo and account reads go through a separate OkHttp
 * client via get(), which puts the stored token into the query string. A successful login stores
 * the token that get(), connect() and logout() later read, so a login must succeed before connect,
 * refreshCounts or loadAccount can see a live session. All calls are asynchronous and return
 * before any listener method runs.
 */
package com.lanradex.wordschain.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanradex.wordschain.model.OnlineGameInfo;
import com.lanradex.wordschain.model.request.LoginRequest;
import com.lanradex.wordschain.model.response.BaseResponse;
import com.lanradex.wordschain.model.response.LoginResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the user in and out and reads the account and online counts. The session token and the
 * username are kept in the default preferences, where MultiplayerGameHandler reads them.
 */
public class AccountService {
    /**
     * Used only by get(), for the onlineinfo and account reads; the Retrofit calls build their own
     * clients.
     */
    private OkHttpClient httpClient;
    private RegistrationListener listener;
    private SharedPreferences preferences;

    public AccountService(Context context, RegistrationListener listener) {
        httpClient = new OkHttpClient();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
    }

    private String getToken() {
        // Empty when no login has been stored or after logout; connect() treats empty as signed
        // out without asking the server.
        return preferences.getString("token", "");
    }

    private boolean isOk(Response<? extends BaseResponse> response) {
        // isSuccessful is checked first so body() is only read on a 2xx reply; a 2xx whose status
        // is "error" still counts as a failure.
        return response.isSuccessful() && "ok".equals(response.body().getStatus());
    }

    private void get(String path, com.squareup.okhttp.Callback callback) {
        // path is a format string with one %s for the token, so "onlineinfo?token=%s" with token
        // abc requests baseUrl + "onlineinfo?token=abc". baseUrl is read on every call, so a
        // changed ApiClients.baseUrl applies to the next request.
        Request request = new Request.Builder().url(ApiClients.baseUrl + String.format(path, getToken())).build();
        // The callback runs on an OkHttp worker thread, which is why listener calls from get()
        // arrive off the main thread.
        httpClient.newCall(request).enqueue(callback);
    }

    public void login(final String username, String password) {
        ApiClients.userService().login(new LoginRequest(username, password)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (isOk(response)) {
                    // The session is stored only on success and before the listener hears of it;
                    // apply() updates the in-memory preferences at once, so a listener reading
                    // them on true already sees the new token.
                    preferences.edit()
                            .putString("token", response.body().getToken())
                            .putString("username", username)
                            .apply();
                }
                listener.onAuthResult(isOk(response));
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e("AccountService", "Error logging in", t);
                listener.onAuthResult(false);
            }
        });
    }

    public void register(String username, String password) {
        ApiClients.userService().createUser(username, password).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Registration stores nothing, so the user still has to log in afterwards.
                listener.onAuthResult(isOk(response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Log.e("AccountService", "Error registering", t);
                listener.onAuthResult(false);
            }
        });
    }

    /**
     * Answers onAuthResult with whether the stored session is still live on the server.
     */
    public void connect() {
        // With no stored token the answer is false at once, without a network call.
        if (getToken().isEmpty()) {
            listener.onAuthResult(false);
        } else {
            fetchOnlineInfo(true);
        }
    }

    public void refreshCounts() {
        fetchOnlineInfo(false);
    }

    // An error status means the token's session is not live
    private void fetchOnlineInfo(final boolean connecting) {
        get("onlineinfo?token=%s", new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("AccountService", "Error getting online info");
                // A network failure fails a connect, but a refresh stays silent and the listener
                // gets no callback.
                if (connecting) {
                    listener.onAuthResult(false);
                }
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                try {
                    // string() reads the whole body; a parse error is only printed, so the
                    // listener gets no callback at all, even while connecting.
                    OnlineGameInfo info = OnlineGameInfo.createOnlineGameInfo(response.body().string());
                    boolean live = "ok".equals(info.getStatus());
                    // A connect reports liveness either way; a refresh forwards the games and
                    // users counts only when the status is ok.
                    if (connecting) {
                        listener.onAuthResult(live);
                    } else if (live) {
                        listener.onCountsReceived(info.getGames(), info.getUsers());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands onJsonReceived the signed-in user's account, or null when it can't be read.
     */
    public void loadAccount() {
        get("account?token=%s", new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("AccountService", "Error loading account");
                listener.onJsonReceived(null);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                try {
                    // optJSONObject yields null when "state" is missing or not an object, so the
                    // listener gets null for that as well as for unparseable text.
                    listener.onJsonReceived(new JSONObject(response.body().string()).optJSONObject("state"));
                } catch (JSONException e) {
                    listener.onJsonReceived(null);
                }
            }
        });
    }

    /**
     * The session is cleared on the device at once; onSessionChanged follows the server's answer.
     */
    public void logout() {
        // Read before the preferences are cleared, so the server can still be told which session
        // to end.
        String token = getToken();
        preferences.edit().remove("token").remove("username").apply();
        ApiClients.userService().logout(token).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Both outcomes report signed-out, since the local session is already gone
                // whatever the server answered.
                listener.onSessionChanged(false);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                listener.onSessionChanged(false);
            }
        });
    }
}
