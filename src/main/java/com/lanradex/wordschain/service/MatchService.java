/*
 * Retrofit calls for matches, both sent as POST with the player's token in the lanradex-token
 * header; getMatch has no body, while postMatch sends a Match as the request body.
 */
package com.lanradex.wordschain.service;

import com.lanradex.wordschain.model.Match;
import com.lanradex.wordschain.model.response.BaseResponse;
import com.lanradex.wordschain.model.response.MatchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MatchService {

    @POST("/api/v1/match")
    Call<MatchResponse> getMatch(
            @Header("lanradex-token") String token);

    @POST("/api/v1/match/result")
    Call<BaseResponse> postMatch(
            @Header("lanradex-token") String token,
            @Body Match body);
}
