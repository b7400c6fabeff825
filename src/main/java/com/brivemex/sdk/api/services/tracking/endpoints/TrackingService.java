/*
 * Declares the tracking HTTP calls as a Retrofit interface, where each method POSTs its request
 * object as the body and returns a Single that emits the parsed reply. The two device calls send
 * no credentials, while the two user calls also take an Authorization value. Registration returns
 * a RegisterResponse, and the other calls return the common Response.
 */
package com.brivemex.sdk.api.services.tracking.endpoints;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.services.tracking.request.BindHistoryRequest;
import com.brivemex.sdk.api.services.tracking.request.RegisterRequest;
import com.brivemex.sdk.api.services.tracking.request.TraceRequest;
import com.brivemex.sdk.api.services.tracking.response.RegisterResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Service components of tracking endpoint
 */
public interface TrackingService {

    @POST("tracking/device/register")
    Single<RegisterResponse> registerDevice(@Body RegisterRequest request);

    @POST("tracking/device/trace")
    Single<Response> traceDevice(@Body TraceRequest request);

    /**
     * The token is sent as the Authorization header exactly as given, so the caller must include
     * any scheme prefix; Retrofit omits the header when the value is null.
     */
    @POST("tracking/user/bind-history")
    Single<Response> bindHistory(
            @Header("Authorization") String token,
            @Body BindHistoryRequest request);

    @POST("tracking/user/trace")
    Single<Response> traceUser(
            @Header("Authorization") String token,
            @Body TraceRequest request);
}
