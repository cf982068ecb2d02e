/*
 * Acts as the multiplayer hub. Three buttons lead to the waiting room, the private game screen and
 * the account screen. While the fragment is resumed, a Timer asks the AccountService for fresh
 * counts every five seconds. onCountsReceived then writes the user and game counts into onlineText
 * on the UI thread. Each resume also reads saved private-invite preferences and jumps straight to
 * the private game screen when an accepted invite is waiting. The timer is created in onResume and
 * cancelled in onPause, so polling runs only between those two calls.
 */
package com.lanradex.wordschain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanradex.wordschain.AppPrefs;
import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.activity.NavigationActivity.Screen;
import com.lanradex.wordschain.service.AccountService;
import com.lanradex.wordschain.service.RegistrationListener;
import com.lanradex.wordschain.util.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MultiplayerFragment extends Fragment implements RegistrationListener
{
    private View rootView;
    private NavigationActivity activity;
    private AccountService service;
    private TextView onlineText;
    private Timer refreshTimer;

    /**
     * Reads the invite state saved in AppPrefs under three keys.
     */
    private void checkPrivateInvite()
    {
        AppPrefs prefs = new AppPrefs(getContext());
        String userFrom = prefs.getString("private_friend");
        String alert = prefs.getString("private_alert");
        boolean accepted = prefs.getBoolean("private_accepted");

        // Jumps only when all three hold: no alert text, a non-empty friend name and accepted set
        // to true. For example, a saved friend name with an accepted invite loads PRIVATE_GAME,
        // but any alert text keeps the user on this screen.
        if ((alert.isEmpty()) && !(userFrom.isEmpty()) && accepted)
        {
            this.activity.loadInterstitial(Screen.PRIVATE_GAME);
        }
    }

    private void setupViews()
    {
        activity = (NavigationActivity) getActivity();
        Typeface tekton = ResourceUtils.getBoldTypeface(getContext());

        TextView sloganText = (TextView) rootView.findViewById(R.id.slogan_text_view);
        onlineText = (TextView) rootView.findViewById(R.id.online_text_view);
        sloganText.setTypeface(tekton);
        onlineText.setTypeface(tekton);

        Button onlinePlayButton = (Button) rootView.findViewById(R.id.online_play_button);
        Button friendPlayButton = (Button) rootView.findViewById(R.id.friend_play_button);
        Button accountButton = (Button) rootView.findViewById(R.id.account_button);

        onlinePlayButton.setTypeface(tekton);
        friendPlayButton.setTypeface(tekton);
        accountButton.setTypeface(tekton);

        onlinePlayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.loadInterstitial(Screen.WAITING_ROOM);
            }
        });

        friendPlayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.loadInterstitial(Screen.PRIVATE_GAME);
            }
        });

        accountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.loadInterstitial(Screen.ACCOUNT);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_multiplayer, container, false);
        setupViews();

        // Created after setupViews, which works because none of the buttons use the service. The
        // refresh timer that does use it is only started in onResume, which runs after
        // onCreateView.
        service = new AccountService(getContext(), this);
        return rootView;
    }

    /**
     * Note the parameter order: games come first here, but users come first in the text shown.
     */
    @Override
    public void onCountsReceived(final String gamesCount, final String usersCount)
    {
        // A null activity means the fragment is no longer attached, so the update is dropped
        // rather than posted.
        if (null != getActivity())
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // For usersCount "3" and gamesCount "1", this shows "Users Online: 3 Games:
                    // 1".
                    String counts = "Users Online: " + usersCount + " Games: " + gamesCount;
                    onlineText.setText(counts);
                }
            });
        }
    }

    @Override
    public void onJsonReceived(JSONObject obj)
    {
        // Not used
    }

    @Override
    public void onAuthResult(boolean success)
    {
        // Not used
    }

    @Override
    public void onSessionChanged(boolean isLoggedIn)
    {
        // Not used
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new Timer is made on every resume, because a java.util.Timer cannot schedule tasks
        // again once it has been cancelled.
        refreshTimer = new Timer();
        // The delay is 0 and the period is 5000 ms, so counts are requested at once and then every
        // five seconds, on the Timer's own background thread.
        refreshTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                service.refreshCounts();
            }
        }, 0, 5000);

        // Runs on each resume, so an invite accepted while the user was on another screen is acted
        // on when this screen returns.
        checkPrivateInvite();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops further refreshes while the fragment is paused; onResume starts a fresh timer.
        refreshTimer.cancel();
    }
}
