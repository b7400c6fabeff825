/*
 * Declares one authenticated Retrofit endpoint that registers a push-notification token for the
 * user named by the Authorization header value.
 */
package com.brivemex.sdk.api.services.notifications.api;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.services.notifications.request.RegisterNotificationsTokenRequest;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface NotificationsApi {

    @POST("push-notifications/token/register")
    Single<Response> registerNotificationsToken(@Header("Authorization") String token, @Body RegisterNotificationsTokenRequest registerNotificationsTokenRequest);
}
