/*
 * Shows the registration form, checks the entries locally and hands a valid username and password
 * to AccountService, which answers through the RegistrationListener callbacks. Only onAuthResult
 * acts on an answer: success shows a toast and goes back a screen, and failure shows a toast and
 * leaves the form as it is.
 */
package com.lanradex.wordschain.fragment;

import android.content.Context;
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
import com.lanradex.wordschain.service.AccountService;
import com.lanradex.wordschain.service.RegistrationListener;
import com.lanradex.wordschain.util.ResourceUtils;

import org.json.JSONObject;

/**
 * Registration form. The outcome arrives later through onAuthResult.
 */
public class RegisterFragment extends Fragment implements RegistrationListener {

    /**
     * The last submitted username and password, stored right after register is called.
     */
    String username;
    String password;
    private AccountService registrationService;
    private View rootView;
    private NavigationActivity navigation;

    /**
     * Needs rootView inflated and registrationService created first, since the button handler uses
     * both. The cast means the host must be a NavigationActivity.
     */
    private void setupViews() {
        navigation = (NavigationActivity) getActivity();

        Typeface font = ResourceUtils.getBoldTypeface(getContext());

        TextView registerTextView = (TextView) rootView
                .findViewById(R.id.register_text_view);
        TextView usernameTextView = (TextView) rootView
                .findViewById(R.id.username_text_view);
        TextView passwordTextView = (TextView) rootView
                .findViewById(R.id.password_text_view);
        TextView confirmPasswordTextView = (TextView) rootView
                .findViewById(R.id.confirm_password_text_view);

        registerTextView.setTypeface(font);
        usernameTextView.setTypeface(font);
        passwordTextView.setTypeface(font);
        confirmPasswordTextView.setTypeface(font);

        // These locals shadow the username and password fields. The click handler reads the
        // EditTexts and writes the fields through RegisterFragment.this.
        final EditText username = (EditText) rootView
                .findViewById(R.id.username_edit_text);
        final EditText password = (EditText) rootView
                .findViewById(R.id.password_edit_text);
        final EditText confirmPassword = (EditText) rootView
                .findViewById(R.id.confirm_password_edit_text);

        Button registerButton = (Button) rootView
                .findViewById(R.id.register_button);
        registerButton.setTypeface(font);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username_text = username.getText().toString();
                String password_text = password.getText().toString();
                String confirm_password_text = confirmPassword
                        .getText().toString();
                // Does nothing when the fragment is detached, since the toasts and the keyboard
                // service need a context.
                if (getActivity() != null && getContext() != null) {
                    // The empty check comes before the match check, because an empty password and
                    // an empty confirmation would otherwise pass the match test.
                    if (username_text.isEmpty() || password_text.isEmpty()) {
                        Toast.makeText(
                                getContext(),
                                "Please enter a username and password!",
                                Toast.LENGTH_SHORT).show();
                    } else if (password_text.equals(confirm_password_text)) {

                        // Sends the request, whose result arrives later, so the keyboard is hidden
                        // now without waiting for it.
                        registrationService.register(username_text, password_text);
                        RegisterFragment.this.username = username_text;
                        RegisterFragment.this.password = password_text;

                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager
                                .hideSoftInputFromWindow(
                                        confirmPassword
                                                .getWindowToken(), 0);
                    } else {
                        Toast.makeText(getContext(),
                                "Passwords don't match!",
                                Toast.LENGTH_SHORT).show();
                        // On a mismatch both password boxes are cleared but the username is kept.
                        password.setText("");
                        confirmPassword.setText("");
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_register, container,
                false);

        // Created before setupViews so that the button handler has a service to call.
        registrationService = new AccountService(getContext(), this);
        setupViews();

        return rootView;
    }

    @Override
    public void onSessionChanged(boolean isLoggedIn) {

    }

    @Override
    public void onCountsReceived(String gamesCount, String usersCount) {

    }

    /**
     * Toasts are posted through runOnUiThread so this callback works from any thread. goBack is
     * called right after the success toast is posted.
     */
    @Override
    public void onAuthResult(boolean success) {
        if (getActivity() != null && getContext() != null) {
            if (success) {
                // Show success
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),
                                "Registration successful!",
                                Toast.LENGTH_LONG).show();
                    }
                });
                // Goes back only on success. On failure the form stays filled in so the user can
                // try another name.
                navigation.goBack();
            } else {
                // Show failure
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                getContext(),
                                "Registration failed, the username may be in use already.",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onJsonReceived(JSONObject obj) {
        // Ignore
    }
}
