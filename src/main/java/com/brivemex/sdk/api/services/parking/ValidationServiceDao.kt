package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.parking.response.validation.AvailableDiscountsResponse
import com.brivemex.sdk.api.services.parking.response.validation.AvailableShopsResponse
import com.brivemex.sdk.api.services.parking.response.validation.AvailableValidationsResponse
import io.reactivex.Single

/**
 * This SDK module offers apis to approve a ticket and to apply a discount.
 * It also offers apis to check validations.
 */
interface ValidationServiceDao {

    /**
     * This method lets to get the validations of the user
     * @param  page the page to load
     * @param  pageSize the number of items per page
     * @return availableValidationsResponse list of validations available by user
     */
    fun getValidations(page: Int, pageSize: Int): Single<AvailableValidationsResponse>

    /**
     * This method lets to get the available discounts for a ticket
     * @param  mediaType the mediaType of the ticket identifier
     * @param  shopId the shop id
     * @param  ticketIdentifier the identifier of the ticket
     * @return availableDiscountsResponse list of discounts available for the ticket
     */
    fun getAvailableDiscounts(mediaType: MediaType, shopId: String, ticketIdentifier: String): Single<AvailableDiscountsResponse>

    /**
     * This method lets to apply an available discount previously retrieved
     * @param  ticketIdentifier the identifier of the ticket
     * @param  discountId the discount available at the moment of getAvailableDiscounts
     * @param  shopId the shop id
     * @param  mediaType the mediaType of the ticket identifier
     * @param  note optional note
     * @return result with status of operation
     */
    fun applyDiscounts(ticketIdentifier: String, discountId: String, shopId: String, mediaType: MediaType, note: String?): Single<Response>

    /**
     * This method lets to abort a validation.
     * @param  ticketIdentifier the identifier of the ticket
     * @return result with status of operation
     */
    fun abortValidation(ticketIdentifier: String): Single<Response>


    /**
     * This method lets to retrieve available shops
     */
    fun getShops(): Single<AvailableShopsResponse>

}
