/*
 * Declares the seasonal subscription calls: browsing types and parkings, requesting or buying a
 * seasonal, managing pending requests, listing and reading seasonals and their history, and
 * renewal and recurring-payment settings. Every method returns an RxJava Single emitting one
 * reply, and several emit the plain common Response. Paged calls take page and pageSize, and where
 * pageSize is a nullable Int, Kotlin lets callers pass null for it.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.ResponseItem
import com.brivemex.sdk.api.services.parking.request.AskToBuySeasonalRequest
import com.brivemex.sdk.api.services.parking.request.BuySeasonalRequest
import com.brivemex.sdk.api.services.parking.request.RecurringSubscription
import com.brivemex.sdk.api.services.parking.response.parking.SearchedParkingsResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentUrlResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.ImportSeasonalResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.PendingSeasonalsResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalListHistoryResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalListResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalRcurringPaymentSettingsDTO
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalsToBuyResponse
import io.reactivex.Single

interface SeasonalServiceDao {

    fun getSeasonalTypes(page: Int, pageSize: Int?, jwSiteId: String): Single<SeasonalsToBuyResponse>

    /**
     * Emits a plain Response, while buySeasonal below emits a payment URL reply.
     */
    fun askToBuySeasonal(askToBuySeasonalRequest: AskToBuySeasonalRequest): Single<Response>

    fun buySeasonal(buySeasonalRequest: BuySeasonalRequest): Single<PaymentUrlResponse>

    fun getSeasonalPendingRequests(page: Int, pageSize: Int?): Single<PendingSeasonalsResponse>

    fun deleteSeasonalPendingRequest(id: String): Single<Response>

    fun deleteAllSeasonalPendingRequests(): Single<Response>

    /**
     * Paged variant; getAllActiveJpSeasonalList takes no paging arguments.
     */
    fun getActiveJpSeasonalList(page: Int, pageSize: Int?): Single<SeasonalListResponse>

    fun getAllActiveJpSeasonalList(): Single<SeasonalListResponse>

    fun generateJp(id: String): Single<Response>

    fun seasonalList(page: Int, pageSize: Int?): Single<SeasonalListResponse>

    /**
     * Here and in getParkingsForSeasonals, pageSize is a non-null Int.
     */
    fun getSeasonalHistory(seasonalId: String, page: Int, pageSize: Int): Single<SeasonalListHistoryResponse>

    fun getParkingsForSeasonals(latitude: Double, longitude: Double, page: Int, pageSize: Int): Single<SearchedParkingsResponse>

    fun getSeasonal(jwSeasonalId: String): Single<SeasonalResponse>

    /**
     * Emits a PaymentUrlResponse, the same reply type as buySeasonal.
     */
    fun getSeasonalRenewal(jwSeasonalId: String): Single<PaymentUrlResponse>

    fun updateSeasonalRenewalSettings(jwSeasonalId: String, enabled: Boolean): Single<Response>

    /**
     * Returns the generic ResponseItem directly instead of a named subclass.
     */
    fun getSeasonalRenewalSettings(jwSeasonalId: String): Single<ResponseItem<SeasonalRcurringPaymentSettingsDTO>>

    /**
     * Both recurring-subscription calls take a card id plus the subscription.
     */
    fun changeCreditCardForRecurringSubscription(creditCardId: String, recurringSubscription: RecurringSubscription): Single<Response>

    fun disableRecurringForSubscription(creditCardId: String, recurringSubscription: RecurringSubscription): Single<Response>

    /**
     * jwParkingIds is a Set, so a parking id cannot repeat within one call.
     */
    fun importSeasonal(email: String, jwParkingIds: Set<String>): Single<ImportSeasonalResponse>

}
