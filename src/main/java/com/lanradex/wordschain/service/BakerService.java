/*
 * Retrofit call that posts a support form to /support.php as URL-encoded fields named as in the
 * form; Call<Void> discards any reply body.
 */
package com.lanradex.wordschain.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BakerService {

    @FormUrlEncoded
    @POST("/support.php")
    Call<Void> contact(
            @Field("nameField") String nameField,
            @Field("emailField") String emailField,
            @Field("messageArea") String messageArea,
            @Field("gameType") String gameType,
            @Field("submit") String submit);
}
