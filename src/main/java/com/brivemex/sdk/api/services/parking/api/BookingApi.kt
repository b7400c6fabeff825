/*
 * Declares the Retrofit calls that create a booking, create one for an event, and edit an existing
 * one by id. Each returns an RxJava Single of BookingResponse that sends its request when it is
 * subscribed, with the request object as the body.
 */
package com.brivemex.sdk.api.services.parking.api

import com.brivemex.sdk.api.services.parking.request.CreateBookingForEventRequest
import com.brivemex.sdk.api.services.parking.request.CreateBookingRequest
import com.brivemex.sdk.api.services.parking.request.EditBookingRequest
import com.brivemex.sdk.api.services.parking.response.transientcard.BookingResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Every call passes its Authorization value through a parameter named token; Retrofit leaves the
 * header out when that value is null.
 */
interface BookingApi {

    @POST("bookings")
    fun createBooking(
        @Header("Authorization") token: String?,
        @Body request: CreateBookingRequest
    ): Single<BookingResponse>

    /**
     * Retrofit URL-encodes id into the {id} segment, so a slash in the id stays inside that one
     * segment.
     */
    @PATCH("bookings/{id}")
    fun editBooking(
        @Header("Authorization") token: String?,
        @Path("id") id: String,
        @Body request: EditBookingRequest
    ): Single<BookingResponse>

    @POST("bookings/event")
    fun createBookingForEvent(
        @Header("Authorization") token: String?,
        @Body request: CreateBookingForEventRequest
    ): Single<BookingResponse>
}
