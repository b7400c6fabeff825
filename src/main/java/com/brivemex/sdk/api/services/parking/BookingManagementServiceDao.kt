/*
 * Declares booking calls returning RxJava Singles: a paged list, validation by id, and a lookup by
 * id.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse
import io.reactivex.Single

interface BookingManagementServiceDao {

    fun getBookingsList(page: Int, pageSize: Int): Single<TransientCardsListResponse>

    /**
     * Emits the same reply type as getBooking.
     */
    fun validateBooking(id: String): Single<TransientCardResponse>

    fun getBooking(id: String): Single<TransientCardResponse>

}
