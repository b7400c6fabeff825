/*
 * Declares the Retrofit endpoints for authentication: login, signup, password reset, token
 * refresh, email verification, logout and session listing and closing. Each method returns an
 * RxJava Single that emits one decoded body or an error, and no request is sent until it is
 * subscribed. Calls on an existing session take the token as the raw Authorization header value,
 * so the caller supplies it in whatever form the server expects.
 */
package com.brivemex.sdk.api.services.authentication.api;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.services.authentication.request.Login;
import com.brivemex.sdk.api.services.authentication.request.LoginWithSN;
import com.brivemex.sdk.api.services.authentication.request.RefreshTokenRequest;
import com.brivemex.sdk.api.services.authentication.request.ResetPassword;
import com.brivemex.sdk.api.services.authentication.request.SessionsList;
import com.brivemex.sdk.api.services.authentication.request.Signup;
import com.brivemex.sdk.api.services.authentication.request.SignupWithSN;
import com.brivemex.sdk.api.services.authentication.response.LoginResponse;
import com.brivemex.sdk.api.services.authentication.response.RefreshTokenResponse;
import com.brivemex.sdk.api.services.authentication.response.UserSessionResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthenticationApi {

    @POST("login")
    Single<LoginResponse> login(@Body Login login);

    /**
     * Uses the same login path as password login, and the same holds for the two signup methods;
     * only the body type sent differs.
     */
    @POST("login")
    Single<LoginResponse> loginWithSocialNetwork(@Body LoginWithSN login);

    @POST("password/reset")
    Single<Response> resetPassword(@Body ResetPassword resetPassword);

    @POST("signup")
    Single<LoginResponse> signup(@Body Signup signup);

    @POST("signup")
    Single<LoginResponse> signupWithSocialNetwork(@Body SignupWithSN signup);

    @POST("user/resendEmailVerification")
    Single<Response> resendEmailVerification(@Header("Authorization") String token);

    @POST("refresh")
    Single<RefreshTokenResponse> refreshToken(@Header("Authorization") String token, @Body RefreshTokenRequest refreshRequest);

    @POST("user/sessions/close")
    Single<Response> closeSessions(@Header("Authorization") String token, @Body SessionsList sessions);

    /**
     * Logout is a GET whose pushToken goes in the query string, and Retrofit leaves it out when it
     * is null.
     */
    @GET("logout")
    Single<Response> logout(@Header("Authorization") String token, @Query("pushToken") String pushToken);

    @GET("user/sessions")
    Single<UserSessionResponse> getSessions(@Header("Authorization") String token);

}
