/*
 * Retrofit interface for login, stats, friends and user accounts. Calls that need a token send it
 * in the lanradex-token header, except logout, which passes it as a query parameter; createUser
 * sends user and pw as query parameters, and login sends a LoginRequest body without a token.
 */
package com.lanradex.wordschain.service;

import com.lanradex.wordschain.model.request.FriendRequest;
import com.lanradex.wordschain.model.request.LoginRequest;
import com.lanradex.wordschain.model.response.BaseResponse;
import com.lanradex.wordschain.model.response.FriendListResponse;
import com.lanradex.wordschain.model.response.FriendRequestResponse;
import com.lanradex.wordschain.model.response.FriendRequestsListResponse;
import com.lanradex.wordschain.model.response.LoginResponse;
import com.lanradex.wordschain.model.response.StatsResponse;
import com.lanradex.wordschain.model.response.UserSearchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    @POST("/api/v1/user/login")
    Call<LoginResponse> login(@Body LoginRequest body);

    @GET("/api/v1/user/stats/me")
    Call<StatsResponse> myStats(
            @Header("lanradex-token") String token);

    @GET("/api/v1/friend/list")
    Call<FriendListResponse> friendList(
            @Header("lanradex-token") String token);

    @GET("/api/v1/friend/request/list")
    Call<FriendRequestsListResponse> friendRequestList(
            @Header("lanradex-token") String token);

    /**
     * Shares its reply type with friendRequestList and only the path differs, so the caller must
     * keep track of which list it asked for.
     */
    @GET("/api/v1/friend/requested/list")
    Call<FriendRequestsListResponse> friendRequestedList(
            @Header("lanradex-token") String token);

    @POST("/api/v1/friend/request")
    Call<FriendRequestResponse> requestFriend(
            @Header("lanradex-token") String token,
            @Body FriendRequest body);

    /**
     * Removal is a GET carrying the other user's numeric id in the userID query parameter, with no
     * body.
     */
    @GET("/api/v1/friend/remove")
    Call<BaseResponse> removeFriend(
            @Header("lanradex-token") String token,
            @Query("userID") int userID);

    @GET("/api/v1/friend/request/remove")
    Call<BaseResponse> removeFriendRequest(
            @Header("lanradex-token") String token,
            @Query("userID") int userID);

    /**
     * Results are paged by offset, and Retrofit URL-encodes the name query value.
     */
    @GET("/user/search")
    Call<UserSearchResponse> searchUsers(
            @Header("lanradex-token") String token,
            @Query("name") String name,
            @Query("offset") int offset);

    /**
     * Needs no token; both values travel as query parameters on a GET.
     */
    @GET("/createUser")
    Call<BaseResponse> createUser(
            @Query("user") String user,
            @Query("pw") String pw);

    /**
     * The token being ended is passed in the query string rather than in the header used by the
     * other calls.
     */
    @GET("/logout")
    Call<BaseResponse> logout(
            @Query("token") String token);

    @GET("/onlineinfo")
    Call<BaseResponse> onlineInfo(
            @Header("lanradex-token") String token);
}
