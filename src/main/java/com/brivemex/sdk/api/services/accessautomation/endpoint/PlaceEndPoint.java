/*
 * Retrofit interface with one call that fetches the places list using the caller's Authorization
 * header value and emits the parsed reply once through a Single.
 */
package com.brivemex.sdk.api.services.accessautomation.endpoint;

import com.brivemex.sdk.api.services.accessautomation.response.PlacesResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface PlaceEndPoint {

    @GET("smartaccess/places")
    Single<PlacesResponse> getPlaces(@Header("Authorization") String authorization);

}
