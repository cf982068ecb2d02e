/*
 * Carries one snapshot of an online game parsed from a JSON reply: a status, and either a message
 * or the full state. The full state covers both players, the words shown, guessed and missed,
 * whose turn it is and the guessing time limit. createGameState is the only code here that fills
 * it; fields the JSON does not cover keep Java defaults, null for strings, zero for ints and false
 * for flags.
 */
package com.lanradex.wordschain.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameState {
    private String msg;
    private String status;
    private String user1;
    private String user2;
    private int userTurn;
    private String wordsShown;
    private String wordsGuessed;
    private String wordsWrongUser1;
    private String wordsWrongUser2;
    /**
     * Read from secondsPlayerHasToGuess and stored unchanged; nothing here counts it down.
     */
    private int secondsPlayerHasToGuess;
    private int user1Icon;
    private int user2Icon;
    private boolean user1Won;
    private boolean user2Won;

    /**
     * status is required, and its absence throws JSONException. When state is absent or not an
     * object, only msg is read, defaulting to an empty string. For example, a reply holding just
     * status and msg yields those two values with every player field left at its default.
     */
    public static GameState createGameState(String gameStateStr) throws JSONException {
        GameState gameState = new GameState();
        JSONObject json = new JSONObject(gameStateStr);
        gameState.setStatus(json.getString("status"));

        JSONObject state = json.optJSONObject("state");
        if (state == null) {
            gameState.setMsg(json.optString("msg", ""));
        } else {
            // Once state is an object, each of these keys is required: a missing one, or a
            // non-numeric value for an int field, throws and no GameState is returned. msg stays
            // null on this path.
            gameState.setUser1(state.getString("user1"));
            gameState.setUser2(state.getString("user2"));
            gameState.setUserTurn(state.getInt("userTurn"));
            gameState.setWordsShown(state.getString("wordsShown"));
            gameState.setWordsGuessed(state.getString("wordsGuessed"));
            gameState.setWordsWrongUser1(state.getString("wordsWrongUser1"));
            gameState.setWordsWrongUser2(state.getString("wordsWrongUser2"));
            gameState.setSecondsPlayerHasToGuess(state.getInt("secondsPlayerHasToGuess"));
            gameState.setUser1Icon(state.getInt("user1Icon"));
            gameState.setUser2Icon(state.getInt("user2Icon"));

            // The win flags are optional and count only the exact value 1, so 0, 2 or a missing
            // key all give false.
            gameState.setUser1Won(state.optInt("user1Won", 0) == 1);
            gameState.setUser2Won(state.optInt("user2Won", 0) == 1);
        }

        return gameState;
    }

    public String getMsg() {
        return msg;
    }

    public int getSecondsPlayerHasToGuess() {
        return secondsPlayerHasToGuess;
    }

    public String getStatus() {
        return status;
    }

    public String getUser1() {
        return user1;
    }

    public int getUser1Icon() {
        return user1Icon;
    }

    public String getUser2() {
        return user2;
    }

    public int getUser2Icon() {
        return user2Icon;
    }

    public int getUserTurn() {
        return userTurn;
    }

    public String getWordsGuessed() {
        return wordsGuessed;
    }

    public String getWordsShown() {
        return wordsShown;
    }

    public String getWordsWrongUser1() {
        return wordsWrongUser1;
    }

    public String getWordsWrongUser2() {
        return wordsWrongUser2;
    }

    public boolean isUser1Won() {
        return user1Won;
    }

    public boolean isUser2Won() {
        return user2Won;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSecondsPlayerHasToGuess(int secondsPlayerHasToGuess) {
        this.secondsPlayerHasToGuess = secondsPlayerHasToGuess;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser1(String user1) {
        this.user1 = user1;
    }

    public void setUser1Icon(int user1Icon) {
        this.user1Icon = user1Icon;
    }

    public void setUser1Won(boolean user1Won) {
        this.user1Won = user1Won;
    }

    public void setUser2(String user2) {
        this.user2 = user2;
    }

    public void setUser2Icon(int user2Icon) {
        this.user2Icon = user2Icon;
    }

    public void setUser2Won(boolean user2Won) {
        this.user2Won = user2Won;
    }

    public void setUserTurn(int userTurn) {
        this.userTurn = userTurn;
    }

    public void setWordsGuessed(String wordsGuessed) {
        this.wordsGuessed = wordsGuessed;
    }

    public void setWordsShown(String wordsShown) {
        this.wordsShown = wordsShown;
    }

    public void setWordsWrongUser1(String wordsWrongUser1) {
        this.wordsWrongUser1 = wordsWrongUser1;
    }

    public void setWordsWrongUser2(String wordsWrongUser2) {
        this.wordsWrongUser2 = wordsWrongUser2;
    }
}
