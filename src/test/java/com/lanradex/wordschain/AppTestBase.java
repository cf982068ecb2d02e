/*
 * Gives every test a fresh test server serving the given chains file, an empty chain store, a
 * fixed UTC-5 default zone and registered sound media, all set up by the @Before method before a
 * test calls launch(). ApiClients' URLs are static fields read at each request, so startServer
 * must run before the app is launched for the app to reach this server. The helpers fall into
 * server-side setup over plain HTTP (serverCall, registerAndLogIn, signedIn) and app-side driving
 * of the main looper and views; @After destroys the activity before stopping the server and then
 * restores the zone.
 */
package com.lanradex.wordschain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanradex.wordschain.activity.NavigationActivity;
import com.lanradex.wordschain.model.Chain;
import com.lanradex.wordschain.model.response.ChainsAllResponse;
import com.lanradex.wordschain.service.ApiClients;
import com.lanradex.wordschain.util.ChainRepository;

import gameserver.StandInGameServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the app as the host does: the stand-in server on a free loopback port with the app's
 * settings pointed at it, an empty chain store, and NavigationActivity started as the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A relative path, resolved against the working directory; the same file is served by the
     * server and read back as the expected offline chains.
     */
    protected static final File CHAINS = new File("src/main/assets/chains.json");

    protected StandInGameServer server;
    protected ActivityController<NavigationActivity> controller;
    protected NavigationActivity activity;
    /**
     * Saved because TimeZone.setDefault changes the whole JVM; stopServer restores it after each
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The host's part: media info for the sound that MediaPlayer.create opens. */
    public static void registerSounds() {
        // MediaInfo(250, 0) describes a 250 ms sound with no preparation delay.
        Uri sound = Uri.parse("android.resource://com.lanradex.wordschain/" + R.raw.chaincomplete);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.toString()),
                new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /** The device is in a zone west of UTC, where the server's UTC times read differently. */
    @Before
    public void startServer() throws IOException {
        // A fixed offset, so no daylight saving shift can change the expected dates.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        startServer(CHAINS);
        registerSounds();
        // Emptying the store means any chains found after launch were loaded by the app itself.
        ChainRepository.storeChains(new ArrayList<Chain>());
    }

    protected void startServer(File chains) throws IOException {
        // A second call, as in AccountsTest with its own chains file, replaces the server started
        // in setup.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system choose the port, which baseUrl() then reports.
        server = new StandInGameServer(0, chains);
        server.start();
        // Both the game calls and the config read go to the same server.
        ApiClients.baseUrl = server.baseUrl();
        ApiClients.configUrl = server.baseUrl();
    }

    /** A plain HTTP client of the stand-in, as another player's device. */
    protected JSONObject serverCall(String path, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // With a body the request becomes a POST, since setDoOutput switches HttpURLConnection
        // from GET to POST; without one it stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, and every reply must be a JSON object.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers the user on the server and returns a live session's token. */
    protected String registerAndLogIn(String name, String password) throws IOException, JSONException {
        // The creation reply is ignored, so a name that already exists still goes on to log in.
        serverCall("createUser?user=" + name + "&pw=" + password, null);
        JSONObject login = new JSONObject().put("username", name).put("password", password);
        return serverCall("api/v1/user/login", login.toString()).getString("token");
    }

    /** A device that logged in before: the session stored as AccountService stores it. */
    protected String signedIn(String name) throws IOException, JSONException {
        String token = registerAndLogIn(name, "secret");
        // The same keys AccountService.login writes; commit() makes them visible before the app
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", token).putString("username", name).commit();
        return token;
    }

    /** Ends the screens first, so that their timers stop polling. */
    @After
    public void stopServer() {
        if (controller != null) {
            // Destroyed before the server stops, so no screen keeps calling a closed server.
            controller.pause().stop().destroy();
        }
        server.stop();
        TimeZone.setDefault(zone);
    }

    protected NavigationActivity launch() {
        // setup() takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        activity = controller.get();
        // Runs the main-thread work that start-up posted.
        idle();
        return activity;
    }

    protected static List<Chain> offlineChains() throws IOException {
        try (FileReader reader = new FileReader(CHAINS)) {
            return new Gson().fromJson(reader, ChainsAllResponse.class).getChains();
        }
    }

    /** The chain whose first word is shown in box 0. */
    protected List<String> chainStartingWith(String firstWord) throws IOException {
        for (Chain chain : offlineChains()) {
            if (chain.getWord1().equals(firstWord)) {
                return chain.getChain();
            }
        }
        throw new AssertionError("No chain starts with " + firstWord);
    }

    protected static void idle() {
        // Runs the tasks due now without moving the looper clock; idleFor moves the clock, which
        // countdown timers need.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for network callbacks, running what they post to the main thread. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 10 second real-time deadline with 10 ms sleeps, since network threads run in real time
        // while the main looper only runs when idled.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected void waitForScreen(Class<? extends Fragment> type) {
        // Also requires the fragment's view to exist, so that views can be found and clicked.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong type fails with a ClassCastException where the result
        // is assigned.
        return (T) activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Types into a box and presses Enter. */
    protected static void enter(EditText box, String text) {
        box.setText(text);
        // IME_ACTION_DONE stands for the Enter press on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }
}
