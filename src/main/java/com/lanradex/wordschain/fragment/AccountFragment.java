package com.lanradex.wordschain.fragment;

import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanradex.wordschain.R;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.service.AccountService;
import com.lanradex.wordschain.service.RegistrationListener;
import com.lanradex.wordschain.util.Badges;
import com.lanradex.wordschain.util.ResourceUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows account information for the user
 */
public class AccountFragment extends Fragment implements RegistrationListener {
    private TextView usernameText;
    private TextView dateText;
    private TextView totalText;
    private TextView winsText;
    private TextView lossText;
    private TextView scoreText;
    private TextView iconText;

    private ImageView iconImage;

    /**
     * Created in onCreateView() after initViews(). The logout listener reads this field when
     * clicked, not when it is built.
     */
    private AccountService accountService;
    private NavigationActivity activity;
    private View rootView;

    public AccountFragment() {
    }

    private void initViews() {
        // The cast throws ClassCastException unless the host is a NavigationActivity. The logout
        // listener relies on its navigateTo().
        activity = (NavigationActivity)getActivity();

        Typeface boldTypeface = ResourceUtils.getBoldTypeface(getContext());

        // Set title
        TextView accountText = (TextView) rootView.findViewById(R.id.account_title_text_view);

        // Set all labels to headers
        TextView usernameTitle = (TextView) rootView.findViewById(R.id.username_title_text_view);
        usernameText = (TextView) rootView.findViewById(R.id.username_text_view);

        TextView dateTitle = (TextView) rootView.findViewById(R.id.date_title_text_view);
        dateText = (TextView) rootView.findViewById(R.id.date_text_view);

        TextView totalTitle = (TextView) rootView.findViewById(R.id.total_title_text_view);
        totalText = (TextView) rootView.findViewById(R.id.total_text_view);

        TextView winsTitle = (TextView) rootView.findViewById(R.id.wins_title_text_view);
        winsText = (TextView) rootView.findViewById(R.id.wins_text_view);

        TextView lossTitle = (TextView) rootView.findViewById(R.id.loss_title_text_view);
        lossText = (TextView) rootView.findViewById(R.id.loss_text_view);

        TextView scoreTitle = (TextView) rootView.findViewById(R.id.score_title_text_view);
        scoreText = (TextView) rootView.findViewById(R.id.score_text_view);

        TextView iconTitle = (TextView) rootView.findViewById(R.id.icon_title_text_view);
        iconText = (TextView) rootView.findViewById(R.id.icon_text_view);

        // Set all to bold typeface
        accountText.setTypeface(boldTypeface);
        usernameTitle.setTypeface(boldTypeface);
        usernameText.setTypeface(boldTypeface);

        dateTitle.setTypeface(boldTypeface);
        dateText.setTypeface(boldTypeface);

        totalTitle.setTypeface(boldTypeface);
        totalText.setTypeface(boldTypeface);

        winsTitle.setTypeface(boldTypeface);
        winsText.setTypeface(boldTypeface);

        lossTitle.setTypeface(boldTypeface);
        lossText.setTypeface(boldTypeface);

        scoreTitle.setTypeface(boldTypeface);
        scoreText.setTypeface(boldTypeface);

        iconTitle.setTypeface(boldTypeface);
        iconText.setTypeface(boldTypeface);

        iconImage = (ImageView)rootView.findViewById(R.id.icon_image_view);

        Button logoutButton = (Button) rootView.findViewById(R.id.logout_button);
        logoutButton.setTypeface(boldTypeface);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out before navigating, so the main menu opens only after logout() has
                // returned.
                accountService.logout();
                activity.navigateTo(NavigationActivity.Screen.MAIN_MENU);
            }
        });
    }

    /**
     * Show all of the account details
     */
    private void showAccount(JSONObject result) {
        try {
            // Every key is read before any view is touched. A missing or mistyped key throws
            // JSONException and leaves all fields unchanged.
            String name = result.getString("name");
            String dateCreated = result.getString("dateCreated");

            int gamesWon = result.getInt("gamesWon");
            int gamesLost = result.getInt("gamesLost");
            int wonScore = result.getInt("gamesWonScore");
            int lostScore = result.getInt("gamesLostScore");
            int badge = result.getInt("userIcon");

            // Parse date
            DateFormat dateFormat = ResourceUtils.createDateFormat();
            // Falls back to the current time, so an unparseable dateCreated shows today's date.
            // The time is read as UTC.
            Date date = new Date();

            try {
                date = dateFormat.parse(dateCreated);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Set all account details
            usernameText.setText(name);
            dateText.setText(DateFormat.getDateInstance().format(date));
            // Total games is wins plus losses: 12 won and 5 lost shows 17. The score line likewise
            // sums gamesWonScore and gamesLostScore.
            totalText.setText(String.valueOf(gamesWon+gamesLost));
            winsText.setText(String.valueOf(gamesWon));
            lossText.setText(String.valueOf(gamesLost));
            scoreText.setText(String.valueOf(wonScore+lostScore));

            // The same badge value indexes Badges.badgeIcons and Badges.badgeNames, so both arrays
            // must keep the same order and length.
            Drawable drawable = getResources().getDrawable(Badges.badgeIcons[badge]);
            // Multiplying by full white and then adding full white pushes every colour channel to
            // maximum. The badge is drawn as a solid white shape that keeps its alpha.
            LightingColorFilter filter= new LightingColorFilter(0xFFFFFFFF,0xFFFFFFFF);

            if(drawable!=null)
                drawable.setColorFilter(filter);
            iconImage.setImageDrawable(drawable);

            iconText.setText("- "+Badges.badgeNames[badge]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_account, container, false);

        // Views must exist before loadAccount() starts, because onJsonReceived() writes into them.
        initViews();

        accountService = new AccountService(getContext(), this);
        accountService.loadAccount();
        return rootView;
    }

    @Override
    public void onCountsReceived(String gamesCount, String usersCount) {

    }

    @Override
    public void onAuthResult(boolean success) {

    }

    @Override
    public void onJsonReceived(final JSONObject result) {
        // A null result is logged and dropped, and no view changes.
        if (result == null) {
            Log.e("Account", "Failed to get result");
            return;
        }

        // View updates go through runOnUiThread, so this callback may be called from any thread.
        // When getActivity() returns null, the result is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAccount(result);
                }
            });
        }
    }

    @Override
    public void onSessionChanged(boolean isLoggedIn) {
    }
}
