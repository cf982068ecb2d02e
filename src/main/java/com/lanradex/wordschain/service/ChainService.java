/*
 * Retrofit endpoints for word chains: ChainUpdater calls getLastUpdated first and getAll only when
 * the server's timestamp is newer than the stored one, while submitChain posts a ChainSubmission
 * as the request body.
 */
package com.lanradex.wordschain.service;

import com.lanradex.wordschain.model.request.ChainSubmission;
import com.lanradex.wordschain.model.response.BaseResponse;
import com.lanradex.wordschain.model.response.ChainsAllResponse;
import com.lanradex.wordschain.model.response.ChainsLastModifiedResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ChainService {
    @GET("/chains/all")
    Call<ChainsAllResponse> getAll();

    @GET("/chains/lastupdated")
    Call<ChainsLastModifiedResponse> getLastUpdated();

    @POST("/api/v1/chain/submit")
    Call<BaseResponse> submitChain(@Body ChainSubmission body);
}
