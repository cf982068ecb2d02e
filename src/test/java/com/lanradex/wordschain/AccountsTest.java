/*
 * Runs the sign-in flows end to end against the test server started by AppTestBase: the
 * multiplayer button leading to the login screen or the multiplayer menu depending on whether the
 * stored token is live, the registration and login forms, the menu's online counts, and the
 * account screen with logout. Server state is set up and checked with serverCall, acting as
 * another client, while the app is driven by clicks and waitFor polling, because its replies
 * arrive on network threads. The last test checks that start-up stores the configured domain and
 * downloads chains only when the server's are newer than the stored update date.
 */
package com.lanradex.wordschain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanradex.wordschain.fragment.AccountFragment;
import com.lanradex.wordschain.fragment.LoginFragment;
import com.lanradex.wordschain.fragment.MultiplayerFragment;
import com.lanradex.wordschain.fragment.NavigationFragment;
import com.lanradex.wordschain.fragment.RegisterFragment;
import com.lanradex.wordschain.util.ChainRepository;
import com.lanradex.wordschain.util.ResourceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestBase {

    /**
     * The same default preferences AccountService writes the token and username to.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void fill(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void waitForToast(String toast) {
        // Polls, because the toast only appears after the network callback has been handled.
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void multiplayerOpensTheLoginScreenWithoutASessionAndTheMenuWithALiveOne() throws Exception {
        launch();
        click(R.id.multiplayer_button);
        waitForScreen(LoginFragment.class);

        // The session is stored while the app runs; going back and pressing again makes the app
        // check the stored token anew.
        signedIn("ann");
        activity.onBackPressed();
        idle();
        click(R.id.multiplayer_button);
        waitForScreen(MultiplayerFragment.class);

        // Ends the session on the server only; the device keeps its token, so the next press must
        // learn from the server that the session is dead.
        serverCall("logout?token=" + prefs().getString("token", ""), null);
        activity.onBackPressed();
        idle();
        click(R.id.multiplayer_button);
        waitForScreen(LoginFragment.class);
    }

    @Test
    public void registerChecksTheFormAndCreatesTheAccountOnce() {
        launch();
        click(R.id.multiplayer_button);
        waitForScreen(LoginFragment.class);
        click(R.id.register_button);
        waitForScreen(RegisterFragment.class);

        click(R.id.register_button);
        // The empty form is rejected with a toast before anything else is checked.
        assertEquals("Please enter a username and password!", ShadowToast.getTextOfLatestToast());

        fill(R.id.username_edit_text, "bea");
        fill(R.id.password_edit_text, "pw1");
        fill(R.id.confirm_password_edit_text, "pw2");
        click(R.id.register_button);
        assertEquals("Passwords don't match!", ShadowToast.getTextOfLatestToast());
        // A mismatch clears both password boxes but keeps the username.
        assertEquals("", text(R.id.password_edit_text));
        assertEquals("", text(R.id.confirm_password_edit_text));
        assertEquals("bea", text(R.id.username_edit_text));

        fill(R.id.password_edit_text, "pw1");
        fill(R.id.confirm_password_edit_text, "pw1");
        click(R.id.register_button);
        waitForToast("Registration successful!");
        waitForScreen(LoginFragment.class);

        // Registering the same name a second time fails and leaves the register screen open.
        click(R.id.register_button);
        waitForScreen(RegisterFragment.class);
        fill(R.id.username_edit_text, "bea");
        fill(R.id.password_edit_text, "other");
        fill(R.id.confirm_password_edit_text, "other");
        click(R.id.register_button);
        waitForToast("Registration failed, the username may be in use already.");
        assertTrue(screen() instanceof RegisterFragment);
    }

    @Test
    public void loginStoresTheSessionOrKeepsTheFieldsOnAWrongPassword() throws Exception {
        // The account is created directly on the server, before the app starts.
        serverCall("createUser?user=cid&pw=right", null);
        launch();
        click(R.id.multiplayer_button);
        waitForScreen(LoginFragment.class);

        fill(R.id.username_edit_text, "cid");
        fill(R.id.password_edit_text, "wrong");
        click(R.id.login_button);
        waitForToast("Login failed, try again");
        assertEquals("cid", text(R.id.username_edit_text));
        assertEquals("wrong", text(R.id.password_edit_text));
        // A failed login stores no token and leaves both boxes as typed.
        assertEquals("", prefs().getString("token", ""));

        fill(R.id.password_edit_text, "right");
        click(R.id.login_button);
        waitForScreen(MultiplayerFragment.class);
        assertEquals("cid", prefs().getString("username", ""));
        String token = prefs().getString("token", "");
        // The stored token is a live session on the server, not just a saved value.
        assertEquals("ok", serverCall("onlineinfo?token=" + token, null).getString("status"));
    }

    @Test
    public void multiplayerMenuShowsTheServersCountsAndRefreshesThem() throws Exception {
        signedIn("dan");
        launch();
        click(R.id.multiplayer_button);
        waitForScreen(MultiplayerFragment.class);
        // One user online, dan himself, and no games running.
        waitFor("the counts", () -> text(R.id.online_text_view).equals("Users Online: 1 Games: 0"));

        // A second login on the server raises the user count; the menu has to pick this up without
        // any action on the screen.
        registerAndLogIn("eve", "pw");
        waitFor("the refreshed counts", () -> text(R.id.online_text_view).equals("Users Online: 2 Games: 0"));
    }

    @Test
    public void accountShowsTheServersFiguresAndLogoutEndsTheSession() throws Exception {
        String token = signedIn("fay");
        launch();
        click(R.id.multiplayer_button);
        waitForScreen(MultiplayerFragment.class);
        click(R.id.account_button);
        waitForScreen(AccountFragment.class);
        waitFor("the account", () -> text(R.id.username_text_view).equals("fay"));

        JSONObject account = serverCall("account?token=" + token, null).getJSONObject("state");
        // The server's creation time is parsed with the app's own format and must be shown as a
        // date in the device's default format; the UTC-5 zone set in AppTestBase can move that
        // date against UTC.
        Date created = ResourceUtils.createDateFormat().parse(account.getString("dateCreated"));
        assertEquals(DateFormat.getDateInstance().format(created), text(R.id.date_text_view));
        assertEquals("0", text(R.id.total_text_view));
        assertEquals("0", text(R.id.wins_text_view));
        assertEquals("0", text(R.id.loss_text_view));
        assertEquals("0", text(R.id.score_text_view));
        // A new account with all figures at 0 gets the "- Noobie" label and an icon.
        assertEquals("- Noobie", text(R.id.icon_text_view));
        ImageView icon = view(R.id.icon_image_view);
        assertTrue(icon.getDrawable() != null);

        click(R.id.logout_button);
        // Logout returns to the main menu and clears the token at once, before the server has
        // answered.
        assertTrue(screen() instanceof NavigationFragment);
        assertEquals("", prefs().getString("token", ""));
        // The server side ends asynchronously, so it is awaited by polling onlineinfo for an error
        // status.
        waitFor("the session to end", () -> {
            try {
                return "error".equals(serverCall("onlineinfo?token=" + token, null).getString("status"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void startUpStoresTheDomainAndDownloadsOnlyNewerChains() throws Exception {
        File chains = File.createTempFile("chains", ".json");
        chains.deleteOnExit();
        // A chains file holding one chain, id 9, served in place of the default asset.
        Files.write(chains.toPath(), ("{\"status\":\"ok\",\"chains\":[{\"id\":9,\"word1\":\"sea\","
                + "\"word2\":\"shell\",\"word3\":\"fish\",\"word4\":\"bowl\",\"word5\":\"game\","
                + "\"word6\":\"plan\",\"word7\":\"ahead\"}]}").getBytes(StandardCharsets.UTF_8));
        startServer(chains);

        // A last update one minute after the chains file's modification time, so the server has
        // nothing newer to offer.
        String later = ResourceUtils.createDateFormat().format(new Date(chains.lastModified() + 60000));
        // commit() writes synchronously, so the value is in place before the app starts and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("chainslastupdate", later).commit();
        launch();
        // Start-up stores the configured domain, the server's base URL, as the app's server URL.
        waitFor("the domain", () -> server.baseUrl().equals(AppPrefs.getServerUrl(activity)));
        // Gives any download time to arrive, so the counts checked afterwards show that none
        // happened.
        Thread.sleep(500);
        idle();
        // The store still holds exactly the offline chains, and the stored date is unchanged.
        assertEquals(offlineChains().size(), ChainRepository.countChains());
        assertEquals(later, AppPrefs.getChainsLastUpdate(activity));

        // With the date cleared the server's chains count as newer on the next start.
        AppPrefs.setChainsLastUpdate(activity, "");
        // The first activity is destroyed so its timers stop before a fresh one is launched.
        controller.pause().stop().destroy();
        controller = null;
        launch();
        // The download replaces the store with the server's single chain and then records a new
        // update date.
        waitFor("the download", () -> ChainRepository.countChains() == 1);
        waitFor("the update date", () -> !AppPrefs.getChainsLastUpdate(activity).isEmpty());
    }
}
