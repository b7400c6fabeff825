/*
 * Lists, fetches and validates bookings through BookingManagementApi, returning each result as a
 * Single. Every method builds the API through createService and sends the inherited bearerToken
 * with its arguments. It wraps that request with SessionManager.withSessionRetry and applies
 * intercept to the result.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.BookingManagementApi
import com.brivemex.sdk.api.services.parking.request.ValidateBookingRequest
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

/**
 * All three calls send the token and pass true to the session retry. Arguments go through unchanged.
 */
internal class BookingManagementServiceImpl : RetrofitServiceFactory<BookingManagementApi>(),
    BookingManagementServiceDao {

    /**
     * This class applies no default or range check to page and pageSize, so any paging rules are
     * those of the endpoint.
     */
    override fun getBookingsList(page: Int, pageSize: Int): Single<TransientCardsListResponse> {
        return SessionManager.withSessionRetry(
            true,
            createService(BookingManagementApi::class.java).listBookings(bearerToken, page, pageSize)
        ).intercept()
    }

    /**
     * The id is wrapped in a ValidateBookingRequest body, while getBooking sends the same kind of
     * id directly as a plain argument.
     */
    override fun validateBooking(id: String): Single<TransientCardResponse> {
        return SessionManager.withSessionRetry(
            true,
            createService(BookingManagementApi::class.java).validateBooking(bearerToken, ValidateBookingRequest(id))
        ).intercept()
    }

    override fun getBooking(id: String): Single<TransientCardResponse> {
        return SessionManager.withSessionRetry(
            true,
            createService(BookingManagementApi::class.java).getBooking(bearerToken, id)
        ).intercept()
    }

}
