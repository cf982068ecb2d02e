/*
 * Builds the options screen: styled slogan and version labels, buttons that send the hosting
 * NavigationActivity to the how-to-play or credits screen, and a sound toggle. The toggle is
 * stored in default SharedPreferences under "sound". setupViews reads it back, with false when
 * absent, and each change through setSoundOn both redraws the button and writes the new value.
 */
package com.lanradex.wordschain.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.util.ResourceUtils;

/**
 * Options fragment. Shows a slogan alongside version, how to play, credits and sound buttons.
 */
public class OptionsFragment extends Fragment {
    private View rootView;
    private ImageButton soundButton;
    /**
     * Mirrors the value last written to preferences; each button click flips it.
     */
    private boolean soundOn;
    private NavigationActivity activity;

    /**
     * Load sound value from SharedPreferences
     */
    private void loadSoundPreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean soundPreference = preferences.getBoolean("sound", false);
        // Goes through setSoundOn, so the loaded value also sets the button's look and is written
        // back unchanged.
        setSoundOn(soundPreference);
    }

    /**
     * Setup views for this OptionsFragment.
     */
    private void setupViews() {
        // The cast assumes the host activity is a NavigationActivity, which both button listeners
        // use for navigation.
        activity = (NavigationActivity)getActivity();

        Typeface typeface = ResourceUtils.getBoldTypeface(getContext());

        TextView sloganTextView = (TextView)rootView.findViewById(R.id.slogan_text_view);
        TextView versionTextView = (TextView)rootView.findViewById(R.id.version_text_view);
        sloganTextView.setTypeface(typeface);
        versionTextView.setTypeface(typeface);
        versionTextView.setText("3.55");

        Button howToPlayButton = (Button)rootView.findViewById(R.id.how_to_play_button);
        Button creditsButton = (Button)rootView.findViewById(R.id.credits_button);
        // Must be found before loadSoundPreference runs, because setSoundOn draws on it.
        soundButton = (ImageButton)rootView.findViewById(R.id.sound_button);

        howToPlayButton.setTypeface(typeface);
        creditsButton.setTypeface(typeface);

        howToPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change the fragment
                activity.loadInterstitial(NavigationActivity.Screen.HOW_TO_PLAY);
            }
        });

        creditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadInterstitial(NavigationActivity.Screen.CREDITS);
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundOn(!soundOn);
            }
        });

        // Called last, once soundButton has been assigned.
        loadSoundPreference();
    }

    /**
     * Set whether sound is on
     *
     * @param soundOn boolean of whether sound is on
     */
    private void setSoundOn(boolean soundOn) {
        // Muted and unmuted states each get their own background selector and volume icon.
        this.soundOn = soundOn;
        if (this.soundOn) {
            soundButton.setBackgroundResource(R.drawable.base_button_selector);
            soundButton.setImageResource(R.drawable.ic_volume_up_black_24dp);
        } else {
            soundButton.setBackgroundResource(R.drawable.base_button_muted_selector);
            soundButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("sound", this.soundOn);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_options, container, false);
        setupViews();
        return rootView;
    }

}
