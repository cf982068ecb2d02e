/*
 * Lets a player either start a private game for a named friend or join a game that friend has
 * created, with a switch choosing the mode. The invite path runs searchUser, then
 * checkPushRegistered, then createPrivateGame with an optional push invite. Once the game exists,
 * a five-minute timer polls the game handler until onStartStatus reports a start. The join path
 * sends one joinprivategame request and reports through onJoinResult. The pending flag and the
 * timer are shared state: toggleInvite flips pending to lock or unlock the form, and several
 * failure paths call it again to cancel. Network callbacks run off the main thread, so UI work is
 * posted with runOnUiThread.
 */
package com.lanradex.wordschain.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanradex.wordschain.AppPrefs;
import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.model.GameState;
import com.lanradex.wordschain.model.Guess;
import com.lanradex.wordschain.service.ApiClients;
import com.lanradex.wordschain.service.MultiplayerGameHandler;
import com.lanradex.wordschain.service.MultiplayerListener;
import com.lanradex.wordschain.util.Badges;
import com.lanradex.wordschain.util.Logger;
import com.lanradex.wordschain.util.ResourceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateGameFragment extends Fragment implements
        MultiplayerListener {

    /**
     * Wait timer for a game this fragment created. It is set once createPrivateGame succeeds and
     * cleared by toggleInvite's cancel branch or by onStartStatus. onStartStatus acts on a start
     * only while this is non-null.
     */
    CountDownTimer timer;
    /**
     * Built in onCreateView with this fragment as listener, so its start-poll and cancel results
     * come back through the MultiplayerListener methods below.
     */
    private MultiplayerGameHandler gameService;

    private View rootView;
    private EditText friendInput;
    private SwitchCompat privateSwitch;
    private Button inviteButton;
    private ProgressBar progressBar;
    private NavigationActivity navigation;
    /**
     * One client for every request here. Its enqueued callbacks run on a background thread, which
     * is why UI changes inside them go through runOnUiThread.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    private SharedPreferences prefs;
    /**
     * Session token read in onCreateView and placed in every API query string. It must be read
     * before restoreSavedFriend can fire a request.
     */
    private String token;
    /**
     * True from the moment a join or invite starts until it is cancelled. toggleInvite reads it to
     * decide between starting and cancelling.
     */
    private boolean pending = false;

    // Consumes a friend name stored by an invite and joins that friend's game
    private void restoreSavedFriend() {
        // This local AppPrefs wrapper shadows the prefs field. Clearing private_friend right after
        // reading it makes the stored name a one-shot value, so a later visit does not join again.
        AppPrefs prefs = new AppPrefs(getContext());
        String savedFriend = prefs.getString("private_friend");
        prefs.putString("private_friend", "");

        // Joins only when private_alert is empty and a name was saved. setChecked runs first so
        // the switch listener shows Join and toggleInvite takes the join branch.
        if (prefs.getString("private_alert").isEmpty() && !savedFriend.isEmpty()) {
            privateSwitch.setChecked(true);
            friendInput.setText(savedFriend);
            toggleInvite();
        }
    }

    /**
     * Looks up and styles the form views. It must run before restoreSavedFriend or toggleInvite,
     * which use friendInput, privateSwitch, inviteButton and progressBar. The cast means the host
     * must be a NavigationActivity.
     */
    private void initViews() {
        navigation = (NavigationActivity) getActivity();
        Typeface font = ResourceUtils.getBoldTypeface(getContext());

        TextView titleTextView = (TextView) rootView.findViewById(R.id.friend_title_view);
        titleTextView.setTypeface(font);

        friendInput = (EditText) rootView.findViewById(R.id.friend_user_text);
        friendInput.setTypeface(font);

        inviteButton = (Button) rootView.findViewById(R.id.invite_button);
        inviteButton.setTypeface(font);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInvite();
            }
        });

        privateSwitch = (SwitchCompat) rootView.findViewById(R.id.private_game_switch);
        privateSwitch
                .setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked means join a friend's game and unchecked means invite one, and
                        // the button label follows that mode.
                        String text = isChecked ? "Join" : "Invite";
                        inviteButton.setText(text);
                    }
                });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    /**
     * Single entry point for both starting and cancelling. With pending false it validates input
     * and starts a join or invite; with pending true it rolls the form back and cancels. Failure
     * handlers call it while pending is true, so for them it acts as the cancel.
     */
    private void toggleInvite() {

        // Cancelling restores the editable form and the label that matches the switch, stops the
        // wait timer, then asks the server to cancel.
        if (pending) {
            friendInput.setEnabled(true);
            privateSwitch.setClickable(true);

            if (privateSwitch.isChecked()) {
                inviteButton.setText("Join");
            } else {
                inviteButton.setText("Invite");
            }

            progressBar.setVisibility(View.INVISIBLE);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            gameService.cancelGame();
        } else {
            // Join mode sends the typed name as the opponent without any local check, while invite
            // mode checks the name first.
            if (privateSwitch.isChecked()) {
                Log.i("PrivateGame", "Joining private game...");
                this.joinPrivateGame(friendInput.getText().toString());
            } else {
                Log.i("PrivateGame", "Creating private game...");
                String username = friendInput.getText().toString();
                // The self check runs before the empty check. Both return early, so pending stays
                // false and the form stays editable.
                if (username.equals(this.getUsername())) {
                    this.showError("Can't invite yourself to a game!");
                    return;
                } else if (username.isEmpty()) {
                    this.showError("Please enter a username");
                    return;
                }

                // Starts the async chain of search, push check and create. The form is locked
                // below before any response arrives.
                this.searchUser(username);
            }
        }

        // pending still holds its value from before this call, so the form is locked only when a
        // request was just started, not after a cancel.
        if (!pending) {
            friendInput.setEnabled(false);
            privateSwitch.setClickable(false);
            inviteButton.setText("Cancel");
            progressBar.setVisibility(View.VISIBLE);
        }

        // Flipped last so that both blocks above see the old state.
        pending = !pending;
    }

    /**
     * Reads the logged-in name from the default preferences, or an empty string if none is stored.
     */
    private String getUsername() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString("username", "");
    }

    private void startTimer() {
        // Polls once per second for five minutes: 5 * 60 = 300 s = 300000 ms, so about 300
        // checkGameStart calls happen before onFinish.
        timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(5 * 60), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gameService.checkGameStart();
            }

            @Override
            public void onFinish() {
                Log.i("PrivateGame", "Timed out waiting for friend to join");
                // On timeout the server game is cancelled first. The toast is posted to the UI
                // thread, and the screen changes only if the fragment still has an activity.
                gameService.cancelGame();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(),
                                "Timed out waiting for player", Toast.LENGTH_LONG)
                                .show();
                        }
                    });
                    navigation.loadInterstitial(NavigationActivity.Screen.MULTIPLAYER_WIN);
                }
            }
        };
        timer.start();
    }

    /**
     * Asks the server whether the found user can receive push. A positive answer enqueues both
     * game creation and the push invite; any other answer asks the player whether to create the
     * game anyway.
     */
    private void checkPushRegistered(final int userid) {
        String apiPath = String.format("push/useravailable?token=%s&userid=%d", token, userid);
        String checkURL = ApiClients.baseUrl + apiPath;

        Request request = new Request.Builder().url(checkURL).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logError("Failed to check user push! Network issue.");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    String status = Jobject.getString("status");

                    // Both status ok and registered true are required; a non-ok status also leads
                    // to the dialog.
                    if (status.equals("ok") && Jobject.getBoolean("registered")) {
                        createPrivateGame();
                        sendPushInvite(userid);
                    } else {
                        showInviteError("Friend doesn't appear to be registered for push notifications. Continue sending game invite?");
                    }
                } catch (JSONException e) {
                    // Error parsing json
                }
            }
        });
    }

    /**
     * Looks up the typed name and accepts it only when the first result's name matches exactly
     * with case-sensitive equals. For example, searching bob when the first result is Bobby or BOB
     * counts as not found and cancels the invite.
     */
    private void searchUser(final String username) {
        // Uri.encode keeps characters such as spaces or & in the name from splitting the query.
        String apiPath = String.format("user/search?token=%s&name=%s", token, Uri.encode(username));
        String searchURL = ApiClients.baseUrl + apiPath;

        Request request = new Request.Builder().url(searchURL).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.logError("Failed to find user! Network issue.");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    JSONArray userList = Jobject.optJSONArray("users");
                    if (userList == null || userList.length() == 0 || !userList.getJSONObject(0).getString("name").equals(username)) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError("Failed to find user " + username);
                                    // Called while pending is true, so this unlocks the form and
                                    // cancels.
                                    toggleInvite();
                                }
                            });
                        }
                    } else {
                        // The push check and the invite take the numeric id, not the name.
                        int userid = userList.getJSONObject(0).getInt("id");
                        checkPushRegistered(userid);
                    }
                } catch (JSONException e) {
                    // Error parsing json
                }
            }
        });
    }

    /**
     * Only logs the outcome. The response body is not inspected and nothing waits on this request.
     */
    private void sendPushInvite(final int userid) {
        String apiPath = String.format("push/inviteuser?token=%s&inviteuserid=%d", token, userid);
        String inviteURL = ApiClients.baseUrl + apiPath;

        Request request = new Request.Builder().url(inviteURL).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                Logger.logException(e, "Failed to send push invite! Network error.");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Logger.logInfo("Send push invite to userId: " + userid);
            }
        });
    }

    /**
     * Offers to create the game without a push invite: Yes creates it and keeps the form locked,
     * No cancels through toggleInvite. The dialog is posted to the UI thread because this is
     * called from a network callback.
     */
    private void showInviteError(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setTitle("Friend Invite Error")
                            .setMessage(message)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    createPrivateGame();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    toggleInvite();
                                }
                            });
                    builder.show();
                }
            });

        }
    }

    /**
     * Builds the dialog directly, so the caller must already be on the main thread. The callers
     * here are either UI handlers or code posted through runOnUiThread.
     */
    private void showError(String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext())
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mBuilder.show();
    }

    /**
     * The order matters: views are inflated before initViews, and the token is read before
     * restoreSavedFriend, which may send a join request at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_private_game, container,
                false);
        gameService = new MultiplayerGameHandler(getContext(), this);

        initViews();
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        token = prefs.getString("token", "");
        restoreSavedFriend();
        return rootView;
    }

    /**
     * Creates the game on the server. A status of error unlocks the form again; any other status
     * starts the wait timer through runOnUiThread, since CountDownTimer needs a thread with a
     * Looper.
     */
    public void createPrivateGame() {
        String apiPath = String.format("createprivategame?token=%s", token);
        String createURL = ApiClients.baseUrl + apiPath;

        Request request = new Request.Builder().url(createURL).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("PrivateGame", "Error creating private game");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    // Without an activity the response is dropped, so no timer is started.
                    if (getActivity() != null) {
                        String status = Jobject.getString("status");
                        if ("error".equals(status)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError("Failed to create game, are you still logged in?");
                                    toggleInvite();
                                }
                            });
                        } else {
                            Log.i("PrivateGame", "Created private game");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startTimer();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reacts to a start only while the wait timer exists, that is, while this player is hosting a
     * created game. Clearing timer means a second STARTED report does not navigate again.
     */
    @Override
    public void onStartStatus(Badges.LoadState status) {
        if (status == Badges.LoadState.STARTED) {
            // Game is starting, switch to game mode
            if (timer != null) {
                timer.cancel();
                timer = null;
                navigation.loadInterstitial(NavigationActivity.Screen.ONLINE_GAME);
            }
        } else if (status == Badges.LoadState.ERROR) {
            Log.e("PrivateGame", "Error checking game start");
        }
    }

    @Override
    public void onGameState(GameState state) {
        // Ignore
    }

    @Override
    public void onGuessResult(Guess result) {
        // Ignore
    }

    /**
     * Called from joinPrivateGame's network callback. Success navigates to the online game;
     * failure shows the error and calls toggleInvite on the UI thread to unlock the form.
     */
    @Override
    public void onJoinResult(final boolean success) {
        if (getActivity() != null) {
            if (success) {
                Log.i("PrivateGame", "Joined game!");
                navigation
                        .loadInterstitial(NavigationActivity.Screen.ONLINE_GAME);
            } else {
                Log.i("PrivateGame", "Failed to join game!");
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError("Failed to join game! Make sure the username is correct and that your friend has already created the game.");
                            toggleInvite();
                        }
                    });
                }
            }
        }

    }

    public void joinPrivateGame(String opponentId) {
        String apiPath = String.format("joinprivategame?token=%s&opponent=%s", token, Uri.encode(opponentId));
        String joinURL = ApiClients.baseUrl + apiPath;

        Request request = new Request.Builder().url(joinURL).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("PrivateGame", "Error joining private game");
                // A network failure counts as a failed join, so the form is unlocked.
                onJoinResult(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonData = response.body().string();
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    // Success needs a status other than error and a foundgame other than 0, and a
                    // missing foundgame counts as 0. For example, {status: ok, foundgame: 1}
                    // joins, while {status: ok} fails. A missing status throws and also fails
                    // through the catch.
                    if (!(("error".equals(Jobject.getString("status"))) || ("0".equals(Jobject.optString("foundgame", "0"))))) {
                        onJoinResult(true);
                    } else {
                        onJoinResult(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onJoinResult(false);
                }
            }
        });
    }

    /**
     * Only logs, because toggleInvite has already unlocked the form before it calls cancelGame.
     */
    @Override
    public void onCancelResult(final boolean success) {
        if (success) {
            Log.i("PrivateGame", "Cancelled successfully");
        } else {
            Log.i("PrivateGame", "Failed to cancel game");
        }
    }

    @Override
    public void onForfeitResult(boolean success) {
        // Ignore
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving while a wait timer exists stops the polling and cancels the server game.
        if (timer != null) {
            timer.cancel();
            gameService.cancelGame();
        }
    }
}
