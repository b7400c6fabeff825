/*
 * Declares Retrofit calls for booking management: a paged list, a PUT that validates a booking
 * from a ValidateBookingRequest body, and a lookup of one booking. Each call returns an RxJava
 * Single.
 */
package com.brivemex.sdk.api.services.parking.api

import com.brivemex.sdk.api.services.parking.request.ValidateBookingRequest
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query

interface BookingManagementApi {

    /**
     * page and pageSize are non-null Ints, so both query parameters are sent on every call.
     */
    @GET("booking-management/list")
    fun listBookings(
        @Header("Authorization") token: String?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Single<TransientCardsListResponse>

    @PUT("booking-management/validate")
    fun validateBooking(
        @Header("Authorization") token: String?,
        @Body body: ValidateBookingRequest
    ): Single<TransientCardResponse>

    /**
     * The id goes in the query string here, not in a path segment.
     */
    @GET("booking-management/booking")
    fun getBooking(
        @Header("Authorization") token: String?,
        @Query("id") id: String
    ): Single<TransientCardResponse>
}
