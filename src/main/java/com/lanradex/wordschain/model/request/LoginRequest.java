/*
 * Carries the username and password that AccountService.login sends; only the constructor sets
 * them.
 */
package com.lanradex.wordschain.model.request;

public class LoginRequest {

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
