/*
 * Wraps ValidationApi for ticket discount validation: it lists shops and the discounts a shop
 * offers for a ticket, applies or aborts a discount, and pages through validations. Each call
 * passes bearerToken, goes through SessionManager.instance.withSessionRetry with true, and then
 * through intercept. The two write calls wrap their arguments in request objects
 * (ApplyDiscountRequest, AbortValidationRequest), while the reads pass them as separate call
 * arguments.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.ValidationApi
import com.brivemex.sdk.api.services.parking.request.AbortValidationRequest
import com.brivemex.sdk.api.services.parking.request.ApplyDiscountRequest
import com.brivemex.sdk.api.services.parking.response.validation.AvailableDiscountsResponse
import com.brivemex.sdk.api.services.parking.response.validation.AvailableShopsResponse
import com.brivemex.sdk.api.services.parking.response.validation.AvailableValidationsResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

class ValidationService : RetrofitServiceFactory<ValidationApi>(),
    ValidationServiceDao {

    override fun getShops(): Single<AvailableShopsResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(ValidationApi::class.java).getShops(
                bearerToken
            )
        ).intercept()

    /**
     * Unlike the other methods here, intercept is applied to the inner API Single before
     * withSessionRetry rather than to its result.
     */
    override fun getAvailableDiscounts(
        mediaType: MediaType,
        shopId: String,
        ticketIdentifier: String
    ): Single<AvailableDiscountsResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(ValidationApi::class.java).getAvailableDiscounts(
                bearerToken,
                mediaType,
                shopId,
                ticketIdentifier
            ) .intercept()
        )

    /**
     * All five arguments go into ApplyDiscountRequest in parameter order, so a change to either
     * list must keep the two aligned; note may be null and is passed through.
     */
    override fun applyDiscounts(
        ticketIdentifier: String,
        discountId: String,
        shopId: String,
        mediaType: MediaType,
        note: String?
    ): Single<Response> =
        SessionManager.instance.withSessionRetry(true,
            getService(ValidationApi::class.java).applyDiscount(
                bearerToken,
                ApplyDiscountRequest(
                    ticketIdentifier,
                    discountId,
                    shopId,
                    mediaType,
                    note
                )
            )
        ).intercept()

    /**
     * Only the ticket identifier is needed to abort, and it is wrapped in AbortValidationRequest.
     */
    override fun abortValidation(ticketIdentifier: String): Single<Response> =
        SessionManager.instance.withSessionRetry(true,
            getService(ValidationApi::class.java).abortValidation(
                bearerToken,
                AbortValidationRequest(ticketIdentifier)
            )
        ).intercept()

    /**
     * page and pageSize are forwarded unchanged; this service has no default page size.
     */
    override fun getValidations(
        page: Int,
        pageSize: Int
    ): Single<AvailableValidationsResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(ValidationApi::class.java).getValidations(
                bearerToken,
                page,
                pageSize
            )
        ).intercept()

}
