/*
 * A stand-in for the game's server, for running and testing the app on this
 * machine. It answers the same calls the app makes over HTTP, with plain JSON,
 * and keeps all state (users, sessions, queue, games) in memory; only the word
 * chains are read from a JSON file on disk. Nothing is saved between runs.
 *
 * Usage: java gameserver.StandInGameServer [port] [chains file]
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInGameServer {

    static final int WORDS = 7;
    static final int SECONDS_TO_GUESS = 30;
    static final String TIME_OUT = "!time!";

    static class User {
        int id;
        String name, password;
        Date created = new Date();
        int won, lost, wonScore, lostScore;
    }

    static class Game {
        User p1, p2;
        String[] words = new String[WORDS];
        int[] marks = new int[WORDS]; // 0 open, 1 guessed, 2 passed
        int revealed = 1;
        int turn = 1;
        int[] score = new int[2], won = new int[2];
        List<String> wrong1 = new ArrayList<String>(), wrong2 = new ArrayList<String>();
        boolean started, finished, cancelled;

        int current() {
            for (int i = 0; i < WORDS; i++) {
                if (marks[i] == 0) {
                    return i;
                }
            }
            return -1;
        }

        boolean running() {
            return started && !finished;
        }

        boolean waiting() {
            return !started && !cancelled && p2 == null;
        }
    }

    private final File chainsFile;
    private final HttpServer server;
    private ExecutorService executor;
    private final Gson gson = new Gson();
    private final Random random = new Random();

    private final Map<String, User> usersByName = new HashMap<String, User>();
    private final List<User> usersById = new ArrayList<User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final List<User> queue = new ArrayList<User>();
    private final List<Game> games = new ArrayList<Game>();
    private final Map<User, Game> latestGame = new HashMap<User, Game>();

    public StandInGameServer(int port, File chainsFile) throws IOException {
        this.chainsFile = chainsFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File chains = new File(args.length > 1 ? args[1] : "src/main/assets/chains.json");
        StandInGameServer s = new StandInGameServer(port, chains);
        s.start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (!q.containsKey("token") && ex.getRequestHeaders().getFirst("lanradex-token") != null) {
                q.put("token", ex.getRequestHeaders().getFirst("lanradex-token"));
            }
            String body = readAll(ex.getRequestBody());
            answer = dispatch(path, q, body);
        } catch (Exception e) {
            answer = error("Server error: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JsonObject dispatch(String path, Map<String, String> q, String body) throws IOException {
        switch (path) {
            case "/config.json":
                JsonObject config = new JsonObject();
                config.addProperty("domain", baseUrl());
                return config;
            case "/chains/lastupdated":
                return chainsFile.isFile() ? ok("lastmodified", format(new Date(chainsFile.lastModified())))
                        : error("No chains file");
            case "/chains/all":
                return ok("chains", readChains());
            case "/createUser":
                return createUser(q.get("user"), q.get("pw"));
            case "/api/v1/user/login":
                return login(body);
            default:
        }
        User user = q.get("token") == null ? null : sessions.get(q.get("token"));
        if (user == null) {
            return error("Unknown or expired token");
        }
        Game g = latestGame.get(user);
        switch (path) {
            case "/logout":
                sessions.remove(q.get("token"));
                return ok();
            case "/onlineinfo":
                JsonObject info = new JsonObject();
                info.addProperty("users", new HashSet<User>(sessions.values()).size());
                int running = 0;
                for (Game each : games) {
                    running += each.running() ? 1 : 0;
                }
                info.addProperty("games", running);
                return ok("state", info);
            case "/account":
                JsonObject account = new JsonObject();
                account.addProperty("name", user.name);
                account.addProperty("dateCreated", format(user.created));
                account.addProperty("gamesWon", user.won);
                account.addProperty("gamesLost", user.lost);
                account.addProperty("gamesWonScore", user.wonScore);
                account.addProperty("gamesLostScore", user.lostScore);
                account.addProperty("userIcon", badge(user));
                return ok("state", account);
            case "/joingame":
                return joinQueue(user);
            case "/checkgamestarted":
                return ok("started", g != null && g.running() ? 1 : 0);
            case "/cancelgamesearch":
                return ok("cancelled", leaveWaiting(user) ? 1 : 0);
            case "/createprivategame":
                leaveWaiting(user);
                Game created = new Game();
                created.p1 = user;
                games.add(created);
                latestGame.put(user, created);
                return ok();
            case "/joinprivategame":
                return joinPrivate(user, q.get("opponent"));
            case "/user/search":
                return search(q.get("name") == null ? "" : q.get("name"));
            case "/push/useravailable":
                User available = userById(q.get("userid"));
                return ok("registered", available != null && sessions.containsValue(available));
            case "/push/inviteuser":
                return userById(q.get("inviteuserid")) == null ? error("Unknown user") : ok();
            case "/gamestate":
                return gameState(g);
            case "/guessword":
                return guess(user, g, q.get("word"));
            case "/forfeitgame":
                return forfeit(user, g);
            default:
                return error("Unknown call " + path);
        }
    }

    // ---- accounts ----

    private JsonObject createUser(String name, String pw) {
        if (name == null || pw == null || name.trim().isEmpty() || pw.isEmpty()) {
            return error("User name and password are needed");
        }
        if (usersByName.containsKey(name.toLowerCase())) {
            return error("User name is taken");
        }
        User u = new User();
        u.id = usersById.size() + 1;
        u.name = name;
        u.password = pw;
        usersByName.put(name.toLowerCase(), u);
        usersById.add(u);
        return ok();
    }

    @SuppressWarnings("deprecation")
    private JsonObject login(String body) {
        JsonObject in;
        try {
            in = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("Bad login request");
        }
        String name = in.has("username") ? in.get("username").getAsString() : "";
        String pw = in.has("password") ? in.get("password").getAsString() : "";
        User u = usersByName.get(name.toLowerCase());
        if (u == null || !u.password.equals(pw)) {
            return error("Wrong user name or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        JsonObject user = new JsonObject();
        user.addProperty("username", u.name);
        user.addProperty("dateCreated", format(u.created));
        user.addProperty("wins", u.won);
        user.addProperty("losses", u.lost);
        user.addProperty("games", u.won + u.lost);
        JsonObject o = ok("user", user);
        o.addProperty("token", token);
        return o;
    }

    private User userById(String id) {
        try {
            int n = Integer.parseInt(id.trim());
            return n >= 1 && n <= usersById.size() ? usersById.get(n - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject search(String name) {
        String lower = name.toLowerCase();
        List<User> found = new ArrayList<User>();
        for (User u : usersById) {
            if (u.name.toLowerCase().contains(lower)) {
                found.add(u);
            }
        }
        found.sort((a, b) -> a.name.equalsIgnoreCase(name) != b.name.equalsIgnoreCase(name)
                ? (a.name.equalsIgnoreCase(name) ? -1 : 1) : a.name.compareToIgnoreCase(b.name));
        JsonArray list = new JsonArray();
        for (User u : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("name", u.name);
            list.add(o);
        }
        return ok("users", list);
    }

    /** Badge index the user's wins earn; index 0 is never given. */
    static int badge(User u) {
        int[] mostWins = {0, 9, 30, 60, 119, 249, 500};
        for (int i = 0; i < mostWins.length; i++) {
            if (u.won <= mostWins[i]) {
                return i + 1;
            }
        }
        return 8;
    }

    // ---- matching players ----

    /** Takes the user out of the queue and cancels a private game of theirs that still waits. */
    private boolean leaveWaiting(User user) {
        boolean cancelled = queue.remove(user);
        Game g = latestGame.get(user);
        if (g != null && g.waiting()) {
            g.cancelled = true;
            latestGame.remove(user);
            cancelled = true;
        }
        return cancelled;
    }

    private JsonObject joinQueue(User user) throws IOException {
        leaveWaiting(user);
        Game old = latestGame.get(user);
        if (old != null && old.finished) {
            latestGame.remove(user);
        }
        queue.add(user);
        if (queue.size() >= 2) {
            Game g = new Game();
            if (!fillWords(g)) {
                return error("No word chains to play with");
            }
            g.p1 = queue.remove(0);
            games.add(g);
            startGame(g, queue.remove(0));
        }
        return ok();
    }

    private JsonObject joinPrivate(User user, String opponent) throws IOException {
        User other = opponent == null ? null : usersByName.get(opponent.toLowerCase());
        Game g = other == null || other == user ? null : latestGame.get(other);
        if (g == null || !g.waiting()) {
            return ok("foundgame", 0);
        }
        if (!fillWords(g)) {
            return error("No word chains to play with");
        }
        leaveWaiting(user);
        startGame(g, user);
        return ok("foundgame", 1);
    }

    private void startGame(Game g, User p2) {
        g.p2 = p2;
        g.started = true;
        latestGame.put(g.p1, g);
        latestGame.put(p2, g);
    }

    /** Puts a randomly picked chain's words into the game; false when there is none. */
    private boolean fillWords(Game g) throws IOException {
        JsonArray chains = readChains();
        List<JsonObject> usable = new ArrayList<JsonObject>();
        for (JsonElement e : chains) {
            JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : null;
            boolean complete = c != null;
            for (int i = 1; complete && i <= WORDS; i++) {
                complete = c.has("word" + i) && !c.get("word" + i).getAsString().trim().isEmpty();
            }
            if (complete) {
                usable.add(c);
            }
        }
        if (usable.isEmpty()) {
            return false;
        }
        JsonObject chain = usable.get(random.nextInt(usable.size()));
        for (int i = 0; i < WORDS; i++) {
            g.words[i] = chain.get("word" + (i + 1)).getAsString().trim().toLowerCase();
        }
        g.marks[0] = 1;
        return true;
    }

    @SuppressWarnings("deprecation")
    private JsonArray readChains() throws IOException {
        if (!chainsFile.isFile()) {
            return new JsonArray();
        }
        String text = new String(Files.readAllBytes(chainsFile.toPath()), StandardCharsets.UTF_8);
        JsonElement root = new JsonParser().parse(text);
        JsonElement chains = root.isJsonObject() ? root.getAsJsonObject().get("chains") : null;
        return chains != null && chains.isJsonArray() ? chains.getAsJsonArray() : new JsonArray();
    }

    // ---- playing ----

    private JsonObject gameState(Game g) {
        if (g == null || !g.started) {
            return error("No game found");
        }
        List<String> shown = new ArrayList<String>();
        List<String> guessed = new ArrayList<String>();
        for (int i = 0; i < WORDS; i++) {
            if (g.marks[i] != 0) {
                shown.add(g.words[i]);
            } else if (i == g.current()) {
                shown.add(g.words[i].substring(0, Math.min(g.revealed, g.words[i].length())));
            }
            guessed.add(String.valueOf(g.marks[i]));
        }
        JsonObject state = new JsonObject();
        state.addProperty("user1", g.p1.name);
        state.addProperty("user2", g.p2.name);
        state.addProperty("userTurn", g.turn);
        state.addProperty("wordsShown", String.join(";", shown));
        state.addProperty("wordsGuessed", String.join(";", guessed));
        state.addProperty("wordsWrongUser1", String.join(";", g.wrong1));
        state.addProperty("wordsWrongUser2", String.join(";", g.wrong2));
        state.addProperty("secondsPlayerHasToGuess", SECONDS_TO_GUESS);
        state.addProperty("user1Icon", badge(g.p1));
        state.addProperty("user2Icon", badge(g.p2));
        state.addProperty("user1Won", g.won[0]);
        state.addProperty("user2Won", g.won[1]);
        return ok("state", state);
    }

    private JsonObject guess(User user, Game g, String word) {
        if (g == null || !g.running()) {
            return error("No running game");
        }
        int player = g.p1 == user ? 1 : 2;
        if (g.turn != player) {
            return ok("state", "notYourTurn");
        }
        int cur = g.current();
        String guessed = word == null ? "" : word.trim();
        String w = guessed.toLowerCase();
        boolean right = w.equals(g.words[cur]);
        if (right) {
            g.marks[cur] = 1;
            g.revealed = 1;
            g.score[player - 1]++;
        } else {
            if (!w.equals(TIME_OUT)) {
                (player == 1 ? g.wrong1 : g.wrong2).add(guessed);
            }
            g.revealed++;
            if (g.revealed >= g.words[cur].length()) {
                g.marks[cur] = 2;
                g.revealed = 1;
            }
        }
        g.turn = player == 1 ? 2 : 1;
        if (g.current() < 0) {
            finish(g, g.score[0] >= g.score[1], g.score[1] >= g.score[0]);
        }
        JsonObject state = new JsonObject();
        state.addProperty("guessedRight", right ? 1 : 0);
        return ok("state", state);
    }

    private JsonObject forfeit(User user, Game g) {
        if (g == null) {
            return error("No game found");
        }
        if (g.running()) {
            finish(g, g.p2 == user, g.p1 == user);
        } else if (g.waiting()) {
            leaveWaiting(user);
        }
        return ok();
    }

    private void finish(Game g, boolean p1Won, boolean p2Won) {
        g.finished = true;
        g.won[0] = p1Won ? 1 : 0;
        g.won[1] = p2Won ? 1 : 0;
        record(g.p1, p1Won, g.score[0]);
        record(g.p2, p2Won, g.score[1]);
    }

    private static void record(User u, boolean won, int score) {
        if (won) {
            u.won++;
            u.wonScore += score;
        } else {
            u.lost++;
            u.lostScore += score;
        }
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private JsonObject ok(String key, Object value) {
        JsonObject o = ok();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("msg", msg);
        return o;
    }

    /** In UTC, as the trailing Z says. */
    private static String format(Date d) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(d);
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!q.containsKey(key)) {
                q.put(key, value);
            }
        }
        return q;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
