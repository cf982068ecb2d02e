/*
 * Each resume joins a public game through MultiplayerGameHandler and starts a two-minute timer
 * that asks the handler once per second whether the game has started. A STARTED report stops the
 * timer and opens the online game. A timeout cancels the server game, shows a toast and goes to
 * the MULTIPLAYER_WIN screen. Pausing stops the timer and cancels the game, so every join and
 * timer made in onResume is undone in onPause.
 */
package com.lanradex.wordschain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.model.GameState;
import com.lanradex.wordschain.model.Guess;
import com.lanradex.wordschain.service.MultiplayerGameHandler;
import com.lanradex.wordschain.service.MultiplayerListener;
import com.lanradex.wordschain.util.Badges;
import com.lanradex.wordschain.util.ResourceUtils;

import java.util.concurrent.TimeUnit;

/**
 * Matchmaking wait: joins a public game and polls for the start while resumed.
 */
public class WaitingRoomFragment extends Fragment implements
        MultiplayerListener {

    /**
     * Created in onResume. onStartStatus and onPause call cancel on it without a null check,
     * relying on onResume having run.
     */
    CountDownTimer timer;
    private View rootView;
    private NavigationActivity navigation;
    private MultiplayerGameHandler gameService;

    private void setupViews() {
        navigation = (NavigationActivity) getActivity();
        // The handler is created here with this fragment as listener, before onResume first uses
        // it.
        gameService = new MultiplayerGameHandler(getContext(), this);

        Typeface font = ResourceUtils.getBoldTypeface(getContext());

        TextView titleTextView = (TextView) rootView.findViewById(R.id.search_title_text_view);
        titleTextView.setTypeface(font);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_waiting_room, container,
                false);
        setupViews();

        return rootView;
    }

    @Override
    public void onStartStatus(final Badges.LoadState status) {
        if (status == Badges.LoadState.STARTED) {
            // Game is starting, switch to game mode
            timer.cancel();
            // The timer is cancelled first so no further start checks run after leaving.
            navigation.loadInterstitial(NavigationActivity.Screen.ONLINE_GAME);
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

    @Override
    public void onJoinResult(boolean success) {
        // Only logs, so a failed join leaves the timer polling until it times out.
        if (success) {
            Log.d("Waiting Room", "Joined game");
        }
    }

    @Override
    public void onCancelResult(boolean success) {
        // Ignore
    }

    @Override
    public void onForfeitResult(boolean success) {
        // Ignore
    }

    @Override
    public void onResume() {
        super.onResume();
        // Joins on each resume, since onPause cancels the game on the server.
        gameService.joinGame();
        // 2 * 60 s = 120000 ms with a 1000 ms tick gives about 120 start checks before onFinish.
        timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(2 * 60), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gameService.checkGameStart();
            }

            @Override
            public void onFinish() {
                // The server game is cancelled before the toast is posted and the screen changes.
                gameService.cancelGame();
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
        };
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling and cancels the server game while paused; the next onResume joins again
        // and builds a fresh timer.
        timer.cancel();
        gameService.cancelGame();
    }
}
