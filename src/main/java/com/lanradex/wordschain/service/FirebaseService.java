/*
 * Fetches config.json relative to the client's base URL; ChainUpdater adopts its domain field.
 */
package com.lanradex.wordschain.service;

import com.lanradex.wordschain.model.DomainConfig;

import retrofit2.Call;
import retrofit2.http.GET;

public interface FirebaseService {
    @GET("config.json")
    Call<DomainConfig> getDomain();
}
