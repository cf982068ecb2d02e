/*
 * Shows the score saved in default preferences under score, or 0 if none is stored, with a button
 * back to the main menu, and asks the host activity to show its interstitial each time the screen
 * resumes.
 */
package com.lanradex.wordschain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.util.ResourceUtils;

public class ScoreFragment extends Fragment {

    private View rootView;
    private NavigationActivity navigation;

    private void setupViews() {
        navigation = (NavigationActivity) getActivity();

        TextView scoreBoxTextView = (TextView) rootView
                .findViewById(R.id.score_box_text_view);

        Typeface font = ResourceUtils.getBoldTypeface(getContext());

        scoreBoxTextView.setTypeface(font);

        Button mainMenuButton = (Button) rootView
                .findViewById(R.id.main_menu_button);
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation
                        .loadInterstitial(NavigationActivity.Screen.MAIN_MENU);
            }
        });
        mainMenuButton.setTypeface(font);

        // Read once when the view is built, so a score saved later appears only after the view is
        // recreated.
        int score = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt("score", 0);

        TextView scoreTextView = (TextView) rootView
                .findViewById(R.id.scoreTextView);
        scoreTextView.setText(String.valueOf(score));

        scoreTextView.setTypeface(font);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_score, container,
                false);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // navigation is set in setupViews during onCreateView, which runs before onResume, so it
        // is non-null here.
        super.onResume();
        navigation.showInterstitial();
    }
}
