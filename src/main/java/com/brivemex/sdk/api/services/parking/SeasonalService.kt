/*
 * Exposes seasonal-subscription operations (types to buy, purchase requests and payment, pending
 * requests, active and historical lists, renewal and recurring-payment settings, bulk import) as
 * RxJava Single results. Every method gets the SeasonalApi proxy through getService and builds one
 * API call. It hands the resulting Single to SessionManager.withSession and applies intercept to
 * what comes back. The bearerToken and getService used throughout are not declared here; they come
 * from the supertypes. Only getParkingsForSeasonals can run without the token, choosing an
 * anonymous endpoint and passing false to withSession in that case.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.ResponseItem
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.SeasonalApi
import com.brivemex.sdk.api.services.parking.request.AskToBuySeasonalRequest
import com.brivemex.sdk.api.services.parking.request.BuySeasonalRequest
import com.brivemex.sdk.api.services.parking.request.ConvertSeasonalRequest
import com.brivemex.sdk.api.services.parking.request.ImportSeasonalElementRequest
import com.brivemex.sdk.api.services.parking.request.ImportSeasonalRequest
import com.brivemex.sdk.api.services.parking.request.RecurringSubscription
import com.brivemex.sdk.api.services.parking.request.UpdateRenewalSettingsRequest
import com.brivemex.sdk.api.services.parking.response.parking.SearchedParkingsResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentUrlResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.ImportSeasonalResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.PendingSeasonalsResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalListHistoryResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalListResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalRcurringPaymentSettingsDTO
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalsToBuyResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

/**
 * Implements SeasonalServiceDao on top of RetrofitServiceFactory typed to SeasonalApi, holding no
 * per-call state beyond the page-size default below.
 */
class SeasonalService : RetrofitServiceFactory<SeasonalApi>(), SeasonalServiceDao {

    companion object Defaults {
        /**
         * Used only by seasonalList when its caller passes null; the other paged methods forward a
         * null pageSize unchanged.
         */
        private val defaultPageSize = 30
    }

