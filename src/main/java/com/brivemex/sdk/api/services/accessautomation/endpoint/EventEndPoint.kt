/*
 * Declares the Retrofit HTTP contract for smart-access events. Each method maps to one request
 * under smartaccess/ and returns an RxJava Single, and the services fill the Authorization header
 * with the bearer token.
 */
package com.brivemex.sdk.api.services.accessautomation.endpoint

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.accessautomation.request.EventRequest
import com.brivemex.sdk.api.services.accessautomation.response.EventDTO
import com.brivemex.sdk.api.services.accessautomation.response.EventsPaginatedResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface EventEndPoint {

    /**
     * Create, update and delete use the singular path event, while only the listing uses events.
     */
    @POST("smartaccess/event")
    fun postEvent(
        @Header("Authorization") jwt: String?,
        @Body request: EventRequest
    ): Single<Response>

    /**
     * Retrofit omits each nullable query when it is null, so every filter and the paging values
     * are optional.
     */
    @GET("smartaccess/events")
    fun getEvents(
        @Header("Authorization") jwt: String?,
        @Query("dateBegin") dateBegin: String?,
        @Query("dateEnd") dateEnd: String?,
        @Query("type") type: EventDTO.EventType?,
        @Query("deviceId") deviceId: String?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): Single<EventsPaginatedResponse>

    /**
     * The {id} placeholder is filled from id, and the body carries the full request again.
     */
    @PUT("smartaccess/event/{id}")
    fun putEvent(
        @Header("Authorization") jwt: String?,
        @Path("id") id: String?,
        @Body request: EventRequest
    ): Single<Response>

    @DELETE("smartaccess/event/{eventId}")
    fun deleteEvent(
        @Header("Authorization") jwt: String?,
        @Path("eventId") eventId: String,
    ): Single<Response>
}
