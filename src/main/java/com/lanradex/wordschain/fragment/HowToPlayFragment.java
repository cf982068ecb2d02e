/*
 * Inflates the how-to-play layout and sets the bold typeface on its single text view, with
 * setupViews run after inflation because it reads rootView.
 */
package com.lanradex.wordschain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.util.ResourceUtils;

public class HowToPlayFragment extends Fragment
{
    private View rootView;
    private NavigationActivity activity;

    private void setupViews()
    {
        // The cast fails with ClassCastException if the host is not a NavigationActivity.
        activity = (NavigationActivity) getActivity();
        TextView tv = (TextView) rootView.findViewById(R.id.howToPlayView);
        Typeface tekton = ResourceUtils.getBoldTypeface(getContext());

        tv.setTypeface(tekton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_how_to_play, container, false);
        setupViews();

        return rootView;
    }
}
