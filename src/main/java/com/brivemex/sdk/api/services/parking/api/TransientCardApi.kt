/*
 * Declares Retrofit calls for transient tickets: searching transient sites near a point, paging
 * active and closed tickets, and creating, reading, pricing, updating, disposing of and paying for
 * a single ticket. Every method returns an RxJava Single that sends its request when subscribed.
 * Calls on one ticket put its id in the {ticketId} path segment, while list and search calls take
 * page and pageSize as query parameters.
 */
package com.brivemex.sdk.api.services.parking.api

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.parking.request.CreateTransientCardRequest
import com.brivemex.sdk.api.services.parking.request.UpdateTransientCardRequest
import com.brivemex.sdk.api.services.parking.response.parking.SearchedParkingsResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentUrlResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.CostResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.MyZalveNixHistoryResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TransientCardApi {

    /**
     * Unlike every other call here, token is a non-null String, so Kotlin callers must supply an
     * Authorization value. Latitude and longitude are sent as Double query parameters.
     */
    @GET("transient-sites")
    fun searchTransientSites(
        @Header("Authorization") token: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Single<SearchedParkingsResponse>

    @GET("tickets-search/active")
    fun getActiveTickets(
        @Header("Authorization") token: String?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Single<TransientCardsListResponse>

    @GET("tickets-search/closed")
    fun getClosedTickets(
        @Header("Authorization") token: String?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Single<TransientCardsListResponse>

    @POST("tickets/transient")
    fun createTransientCard(
        @Header("Authorization") token: String?,
        @Body request: CreateTransientCardRequest
    ): Single<TransientCardResponse>

    @GET("tickets/{ticketId}")
    fun getTicket(
        @Header("Authorization") token: String?,
        @Path("ticketId") ticketId: String
    ): Single<TransientCardResponse>

    @GET("tickets/{ticketId}/transient/cost")
    fun getTicketCost(
        @Header("Authorization") token: String?,
        @Path("ticketId") ticketId: String
    ): Single<CostResponse>

    /**
     * Uses the same tickets-search/closed path and query as getClosedTickets, but decodes the
     * reply into MyZalveNixHistoryResponse instead of TransientCardsListResponse.
     */
    @GET("tickets-search/closed")
    fun getZalveNixHistory(
        @Header("Authorization") token: String?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Single<MyZalveNixHistoryResponse>

    @PATCH("tickets/{ticketId}/dispose")
    fun disposeTicket(
        @Header("Authorization") token: String?,
        @Path("ticketId") ticketId: String
    ): Single<TransientCardResponse>

    /**
     * Returns the common Response type rather than a ticket, unlike the other calls on a single
     * ticket.
     */
    @PATCH("tickets/{ticketId}")
    fun updateTransientCard(
        @Header("Authorization") token: String?,
        @Path("ticketId") ticketId: String,
        @Body request: UpdateTransientCardRequest
    ): Single<Response>

    /**
     * The Kotlin parameter is named id, but it fills the {ticketId} segment.
     */
    @GET("tickets/{ticketId}/pay")
    fun getPaymentUrl(
        @Header("Authorization") token: String?,
        @Path("ticketId") id: String
    ): Single<PaymentUrlResponse>
}
