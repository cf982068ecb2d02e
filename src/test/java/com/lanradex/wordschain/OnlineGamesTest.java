/*
 * Plays the online parts of the app against the test server, with the opponent acting through
 * serverCall from the test: matchmaking in the waiting room, a full game's turns, guesses,
 * countdown and forfeit, inviting or joining a friend's private game, and answering an invite
 * written to the preferences and announced by broadcast. Network replies are awaited with waitFor,
 * while the screens' countdowns only move when the main looper's clock is advanced through idleFor
 * or tick. Every toast text is recorded by the TextToast shadow, because checks such as the
 * countdown need earlier toasts as well as the latest.
 */
package com.lanradex.wordschain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanradex.wordschain.fragment.MultiplayerFragment;
import com.lanradex.wordschain.fragment.OnlineGameFragment;
import com.lanradex.wordschain.fragment.PrivateGameFragment;
import com.lanradex.wordschain.fragment.WaitingRoomFragment;
import com.lanradex.wordschain.util.Badges;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs TextToast in place of Robolectric's toast shadow for every test in this class.
 */
@Config(shadows = OnlineGamesTest.TextToast.class)
public class OnlineGamesTest extends AppTestBase {

    /**
     * The host's part: on a device a text toast comes with its layout, a text view in a
     * LinearLayout, which OnlineGameFragment styles; Robolectric's toast has no view. The texts
     * shown are kept, since the game reuses one toast.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        /**
         * Static, so it is shared across tests; forgetToasts clears it before each one.
         */
        static final List<String> shown = new ArrayList<String>();

