/*
 * Shows a login form with styled labels and buttons. The login button passes the typed username
 * and password to an AccountService built with this fragment as its RegistrationListener. The
 * result comes back through onAuthResult: success opens the multiplayer screen and failure shows a
 * toast. The register button opens the registration screen instead. Of the four listener
 * callbacks, only onAuthResult does any work.
 */
package com.lanradex.wordschain.fragment;

import android.app.Service;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.activity.NavigationActivity.Screen;
import com.lanradex.wordschain.service.AccountService;
import com.lanradex.wordschain.service.RegistrationListener;
import com.lanradex.wordschain.util.ResourceUtils;

import org.json.JSONObject;

public class LoginFragment extends Fragment implements RegistrationListener
{
    private View rootView;
    private NavigationActivity activity;
    private AccountService service;
    private EditText usernameField;

    private void setupViews()
    {
        activity = (NavigationActivity) getActivity();

        Typeface tekton = ResourceUtils.getBoldTypeface(getContext());
        TextView loginText = (TextView) rootView.findViewById(R.id.login_title_text_view);
        TextView loginDescText = (TextView) rootView.findViewById(R.id.login_subtitle_text_view);
        TextView usernameText = (TextView) rootView.findViewById(R.id.username_text_view);
        TextView passwordText = (TextView) rootView.findViewById(R.id.password_text_view);

        loginText.setTypeface(tekton);
        loginDescText.setTypeface(tekton);
        usernameText.setTypeface(tekton);
        passwordText.setTypeface(tekton);

        Button registerButton = (Button) rootView.findViewById(R.id.register_button);
        Button loginButton = (Button) rootView.findViewById(R.id.login_button);

        registerButton.setTypeface(tekton);
        loginButton.setTypeface(tekton);

        usernameField = (EditText) rootView.findViewById(R.id.username_edit_text);
        // Declared final so the anonymous click listener can capture it; usernameField is a field
        // and needs no such capture.
        final EditText passwordField = (EditText) rootView.findViewById(R.id.password_edit_text);

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.loadInterstitial(Screen.REGISTER);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both fields are read when the button is clicked, so the service gets whatever
                // text is in them at that moment.
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();

                service.login(username, password);

                // Hides the soft keyboard after the request is sent, using the password field's
                // window token to name the window; flag 0 asks for no special hiding behaviour.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // The service is created before setupViews wires the login button, so it is set before any
        // click can reach service.login.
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
     * Receives the login outcome from the AccountService.
     */
    @Override
    public void onAuthResult(boolean success)
    {
        if (success)
        {
            activity.loadInterstitial(Screen.MULTIPLAYER);
        }
        else //Login failed
        {
            // runOnUiThread lets this callback arrive on a background thread and still show the
            // toast on the UI thread. If it is already on the UI thread, the runnable runs at
            // once.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(getContext(), "Login failed, try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onSessionChanged(boolean isLoggedIn)
    {
        // Not used
    }
}