    /**
     * Lists the seasonal types that can be bought at one site; a null pageSize is passed through
     * as is, unlike in seasonalList.
     */
    override fun getSeasonalTypes(
        page: Int,
        pageSize: Int?,
        jwSiteId: String
    ): Single<SeasonalsToBuyResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getSeasonalsToBuy(bearerToken, jwSiteId, page, pageSize)
        ).intercept()
    }

    /**
     * The site argument is taken from the request's own JWSiteId and the whole request is also
     * sent, so callers only fill in the request object.
     */
    override fun askToBuySeasonal(askToBuySeasonalRequest: AskToBuySeasonalRequest): Single<Response> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).askToBuySeasonal(bearerToken, askToBuySeasonalRequest.JWSiteId, askToBuySeasonalRequest)
        ).intercept()
    }

    /**
     * Returns a PaymentUrlResponse rather than a plain Response; the site id again comes from the
     * request, here through the jwSiteId property.
     */
    override fun buySeasonal(buySeasonalRequest: BuySeasonalRequest): Single<PaymentUrlResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).buySeasonal(bearerToken, buySeasonalRequest.jwSiteId, buySeasonalRequest)
        ).intercept()
    }

    /**
     * Takes no site id, only the token and the paging values.
     */
    override fun getSeasonalPendingRequests(
        page: Int,
        pageSize: Int?
    ): Single<PendingSeasonalsResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getPendingSeasonals(bearerToken, page, pageSize)
        ).intercept()
    }

    /**
     * Cancels one pending request by id, while deleteAllSeasonalPendingRequests below issues a
     * single call carrying only the token.
     */
    override fun deleteSeasonalPendingRequest(id: String): Single<Response> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).cancelPendingRequest(bearerToken, id)
        ).intercept()
    }

    override fun deleteAllSeasonalPendingRequests(): Single<Response> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).cancelPendingRequests(bearerToken)
        ).intercept()
    }

    /**
     * Paged counterpart of getAllActiveJpSeasonalList; both return SeasonalListResponse, the
     * latter without any paging arguments.
     */
    override fun getActiveJpSeasonalList(
        page: Int,
        pageSize: Int?
    ): Single<SeasonalListResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getSeasonalListJpPaged(bearerToken, page, pageSize)
        ).intercept()
    }

    override fun getAllActiveJpSeasonalList(): Single<SeasonalListResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getSeasonalListJp(bearerToken)
        ).intercept()
    }

    /**
     * The same id is used twice: as the call's path argument and wrapped in a
     * ConvertSeasonalRequest body.
     */
    override fun generateJp(
        id: String
    ): Single<Response> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).convertSeasonal(bearerToken, id, ConvertSeasonalRequest(id))
        ).intercept()
    }

    /**
     * Falls back to defaultPageSize when pageSize is null, so seasonalList(1, null) asks for page
     * 1 with a page size of 30.
     */
    override fun seasonalList(page: Int, pageSize: Int?): Single<SeasonalListResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getSeasonals(bearerToken, page, pageSize ?: defaultPageSize)
        ).intercept()
    }

    /**
     * Unlike the other paged calls, pageSize here is a non-null Int, so no default is ever
     * substituted.
     */
    override fun getSeasonalHistory(
        seasonalId: String,
        page: Int,
        pageSize: Int
    ): Single<SeasonalListHistoryResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getSeasonalHistory(bearerToken, seasonalId, page, pageSize)
        ).intercept()
    }

    /**
     * Latitude, longitude and the paging values are forwarded unchanged to whichever endpoint the
     * token selects.
     */
    override fun getParkingsForSeasonals(
        latitude: Double,
        longitude: Double,
        page: Int,
        pageSize: Int
    ): Single<SearchedParkingsResponse> {
        // The bearer token is read once, and that single value decides which endpoint is used. The
        // authenticated variant takes it as its first argument.
        return bearerToken.let { token ->
            val seasonalApi = getService(SeasonalApi::class.java)
            // Without a token the sites are looked up anonymously
            if (token != null) {
                SessionManager.withSession(
                    true,
                    seasonalApi.getSubscriptionSitesWithAuth(token, latitude, longitude, page, pageSize)
                )
            } else {
                // This branch runs only when the bearer token was null, and it passes false to
                // withSession.
                SessionManager.withSession(
                    false,
                    seasonalApi.getSubscriptionSites(latitude, longitude, page, pageSize)
                )
            }
        }.intercept()
    }

    /**
     * Fetches one seasonal by id; getSeasonalRenewal below sends the same kind of id to a
     * different endpoint and gets a PaymentUrlResponse back.
     */
    override fun getSeasonal(jwSeasonalId: String): Single<SeasonalResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getSeasonal(bearerToken, jwSeasonalId)
        ).intercept()
    }

    override fun getSeasonalRenewal(jwSeasonalId: String): Single<PaymentUrlResponse> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getRenewalPayment(bearerToken, jwSeasonalId)
        ).intercept()
    }

    override fun updateSeasonalRenewalSettings(
        jwSeasonalId: String,
        enabled: Boolean
    ): Single<Response> {
        // The request starts from its no-argument constructor and only enabled is set, so any
        // other fields keep their default values.
        val updateRequest =      UpdateRenewalSettingsRequest().apply {
            this.enabled = enabled
        }
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).updateRenewalSettings(bearerToken, jwSeasonalId, updateRequest)
        ).intercept()
    }

    /**
     * Returns the settings wrapped in a single ResponseItem rather than a list response.
     */
    override fun getSeasonalRenewalSettings(jwSeasonalId: String): Single<ResponseItem<SeasonalRcurringPaymentSettingsDTO>> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).getRenewalSettings(bearerToken, jwSeasonalId)
        ).intercept()
    }

    /**
     * This method and disableRecurringForSubscription take identical arguments and differ only in
     * the endpoint: setRecurringSubscription here, setRecurringSubscriptionSettings in the next
     * one.
     */
    override fun changeCreditCardForRecurringSubscription(
        creditCardId: String,
        recurringSubscription: RecurringSubscription
    ): Single<Response> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).setRecurringSubscription(bearerToken, creditCardId, recurringSubscription)
        ).intercept()
    }

    /**
     * Nothing is set on recurringSubscription here; the caller's object is forwarded together with
     * the card id.
     */
    override fun disableRecurringForSubscription(
        creditCardId: String,
        recurringSubscription: RecurringSubscription
    ): Single<Response> {
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).setRecurringSubscriptionSettings(bearerToken, creditCardId, recurringSubscription)
        ).intercept()
    }

    override fun importSeasonal(email: String, jwParkingIds: Set<String>): Single<ImportSeasonalResponse> {
        // One element is built per parking id, all sharing the same email; because the ids arrive
        // as a Set, duplicates are already gone, and an empty set yields a request with an empty
        // list.
        val importElements = jwParkingIds.map { ImportSeasonalElementRequest(email, it) }
        return SessionManager.withSession(
            true,
            getService(SeasonalApi::class.java).importSeasonals(bearerToken, ImportSeasonalRequest(importElements))
        ).intercept()
    }
}
