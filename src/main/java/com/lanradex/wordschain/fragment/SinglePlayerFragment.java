/*
 * Single-player menu: styles a slogan and two buttons with the bold font, and sends the host
 * NavigationActivity to the casual or challenge game screen through loadInterstitial.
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

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.util.ResourceUtils;

public class SinglePlayerFragment extends Fragment {

    private View rootView;
    private NavigationActivity navigation;

    private void setupViews() {
        // The host must be a NavigationActivity, otherwise this cast throws.
        navigation = (NavigationActivity) getActivity();

        Typeface font = ResourceUtils.getBoldTypeface(getContext());

        TextView sloganTextView = (TextView) rootView.findViewById(R.id.slogan_text_view);
        Button casualGameButton = (Button) rootView.findViewById(R.id.casual_game_button);
        Button challengeGameButton = (Button) rootView.findViewById(R.id.challenge_game_button);

        sloganTextView.setTypeface(font);
        casualGameButton.setTypeface(font);
        challengeGameButton.setTypeface(font);

        casualGameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigation
                        .loadInterstitial(NavigationActivity.Screen.CASUAL_GAME);
            }
        });

        challengeGameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigation
                        .loadInterstitial(NavigationActivity.Screen.CHALLENGE_GAME);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // setupViews must follow inflation because it finds its views in rootView.
        rootView = inflater.inflate(R.layout.fragment_single_player, container,
                false);
        setupViews();
        return rootView;
    }
}
