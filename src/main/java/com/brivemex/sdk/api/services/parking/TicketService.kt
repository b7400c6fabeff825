/*
 * Wraps TransientCardApi for transient parking tickets: it searches sites near a position,
 * creates, reads, updates and disposes cards, lists active or closed cards, reads history, and
 * fetches cost and payment data. Every method builds its request with bearerToken, runs it through
 * SessionManager.instance.withSessionRetry with true, and applies intercept. createTransientCard
 * maps the caller's CreateTransientCard onto the wire request through a builder. The
 * single-argument list overloads fall back to DEFAULT_PAGE_SIZE and delegate to their two-argument
 * forms.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.TransientCardApi
import com.brivemex.sdk.api.services.parking.request.CreateTransientCard
import com.brivemex.sdk.api.services.parking.request.CreateTransientCardRequest
import com.brivemex.sdk.api.services.parking.request.UpdateTransientCardRequest
import com.brivemex.sdk.api.services.parking.response.parking.SearchedParkingsResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentUrlResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.CostResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.MyZalveNixHistoryResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

class TicketService : RetrofitServiceFactory<TransientCardApi>(),
    TicketServiceDao {

    companion object {
        /**
         * Page size used by the getActiveTransientCards and getClosedTransientCards overloads that
         * take only a page.
         */
        private val DEFAULT_PAGE_SIZE = 30
    }

    /**
     * page and pageSize are forwarded as given; no default size applies here, unlike the list
     * overloads.
     */
    override fun getParkingForTransient(
        latitude: Double,
        longitude: Double,
        page: Int,
        pageSize: Int
    ): Single<SearchedParkingsResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).searchTransientSites(
                bearerToken, latitude, longitude, page, pageSize
            )
        ).intercept()

    /**
     * Fields are copied from createTransientCard into CreateTransientCardRequest one by one.
     * ticketIdentifier is sent as identifier, and the GMT creation time is converted to minutes,
     * so 3,600,000 ms becomes 60. Here intercept is applied to the inner API Single before it
     * reaches withSessionRetry, which is the reverse of the order most other methods use.
     */
    override fun createTransientCard(createTransientCard: CreateTransientCard): Single<TransientCardResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).createTransientCard(
                bearerToken,
                createTransientCard.run {
                    CreateTransientCardRequest.Builder()
                        .installationCode(installationCode)
                        .identifier(ticketIdentifier)
                        .mediaType(mediaType)
                        .reference(reference)
                        .creationDate(creationDate)
                        .creationDateGmt(creationDateGmtInMillis / 60000) // milliseconds to minutes
                        .timeToExitInMinutes(timeToExitInMinutes)
                        .binaryData(binaryData)
                        .build()
                }
            ) .intercept()
        )

    /**
     * Delegates to the two-argument overload, so a call for page 2 requests 30 items.
     */
    override fun getActiveTransientCards(page: Int): Single<TransientCardsListResponse> =
        getActiveTransientCards(page, DEFAULT_PAGE_SIZE)

    override fun getActiveTransientCards(
        page: Int,
        pageSize: Int
    ): Single<TransientCardsListResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).getActiveTickets(
                bearerToken,
                page,
                pageSize
            )
        ).intercept()

    /**
     * Same delegation as getActiveTransientCards, with the same page size of 30.
     */
    override fun getClosedTransientCards(page: Int): Single<TransientCardsListResponse> =
        getClosedTransientCards(page, DEFAULT_PAGE_SIZE)

    override fun getClosedTransientCards(
        page: Int,
        pageSize: Int
    ): Single<TransientCardsListResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).getClosedTickets(
                bearerToken,
                page,
                pageSize
            )
        ).intercept()

    /**
     * History has no default-size overload, so callers must always give pageSize.
     */
    override fun getMyZalveNixHistory(
        page: Int,
        pageSize: Int
    ): Single<MyZalveNixHistoryResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).getZalveNixHistory(
                bearerToken,
                page,
                pageSize
            )
        ).intercept()

    /**
     * Only asks getPaymentUrl for the payment URL of this ticket id; the returned
     * PaymentUrlResponse is all this method produces.
     */
    override fun payTicket(jwTicketId: String): Single<PaymentUrlResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).getPaymentUrl(
                bearerToken,
                jwTicketId
            )
        ).intercept()

    override fun getTransientCardCost(jwTicketId: String): Single<CostResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).getTicketCost(
                bearerToken,
                jwTicketId
            )
        ).intercept()

    override fun getTransientCard(jwTransientCardId: String): Single<TransientCardResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).getTicket(
                bearerToken,
                jwTransientCardId
            )
        ).intercept()

    /**
     * binaryData and timeToExitInMinutes are both nullable and go into UpdateTransientCardRequest
     * as given. As in createTransientCard, intercept wraps the inner call before withSessionRetry.
     */
    override fun updateTransientCard(
        jwTicketId: String,
        binaryData: ByteArray?,
        timeToExitInMinutes: Int?
    ): Single<Response> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).updateTransientCard(
                bearerToken,
                jwTicketId,
                UpdateTransientCardRequest(binaryData, timeToExitInMinutes)
            ) .intercept()
        )

    /**
     * Disposing returns the card as a TransientCardResponse rather than a bare Response.
     */
    override fun disposeTransientCard(jwTicketId: String): Single<TransientCardResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(TransientCardApi::class.java).disposeTicket(
                bearerToken,
                jwTicketId
            )
        ).intercept()
}