        @Implementation
        protected void show() {
            super.show();
            // Recorded after super.show, so the latest toast text is the one just shown.
            shown.add(ShadowToast.getTextOfLatestToast());
        }

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Builds the toast as Robolectric does, then gives it a view the game can style.
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout layout = new LinearLayout(context);
            layout.addView(new TextView(context));
            toast.setView(layout);
            return toast;
        }
    }

    @Before
    public void forgetToasts() {
        TextToast.shown.clear();
    }

    private static boolean shown(String toast) {
        return TextToast.shown.contains(toast);
    }

    /** Waits while the clock moves on, for the screens' countdown timers. */
    private static void tick(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll also moves the looper clock 200 ms, so countdowns advance while network
            // results are awaited.
            idleFor(200);
            return condition.getAsBoolean();
        });
    }

    private static void pause() throws InterruptedException {
        // A real sleep lets network callbacks land, then idle runs what they posted.
        Thread.sleep(300);
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        // May return a dismissed dialog, which is why waitForDialog also checks isShowing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private void openMultiplayer(String me) throws Exception {
        signedIn(me);
        launch();
        click(R.id.multiplayer_button);
        waitForScreen(MultiplayerFragment.class);
    }

    private int iconOf(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void waitingRoomCancelsWhenLeftJoinsAgainOnResumeTimesOutAndOpensTheGameWhenPaired()
            throws Exception {
        openMultiplayer("gil");
        String other = registerAndLogIn("hap", "pw");

        click(R.id.online_play_button);
        waitForScreen(WaitingRoomFragment.class);
        pause();
        activity.onBackPressed();
        pause();
        // hap joins after gil has left; started 0 shows nobody was still searching, so leaving
        // cancelled gil's search. hap's own search is then cancelled so later steps start clean.
        serverCall("joingame?token=" + other, null);
        assertEquals(0, serverCall("checkgamestarted?token=" + other, null).getInt("started"));
        serverCall("cancelgamesearch?token=" + other, null);

        // Leaving the app for a moment cancels the search, and coming back joins again.
        click(R.id.online_play_button);
        waitForScreen(WaitingRoomFragment.class);
        pause();
        controller.pause();
        pause();
        controller.resume();
        pause();
        String me = PreferenceManager.getDefaultSharedPreferences(activity).getString("token", "");
        // cancelled 1 shows gil's token was back in the queue after the resume; this call also
        // removes it.
        assertEquals(1, serverCall("cancelgamesearch?token=" + me, null).getInt("cancelled"));
        activity.onBackPressed();
        pause();

        click(R.id.online_play_button);
        waitForScreen(WaitingRoomFragment.class);
        // Two minutes of looper time, enough for the room to give up and show the timeout toast.
        idleFor(120000);
        assertEquals("Timed out waiting for player", toast());
        waitForScreen(MultiplayerFragment.class);
        pause();

        click(R.id.online_play_button);
        waitForScreen(WaitingRoomFragment.class);
        // hap joins while gil waits; tick moves the clock so the room can see the game start.
        serverCall("joingame?token=" + other, null);
        tick("the game", () -> screen() instanceof OnlineGameFragment);
    }

    @Test
    public void onlineGameShowsPlayersTurnsGuessesAndCountdownAndBackForfeitsToTheOpponent()
            throws Exception {
        openMultiplayer("gus");
        click(R.id.online_play_button);
        waitForScreen(WaitingRoomFragment.class);
        pause();
        String hal = registerAndLogIn("hal", "pw");
        serverCall("joingame?token=" + hal, null);
        tick("the game", () -> screen() instanceof OnlineGameFragment);

        // Read from hal's side; wordsShown is split on ';' and its first item is the chain's first
        // word.
        JSONObject state = serverCall("gamestate?token=" + hal, null).getJSONObject("state");
        assertEquals("gus", state.getString("user1"));
        List<String> words = chainStartingWith(state.getString("wordsShown").split(";")[0]);
        waitFor("the players", () -> text(R.id.vs_username_text_view).equals("hal"));
        assertEquals("gus", text(R.id.my_username_text_view));
        // Both new players show the same badge, the one at index 1.
        assertEquals(Badges.badgeIcons[1], iconOf(R.id.my_icon_image_view));
        assertEquals(Badges.badgeIcons[1], iconOf(R.id.vs_icon_image_view));
        // Box 1 shows only the first letter of the second word.
        waitFor("the words", () -> text(R.id.wordBox1).equals(words.get(1).substring(0, 1)));
        assertEquals(words.get(0), text(R.id.wordBox0));
        assertEquals("Your turn!", toast());
        // The player whose turn it is has the name shown in white.
        assertEquals(activity.getResources().getColor(R.color.white),
                ((TextView) view(R.id.my_username_text_view)).getCurrentTextColor());

        EditText second = view(R.id.wordBox1);
        enter(second, words.get(1));
        waitFor("the right guess", () -> shown("Guessed right!"));
        // Index 2 of the compound drawables is the right-hand one, where the checkmark appears.
        assertEquals(R.drawable.checkmark, shadowOf(second.getCompoundDrawables()[2]).getCreatedFromResId());
        waitFor("the opponent's turn", () -> "Opponent's turn!".equals(toast()));

        // hal guesses a wrong word, which appears under the opponent's guesses and passes the turn
        // back.
        serverCall("guessword?token=" + hal + "&word=zz", null);
        waitFor("my turn", () -> "Your turn!".equals(toast()) && text(R.id.vs_guesses_text_view).equals("zz"));
        enter(view(R.id.wordBox2), "qq");
        waitFor("my wrong word", () -> text(R.id.my_guesses_text_view).equals("qq"));

        serverCall("guessword?token=" + hal + "&word=yy", null);
        waitFor("my turn", () -> "Your turn!".equals(toast()));
        // 32 seconds of clock without a guess: the countdown toasts start at 3 seconds and the
        // turn ends with "Ran out of time!".
        idleFor(32000);
        assertFalse(shown("4 seconds left!"));
        assertTrue(shown("3 seconds left!") && shown("1 seconds left!"));
        assertEquals("Ran out of time!", toast());
        waitFor("the turn to pass", () -> "Opponent's turn!".equals(toast()));

        activity.onBackPressed();
        idle();
        assertEquals("Are you sure you want to quit and forfeit the game?", dialogText(android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        // Forfeiting names the opponent as winner, and the server records hal, as user2, as the
        // winner.
        waitFor("the end", () -> dialogText(android.R.id.message).equals("hal won!"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(MultiplayerFragment.class);
        assertEquals(1, serverCall("gamestate?token=" + hal, null).getJSONObject("state").getInt("user2Won"));
    }

    private void invite(String name) {
        ((EditText) view(R.id.friend_user_text)).setText(name);
        click(R.id.invite_button);
    }

    private void waitForDialog(String title, String message) {
        // Checks the title and message of the showing dialog; the title view comes from appcompat.
        waitFor(message, () -> dialog() != null && dialog().isShowing()
                && dialogText(android.support.v7.appcompat.R.id.alertTitle).equals(title)
                && dialogText(android.R.id.message).equals(message));
    }

    private void assertFormUnlocked(String button) {
        assertTrue(view(R.id.friend_user_text).isEnabled());
        assertEquals(button, text(R.id.invite_button));
        // Unlocked means the box is enabled, the button has its label back and the progress bar is
        // hidden.
        assertEquals(View.INVISIBLE, view(R.id.progress_bar).getVisibility());
    }

    @Test
    public void inviteChecksTheNameAndAsksBeforeInvitingAFriendWithoutASession() throws Exception {
        // jon has an account but never logged in, which is the case that brings up the push
        // warning.
        serverCall("createUser?user=jon&pw=pw", null);
        openMultiplayer("ivy");
        click(R.id.friend_play_button);
        waitForScreen(PrivateGameFragment.class);

        // An empty name and the player's own name are rejected with error dialogs.
        invite("");
        waitForDialog("Error", "Please enter a username");
        press(DialogInterface.BUTTON_POSITIVE);
        invite("ivy");
        waitForDialog("Error", "Can't invite yourself to a game!");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFormUnlocked("Invite");

        // An unknown name gets its own error and the form unlocks again.
        invite("nobody");
        waitForDialog("Error", "Failed to find user nobody");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFormUnlocked("Invite");

        invite("jon");
        waitForDialog("Friend Invite Error",
                "Friend doesn't appear to be registered for push notifications. Continue sending game invite?");
        // Declining the warning sends nothing and unlocks the form.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFormUnlocked("Invite");

        invite("jon");
        waitForDialog("Friend Invite Error",
                "Friend doesn't appear to be registered for push notifications. Continue sending game invite?");
        // Accepting creates the private game; jon logs in afterwards and polls until he finds and
        // joins it.
        press(DialogInterface.BUTTON_POSITIVE);
        String jon = registerAndLogIn("jon", "pw");
        waitFor("the game to be created", () -> {
            try {
                return serverCall("joinprivategame?token=" + jon + "&opponent=ivy", null).getInt("foundgame") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tick("the game", () -> screen() instanceof OnlineGameFragment);
    }

    @Test
    public void inviteToAFriendWithASessionWaitsAndCancelUnlocksTheFormAndCancelsTheGame() throws Exception {
        String kim = registerAndLogIn("kim", "pw");
        openMultiplayer("kai");
        click(R.id.friend_play_button);
        waitForScreen(PrivateGameFragment.class);

        invite("kim");
        // While the invite waits, the button turns into Cancel, the spinner shows and the name box
        // is locked.
        assertEquals("Cancel", text(R.id.invite_button));
        assertEquals(View.VISIBLE, view(R.id.progress_bar).getVisibility());
        assertFalse(view(R.id.friend_user_text).isEnabled());
        pause();
        click(R.id.invite_button);
        assertFormUnlocked("Invite");
        pause();
        // foundgame 0 shows that cancelling also removed the private game on the server.
        assertEquals(0, serverCall("joinprivategame?token=" + kim + "&opponent=kai", null).getInt("foundgame"));
        // Five minutes of clock bring no timeout and no screen change, so the cancel also stopped
        // the wait.
        idleFor(300000);
        assertTrue(screen() instanceof PrivateGameFragment);
        assertFalse(shown("Timed out waiting for player"));
    }

    @Test
    public void joinOpensTheFriendsWaitingGameOrShowsTheJoinError() throws Exception {
        openMultiplayer("lou");
        click(R.id.friend_play_button);
        waitForScreen(PrivateGameFragment.class);
        SwitchCompat join = view(R.id.private_game_switch);
        // Join mode relabels the invite button.
        join.setChecked(true);
        assertEquals("Join", text(R.id.invite_button));

        invite("max");
        // Joining fails while max has not created a game.
        waitForDialog("Error", "Failed to join game! Make sure the username is correct and that your friend has already created the game.");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFormUnlocked("Join");

        String max = registerAndLogIn("max", "pw");
        // Once max has created the game, joining by name goes straight into it.
        serverCall("createprivategame?token=" + max, null);
        invite("max");
        waitForScreen(OnlineGameFragment.class);
    }

    private void storeInvite(String friend, Date expiration) {
        // Writes the three preferences an invite consists of, then broadcasts "WC_PUSH_NOTIFY" so
        // the running activity reads them.
        new AppPrefs(activity).put("private_alert", friend + " wants to play!");
        // As the server sends it, in UTC.
        new AppPrefs(activity).put("private_expiration", DateTimeFormatter
                .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(expiration.toInstant()));
        new AppPrefs(activity).put("private_friend", friend);
        activity.sendBroadcast(new Intent("WC_PUSH_NOTIFY"));
        idle();
    }

    @Test
    public void aLiveInviteAsksAndNahOrExpiryClearsTheFriend() throws Exception {
        launch();
        // An expiry a minute ahead brings up the invite dialog; declining it clears the stored
        // friend.
        storeInvite("ned", new Date(System.currentTimeMillis() + 60000));
        waitForDialog("Online Match", "ned wants to play!");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", new AppPrefs(activity).getString("private_friend"));

        // An invite that expired a minute ago shows no dialog and still clears the friend;
        // dialog() is then the earlier, dismissed one.
        storeInvite("ned", new Date(System.currentTimeMillis() - 60000));
        assertFalse(dialog().isShowing());
        assertEquals("", new AppPrefs(activity).getString("private_friend"));
    }

    @Test
    public void playOnAnInviteJoinsTheFriendsGameThroughTheMenus() throws Exception {
        String olga = registerAndLogIn("olga", "pw");
        serverCall("createprivategame?token=" + olga, null);
        // pat is signed in before launch so the menus lead into the multiplayer screens.
        signedIn("pat");
        launch();

        storeInvite("olga", new Date(System.currentTimeMillis() + 60000));
        waitForDialog("Online Match", "olga wants to play!");
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting marks the invite as accepted, and the app then goes through the menus into the
        // game, where the server records pat as user2.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("private_accepted", false));
        waitForScreen(OnlineGameFragment.class);
        assertEquals("pat", serverCall("gamestate?token=" + olga, null).getJSONObject("state").getString("user2"));
    }
}
