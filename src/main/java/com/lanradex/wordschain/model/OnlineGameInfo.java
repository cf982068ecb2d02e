/*
 * Turns a JSON reply into a status string plus optional games and users strings; a missing status
 * throws JSONException, and the setters store values unchanged.
 */
package com.lanradex.wordschain.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGameInfo {

    private String status;
    private String games;
    private String users;

    public String getGames() {
        return games;
    }

    public String getStatus() {
        return status;
    }

    public String getUsers() {
        return users;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public static OnlineGameInfo createOnlineGameInfo(String json) throws JSONException {
        OnlineGameInfo onlineGameInfo = new OnlineGameInfo();
        JSONObject object = new JSONObject(json);
        onlineGameInfo.setStatus(object.getString("status"));
        // optJSONObject returns null when state is missing, which leaves games and users null; if
        // state exists, both keys must be present or getString throws.
        JSONObject state = object.optJSONObject("state");
        if (state != null) {
            onlineGameInfo.setGames(state.getString("games"));
            onlineGameInfo.setUsers(state.getString("users"));
        }
        return onlineGameInfo;
    }
}
