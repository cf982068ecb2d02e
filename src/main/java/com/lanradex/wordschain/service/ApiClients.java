package com.lanradex.wordschain.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The servers the app talks to. baseUrl is the game server and configUrl the place config.json is
 * read from; both are settings, and ChainUpdater replaces baseUrl with the configured domain.
 */
public class ApiClients {

    public static String baseUrl = "http://localhost:8080/";
    public static String configUrl = "http://localhost:8080/";

    private static Retrofit build(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static FirebaseService firebaseService() {
        return build(configUrl).create(FirebaseService.class);
    }

    public static ChainService chainService() {
        return build(baseUrl).create(ChainService.class);
    }

    public static UserService userService() {
        return build(baseUrl).create(UserService.class);
    }
}
