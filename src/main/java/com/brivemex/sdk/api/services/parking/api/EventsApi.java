/*
 * Declares authenticated Retrofit endpoints for parking events: a filtered search posted as a JSON
 * body, a lookup of one event by id, and a paged listing of a site's events within a time range.
 */
package com.brivemex.sdk.api.services.parking.api;

import com.brivemex.sdk.api.services.parking.request.SetFiltersSearchEvents;
import com.brivemex.sdk.api.services.parking.response.events.EventsResponse;
import com.brivemex.sdk.api.services.parking.response.events.EventsResponseDetails;
import com.brivemex.sdk.api.services.parking.response.events.EventsResponsePaginated;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EventsApi {

    @POST("events-search/filters")
    Single<EventsResponse> searchEvents(@Header("Authorization") String token, @Body SetFiltersSearchEvents filtersSearchEvents);

    @GET("event/{id}")
    Single<EventsResponseDetails> getEvent(@Header("Authorization") String token, @Path("id") String id);

    /**
     * startDate and endDate are boxed Longs, so a null one is left out of the query, while page
     * and pageSize are primitives and are always sent.
     */
    @GET("events-search/site")
    Single<EventsResponsePaginated> getSiteEvents(@Header("Authorization") String token, @Query("siteId") String siteId, @Query("startDate") Long startDate, @Query("endDate") Long endDate, @Query("page") int page, @Query("pageSize") int pageSize);
}
