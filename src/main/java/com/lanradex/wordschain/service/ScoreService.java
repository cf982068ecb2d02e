/*
 * Retrofit calls for leaderboards and the player's own casual score. The two top-score queries
 * page by offset and send no token, while the personal query and the submission identify the
 * player through the lanradex-token header.
 */
package com.lanradex.wordschain.service;

import com.lanradex.wordschain.model.request.ScoreRequest;
import com.lanradex.wordschain.model.response.BaseResponse;
import com.lanradex.wordschain.model.response.ScoreResponse;
import com.lanradex.wordschain.model.response.TopScoresResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ScoreService {

    @GET("/api/v1/match/highscores")
    Call<TopScoresResponse> getTopMatchScores(
            @Query("offset") int offset);

    @GET("/api/v1/casual")
    Call<TopScoresResponse> getTopCasualScores(
            @Query("offset") int offset);

    @GET("/api/v1/casual/me")
    Call<ScoreResponse> getMyCasualScore(
            @Header("lanradex-token") String token);

    /**
     * The reply is only a BaseResponse, so a new rank comes from a separate getMyCasualScore call.
     */
    @POST("/api/v1/casual")
    Call<BaseResponse> submitCasualScore(
            @Header("lanradex-token") String token,
            @Body ScoreRequest score);
}
