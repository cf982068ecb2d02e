/*
 * Login reply on top of BaseResponse, carrying a token string and the player's Stats record; both
 * stay null until set.
 */
package com.lanradex.wordschain.model.response;

import com.lanradex.wordschain.model.Stats;

public class LoginResponse extends BaseResponse {

    private String token;
    private Stats user;

    public String getToken() {
        return token;
    }

    public Stats getUser() {
        return user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(Stats user) {
        this.user = user;
    }
}
