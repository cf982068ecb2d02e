/*
 * Hosts every screen as a fragment in one container and switches between them with navigateTo,
 * which also trims the back stack so that Back skips some screens. It also runs a banner ad and an
 * interstitial, and it watches for private match invites. A receiver that is live only between
 * onResume and onPause calls checkPendingInvite, and so does onResume itself; that method reads
 * the invite from AppPrefs and offers it in a dialog. onCreate must run first, since it sets the
 * fragment manager and the context field used elsewhere.
 */
package com.lanradex.wordschain.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanradex.wordschain.AppPrefs;
import com.lanradex.wordschain.R;
import com.lanradex.wordschain.fragment.AccountFragment;
import com.lanradex.wordschain.fragment.CasualFragment;
import com.lanradex.wordschain.fragment.ChallengeFragment;
import com.lanradex.wordschain.fragment.CreditsFragment;
import com.lanradex.wordschain.fragment.HowToPlayFragment;
import com.lanradex.wordschain.fragment.LoginFragment;
import com.lanradex.wordschain.fragment.MultiplayerFragment;
import com.lanradex.wordschain.fragment.NavigationFragment;
import com.lanradex.wordschain.fragment.OnlineGameFragment;
import com.lanradex.wordschain.fragment.OptionsFragment;
import com.lanradex.wordschain.fragment.PrivateGameFragment;
import com.lanradex.wordschain.fragment.RegisterFragment;
import com.lanradex.wordschain.fragment.ScoreFragment;
import com.lanradex.wordschain.fragment.SinglePlayerFragment;
import com.lanradex.wordschain.fragment.WaitingRoomFragment;
import com.lanradex.wordschain.service.ChainUpdater;
import com.lanradex.wordschain.util.Logger;
import com.lanradex.wordschain.util.ResourceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class NavigationActivity extends AppCompatActivity {

    /**
     * Each name is also a back-stack entry name, since navigateTo pushes under screen.name() and
     * later pops look entries up by it.
     */
    public enum Screen {
        SINGLE_PLAYER, OPTIONS, LOGIN, REGISTER, MULTIPLAYER, ACCOUNT, WAITING_ROOM,
        ONLINE_GAME, PRIVATE_GAME, MULTIPLAYER_WIN, CASUAL_GAME, CHALLENGE_GAME,
        SCORE, HOW_TO_PLAY, CREDITS, MAIN_MENU
    }

    FragmentManager fragmentManager;
    InterstitialAd interstitialAd;
    /**
     * The fragment last shown by onCreate or navigateTo; popping the stack does not update it, yet
     * onBackPressed decides from it.
     */
    private Fragment currentFragment;
    private AdView adView;
    /**
     * Set in onCreate so the dialog listeners, where this means the listener, can build AppPrefs.
     */
    private Context context;
    private BroadcastReceiver inviteReceiver;

    /**
     * An expiration equal to now counts as expired. An unparseable string, including an empty one,
     * falls back to now and so also counts as expired. The time is read as UTC.
     */
    private boolean isInviteExpired(String expiration) {
        DateFormat sdf = ResourceUtils.createDateFormat();
        Date expirationDate;
        Date currentDate = new Date();
        try {
            expirationDate = sdf.parse(expiration);
        } catch (ParseException e) {
            e.printStackTrace();
            expirationDate = currentDate;
        }

        // Together the tests mean not after now: an expiration one millisecond ahead of the
        // current time returns false, so the invite still counts.
        return expirationDate.before(currentDate) || expirationDate.equals(currentDate);
    }

    private void showInviteDialog(String alert) {
        new AlertDialog.Builder(this).setTitle("Online Match").setMessage(alert)
                .setPositiveButton("Play!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting records private_accepted and returns to the main menu, which
                        // also clears the whole back stack.
                        new AppPrefs(context).put("private_accepted", true);
                        navigateTo(Screen.MAIN_MENU);
                    }
                })
                .setNegativeButton("Nah", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AppPrefs(context).put("private_friend", "");
                    }
                }).show();
    }

    /**
     * Each alert is shown at most once, because it is cleared right after it is read, before any
     * check.
     */
    private void checkPendingInvite() {
        AppPrefs appPrefs = new AppPrefs(this);
        String alert = appPrefs.getString("private_alert");
        appPrefs.put("private_alert", "");
        if (!alert.isEmpty()) {
            String expiration = appPrefs.getString("private_expiration");
            // The expiration is cleared before it is tested, so it is discarded whatever the
            // result.
            appPrefs.put("private_expiration", "");
            if (!isInviteExpired(expiration)) {
                Log.i("NavigationActivity", "Invite is valid");
                showInviteDialog(alert);
            } else {
                Log.i("NavigationActivity", "Invite is expired");
                appPrefs.put("private_friend", "");
            }
        }
    }

    /**
     * The receiver ignores the intent's contents and rereads AppPrefs, so the sender must store
     * the invite before broadcasting.
     */
    private void registerInviteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WC_PUSH_NOTIFY");
        inviteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkPendingInvite();
            }
        };
        registerReceiver(inviteReceiver, filter);
    }

    /**
     * Builds the screen's fragment, trims the back stack, then replaces the container's content
     * and pushes the change under the screen's own name. An empty backStackId keeps the stack,
     * MAIN_MENU pops all of it, and any other name pops that entry and everything above it; a name
     * not on the stack pops nothing.
     */
    public void navigateTo(Screen screen) {
        Fragment fragment;
        String backStackId = "";
        switch (screen) {
            case MAIN_MENU:
                fragment = new NavigationFragment();
                backStackId = Screen.MAIN_MENU.name();
                break;
            case SINGLE_PLAYER:
                fragment = new SinglePlayerFragment();
                break;
            case MULTIPLAYER:
                fragment = new MultiplayerFragment();
                // Popping the LOGIN entry makes Back from the multiplayer screen skip the login
                // screen.
                backStackId = Screen.LOGIN.name();
                break;
            case ACCOUNT:
                fragment = new AccountFragment();
                break;
            case WAITING_ROOM:
                fragment = new WaitingRoomFragment();
                break;
            case LOGIN:
                fragment = new LoginFragment();
                break;
            case REGISTER:
                fragment = new RegisterFragment();
                break;
            case ONLINE_GAME:
                fragment = new OnlineGameFragment();
                // With a stack of MAIN_MENU, MULTIPLAYER, this pops MULTIPLAYER and leaves
                // MAIN_MENU, ONLINE_GAME, so popping the game's entry returns to the menu rather
                // than to the multiplayer screen.
                backStackId = Screen.MULTIPLAYER.name();
                break;
            case PRIVATE_GAME:
                fragment = new PrivateGameFragment();
                break;
            case MULTIPLAYER_WIN:
                // Same fragment as MULTIPLAYER, but the stack is cleared and the entry is named
                // MULTIPLAYER_WIN, which a later pop for MULTIPLAYER will not find.
                fragment = new MultiplayerFragment();
                backStackId = Screen.MAIN_MENU.name();
                break;
            case OPTIONS:
                fragment = new OptionsFragment();
                break;
            case CASUAL_GAME:
                fragment = new CasualFragment();
                break;
            case CHALLENGE_GAME:
                fragment = new ChallengeFragment();
                break;
            case SCORE:
                fragment = new ScoreFragment();
                break;
            case HOW_TO_PLAY:
                fragment = new HowToPlayFragment();
                break;
            case CREDITS:
                fragment = new CreditsFragment();
                break;
            default:
                fragment = new NavigationFragment();
                backStackId = Screen.MAIN_MENU.name();
                break;
        }

        if (backStackId.equals(Screen.MAIN_MENU.name())) {
            // A null name with the inclusive flag pops every entry, back to the fragment added in
            // onCreate outside the stack.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (!backStackId.isEmpty()) {
            fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        currentFragment = fragment;
        // The pops and this commit are queued and run in order on the main thread, so the new
        // entry lands on the trimmed stack.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(screen.name())
                .commit();
    }

    /**
     * Each call builds a new InterstitialAd and replaces the field, dropping any earlier ad or
     * listener. Loading is asynchronous, so showInterstitial succeeds only after it has finished.
     */
    public void loadInterstitial(AdListener listener) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ResourceUtils.getStringResource(R.string.interstitial_ad_unit_id, this));

        if (listener != null) {
            interstitialAd.setAdListener(listener);
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.logError("Failed to load interstitial! Error code: " + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.logInfo("Interstitial ad loaded");
                }
            });
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Takes the player to the given screen through navigateTo.
     */
    public void loadInterstitial(Screen screen) {
        navigateTo(screen);
    }

    /**
     * Pops the top entry directly, bypassing the forfeit check in onBackPressed.
     */
    public void goBack() {
        fragmentManager.popBackStack();
    }

    public void showInterstitial() {
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            Logger.logError("Interstitial not loaded or is null!");
        } else {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Exact class match: while an online game is current, Back asks about forfeiting instead
        // of popping.
        if (currentFragment.getClass().equals(OnlineGameFragment.class)) {
            ((OnlineGameFragment) currentFragment).confirmForfeit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        context = this;

        ChainUpdater.loadOfflineChains(this);
        ChainUpdater.updateDomain(this);

        fragmentManager = getSupportFragmentManager();
        NavigationFragment navigationFragment = new NavigationFragment();
        fragmentManager.beginTransaction().add(R.id.container, navigationFragment).commit();
        currentFragment = navigationFragment;

        adView = (AdView) findViewById(R.id.adView);
        if (!ResourceUtils.adsDisabled) {
            // Requests from the two listed devices are served test ads rather than live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("13180ADF461081BA066E133ADF5B7EC7")
                    .build();
            adView.loadAd(adRequest);
        } else {
            // With ads disabled no request is made, and the banner's height is set to zero so it
            // takes no space.
            adView.getLayoutParams().height = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Pairs with the registration in onResume; a broadcast sent while paused is missed, but
        // onResume checks the stored invite again.
        unregisterReceiver(inviteReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        registerInviteReceiver();
        checkPendingInvite();
    }
}
