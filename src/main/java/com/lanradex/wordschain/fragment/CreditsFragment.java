/*
 * Inflates the credits layout and gives each of its eight heading and name text views the same
 * bold typeface. onCreateView inflates the layout first and then calls setupViews, which looks up
 * each view in rootView.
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

import java.util.ArrayList;
import java.util.List;

public class CreditsFragment extends Fragment
{
    private View rootView;
    private NavigationActivity activity;

    private void setupViews()
    {
        // The cast requires the host activity to be a NavigationActivity; any other host throws
        // ClassCastException here.
        activity = (NavigationActivity) getActivity();
        // Gathering the views in a list lets one loop style them all, so another credits line only
        // needs one more add call.
        List<TextView> views = new ArrayList<TextView>();

        views.add((TextView) rootView.findViewById(R.id.credits_art));
        views.add((TextView) rootView.findViewById(R.id.credits_art_names));
        views.add((TextView) rootView.findViewById(R.id.credits_concept));
        views.add((TextView) rootView.findViewById(R.id.credits_concept_names));
        views.add((TextView) rootView.findViewById(R.id.credits_prog));
        views.add((TextView) rootView.findViewById(R.id.credits_prog_names));
        views.add((TextView) rootView.findViewById(R.id.credits_content));
        views.add((TextView) rootView.findViewById(R.id.credits_content_names));

        // The typeface is fetched once and shared by every view in the loop.
        Typeface tekton = ResourceUtils.getBoldTypeface(getContext());

        for (TextView v : views)
        {
            v.setTypeface(tekton);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_credits, container, false);
        // Must run after inflation, since setupViews reads rootView.
        setupViews();

        return rootView;
    }
}
