/*
 * Declares transient ticket calls returning RxJava Singles: finding parkings, creating, listing,
 * reading, paying, pricing, updating and disposing of tickets.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.parking.request.CreateTransientCard
import com.brivemex.sdk.api.services.parking.response.parking.SearchedParkingsResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentUrlResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.CostResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.MyZalveNixHistoryResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse
import io.reactivex.Single

interface TicketServiceDao {

    fun getParkingForTransient(latitude: Double, longitude: Double, page: Int, pageSize: Int): Single<SearchedParkingsResponse>

    fun createTransientCard(createTransientCard: CreateTransientCard): Single<TransientCardResponse>

    /**
     * Each list call has an overload without pageSize for callers that only pick a page.
     */
    fun getActiveTransientCards(page: Int): Single<TransientCardsListResponse>

    fun getActiveTransientCards(page: Int, pageSize: Int): Single<TransientCardsListResponse>

    fun getClosedTransientCards(page: Int): Single<TransientCardsListResponse>

    fun getClosedTransientCards(page: Int, pageSize: Int): Single<TransientCardsListResponse>

    /**
     * Paged history whose item type differs from the ticket lists.
     */
    fun getMyZalveNixHistory(page: Int, pageSize: Int): Single<MyZalveNixHistoryResponse>

    /**
     * Emits a payment URL reply, the same type as the seasonal purchase calls.
     */
    fun payTicket(jwTicketId: String): Single<PaymentUrlResponse>

    fun getTransientCardCost(jwTicketId: String): Single<CostResponse>

    /**
     * Takes a transient card id, while the other single-ticket calls take a ticket id.
     */
    fun getTransientCard(jwTransientCardId: String): Single<TransientCardResponse>

    /**
     * Both binaryData and timeToExitInMinutes may be null, mirroring the two fields of
     * UpdateTransientCardRequest.
     */
    fun updateTransientCard(jwTicketId: String, binaryData: ByteArray?, timeToExitInMinutes: Int?): Single<Response>

    /**
     * Disposal emits the full TransientCardResponse, not the plain Response of the update.
     */
    fun disposeTransientCard(jwTicketId: String): Single<TransientCardResponse>

}
