/*
 * Creates bookings, either plain or tied to an event, and edits existing ones, returning each
 * result as a Single of BookingResponse. Each method builds BookingApi through createService and
 * wraps the request with SessionManager.withSessionRetry. It then applies intercept to the retried
 * Single.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.BookingApi
import com.brivemex.sdk.api.services.parking.request.CreateBookingForEventRequest
import com.brivemex.sdk.api.services.parking.request.CreateBookingRequest
import com.brivemex.sdk.api.services.parking.request.EditBookingRequest
import com.brivemex.sdk.api.services.parking.response.transientcard.BookingResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

/**
 * Every call here sends the token and passes true to the session retry. Requests are forwarded as
 * built by the caller.
 */
internal class BookingServiceImpl : RetrofitServiceFactory<BookingApi>(),
    BookingServiceDao {

    /**
     * @return Booking response
     **/
    override fun createBooking(createBookingRequest: CreateBookingRequest): Single<BookingResponse> {
        return SessionManager.withSessionRetry(
            true,
            createService(BookingApi::class.java).createBooking(bearerToken, createBookingRequest)
        ).intercept()
    }

    /**
     * @return Booking response
     **/
    override fun createBookingForEvent(createBookingForEventRequest: CreateBookingForEventRequest): Single<BookingResponse> {
        // The event variant differs from createBooking only in the request type and the API method
        // it calls. The response type is the same.
        return SessionManager.withSessionRetry(
            true,
            createService(BookingApi::class.java).createBookingForEvent(bearerToken,
                createBookingForEventRequest
            )
        ).intercept()
    }

    /**
     * @return Booking response
     **/
    override fun editBooking(bookingRequest: EditBookingRequest): Single<BookingResponse> {
        // The booking id is not a separate parameter. It is read from jwBookingId on the request
        // and sent next to the whole request, so the id used is whatever that field holds.
        return SessionManager.withSessionRetry(
            true,
            createService(BookingApi::class.java).editBooking(
                bearerToken, bookingRequest.jwBookingId, bookingRequest)
        ).intercept()
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 30
    }

}
