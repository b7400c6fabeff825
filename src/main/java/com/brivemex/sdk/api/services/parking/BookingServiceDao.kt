/*
 * Declares booking creation and editing calls, each taking one request object and emitting a
 * BookingResponse whose item is a TransientCardDTO.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.request.CreateBookingForEventRequest
import com.brivemex.sdk.api.services.parking.request.CreateBookingRequest
import com.brivemex.sdk.api.services.parking.request.EditBookingRequest
import com.brivemex.sdk.api.services.parking.response.transientcard.BookingResponse
import io.reactivex.Single

interface BookingServiceDao {

    fun createBooking(createBookingRequest: CreateBookingRequest): Single<BookingResponse>

    fun createBookingForEvent(createBookingForEventRequest: CreateBookingForEventRequest): Single<BookingResponse>

    /**
     * Editing shares the reply type of both create calls.
     */
    fun editBooking(bookingRequest: EditBookingRequest): Single<BookingResponse>

}
