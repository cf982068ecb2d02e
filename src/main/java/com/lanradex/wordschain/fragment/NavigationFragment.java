/*
 * Serves as the main menu. Single player and options open their screens directly. The multiplayer
 * button calls AccountService.connect, and the answer comes back through onAuthResult: success
 * opens the multiplayer screen and failure opens the login screen. On each resume, the same saved
 * private-invite check as in MultiplayerFragment runs. When an accepted invite is pending, it
 * starts connect too, so the same authentication path picks the next screen.
 */
package com.lanradex.wordschain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanradex.wordschain.AppPrefs;
import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.activity.NavigationActivity.Screen;
import com.lanradex.wordschain.service.AccountService;
import com.lanradex.wordschain.service.RegistrationListener;

import org.json.JSONObject;

public class NavigationFragment extends Fragment implements RegistrationListener
{
    private View rootView;
    private NavigationActivity activity;
    private AccountService service;

    private void checkPrivateInvite()
    {
        AppPrefs prefs = new AppPrefs(getContext());
        String userFrom = prefs.getString("private_friend");
        String alert = prefs.getString("private_alert");
        boolean accepted = prefs.getBoolean("private_accepted");

        // Unlike MultiplayerFragment, this check does not navigate itself. It starts a connection
        // and lets onAuthResult decide between the multiplayer and login screens.
        if ((alert.isEmpty()) && !(userFrom.isEmpty()) && accepted)
        {
            service.connect();
        }
    }

    private void setupViews()
    {
        activity = (NavigationActivity) getActivity();
        // The typeface is loaded straight from the bundled font asset on each call to setupViews
        // rather than through ResourceUtils.
        Typeface tekton = Typeface.createFromAsset(getContext().getAssets(), "TektonPro-Bold.otf");

        Button singlePlayerButton = (Button) rootView.findViewById(R.id.single_player_button);
        Button multiplayerButton = (Button) rootView.findViewById(R.id.multiplayer_button);
        Button optionsButton = (Button) rootView.findViewById(R.id.options_button);

        singlePlayerButton.setTypeface(tekton);
        multiplayerButton.setTypeface(tekton);
        optionsButton.setTypeface(tekton);

        singlePlayerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.loadInterstitial(Screen.SINGLE_PLAYER);
            }
        });

        multiplayerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                service.connect();
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.loadInterstitial(Screen.OPTIONS);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_navigation, container, false);

        // The service is built before setupViews so the multiplayer button's listener has it
        // available.
        service = new AccountService(getContext(), this);
        setupViews();

        return rootView;
    }

    @Override
    public void onCountsReceived(String gamesCount, String usersCount)
    {
        // Not used
    }

    @Override
    public void onJsonReceived(JSONObject obj)
    {
        // Not used
    }

    /**
     * Handles the result of connect, whether started by the multiplayer button or by a pending
     * invite. Failure sends the user to the login screen rather than showing a message.
     */
    @Override
    public void onAuthResult(boolean success)
    {
        if (success)
        {
            activity.loadInterstitial(Screen.MULTIPLAYER);
        }
        else
        {
            activity.loadInterstitial(Screen.LOGIN);
        }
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
        // Runs after every return to this screen, not only on first display.
        checkPrivateInvite();
    }
}
