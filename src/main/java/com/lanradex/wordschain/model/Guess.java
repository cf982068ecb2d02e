/*
 * Parses a JSON reply to a guess into a status, a message and either a text state or a
 * right-or-wrong flag.
 */
package com.lanradex.wordschain.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Guess {

    private boolean guessedRight;
    private String msg;
    private String state;
    private String status;

    /**
     * status is required; msg becomes an empty string when missing. A text state is kept as is. An
     * object state sets only guessedRight, true for the value 1, and leaves state as the empty
     * string set beforehand. With no state key, both stay at their defaults.
     */
    public static Guess createGuessState(String guessStr) throws JSONException {
        Guess guess = new Guess();
        JSONObject json = new JSONObject(guessStr);
        guess.setStatus(json.getString("status"));
        guess.setMsg(json.optString("msg"));
        guess.setState("");

        Object state = json.opt("state");
        if (state != null) {
            if (String.class.equals(state.getClass())) {
                guess.setState((String)state);
            } else {
                JSONObject stateObj = (JSONObject) state;
                guess.setGuessedRight(stateObj.optInt("guessedRight", 0) == 1);
            }
        }

        return guess;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public boolean isGuessedRight() {
        return guessedRight;
    }

    public void setGuessedRight(boolean guessedRight) {
        this.guessedRight = guessedRight;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
