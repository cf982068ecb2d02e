package com.lanradex.wordschain.service;

import org.json.JSONObject;

/**
 * Results of AccountService calls. They may arrive on a network thread.
 */
public interface RegistrationListener {

    void onCountsReceived(String gamesCount, String usersCount);

    void onJsonReceived(JSONObject obj);

    void onAuthResult(boolean success);

    void onSessionChanged(boolean isLoggedIn);
}
