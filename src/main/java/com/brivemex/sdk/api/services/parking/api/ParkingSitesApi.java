/*
 * Declares Retrofit endpoints for finding parking sites and reading their details, areas and
 * occupancy. Several lookups come in two forms, one anonymous and one with an Authorization
 * header, that otherwise share path and query, so the caller picks the form by whether a user
 * token is at hand. Every call returns a Single that emits one decoded response.
 */
package com.brivemex.sdk.api.services.parking.api;

import com.brivemex.sdk.api.services.parking.request.ParkingSearchWithFilterRequest;
import com.brivemex.sdk.api.services.parking.response.parking.AreasResponse;
import com.brivemex.sdk.api.services.parking.response.parking.LocationListResponse;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingResponse;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingStatusResponse;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsWithBookingInfoCostsResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ParkingSitesApi {

    //POST
    @POST("sites-search/filters")
    Single<ParkingsWithBookingInfoCostsResponse> searchParkings(@Body ParkingSearchWithFilterRequest parkingSearchWithFilterRequest);

    //GET
    @GET("sites-search/near")
    Single<ParkingsResponse> findNearbyParkings(@Query("latitude") Double latitude,
                                                @Query("longitude") Double longitude,
                                                @Query("radius") Integer radius);

    /**
     * The site path is reached with different query keys: id here and in its authenticated twin,
     * installationCode in the installation-code variants, so each call sends only one key.
     */
    @GET("site")
    Single<ParkingResponse> getParkingById(@Query("id") String id);

    /**
     * Unlike the nearby search, limit, latitude and longitude are primitives, so they are always
     * sent and cannot be omitted.
     */
    @GET("sites-search/cities")
    Single<LocationListResponse> getLocationCities(@Header("Authorization") String token, @Query("limit") int limit, @Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * Latitude, longitude and radius are boxed, so a null radius sends only the coordinates.
     */
    @GET("sites-search/near")
    Single<ParkingsResponse> findNearbyParkingsWithAuth(@Header("Authorization") String token,
                                                        @Query("latitude") Double latitude,
                                                        @Query("longitude") Double longitude,
                                                        @Query("radius") Integer radius);

    @GET("site")
    Single<ParkingResponse> getParkingByIdWithAuth(@Header("Authorization") String token, @Query("id") String parkingId);

    @GET("site")
    Single<ParkingResponse> getParkingByInstallationCode(@Query("installationCode") String installationCode);

    @GET("site")
    Single<ParkingResponse> getParkingByInstallationCodeWithAuth(@Header("Authorization") String token, @Query("installationCode") String installationCode);

    /**
     * The area listing has no authenticated form in this interface, while occupancy has both.
     */
    @GET("sites/{siteId}/areas")
    Single<AreasResponse> getAreas(@Path("siteId") String siteId);

    @GET("sites/{siteId}/occupancy")
    Single<ParkingStatusResponse> getParkingStatusWithAuth(@Header("Authorization") String token, @Path("siteId") String siteId);

    @GET("sites/{siteId}/occupancy")
    Single<ParkingStatusResponse> getParkingStatus(@Path("siteId") String siteId);

    /**
     * The path takes no site id or query parameter, so the result depends only on the token sent.
     */
    @GET("sites/operator")
    Single<ParkingsResponse> getOperatorParkings(@Header("Authorization") String token);
}
