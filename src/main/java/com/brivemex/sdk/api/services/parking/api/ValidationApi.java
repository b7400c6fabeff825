/*
 * Declares authenticated Retrofit endpoints for ticket validation: listing shops, listing
 * validations page by page, looking up the discounts available for a ticket, applying a discount
 * and aborting a validation.
 */
package com.brivemex.sdk.api.services.parking.api;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.services.parking.MediaType;
import com.brivemex.sdk.api.services.parking.request.AbortValidationRequest;
import com.brivemex.sdk.api.services.parking.request.ApplyDiscountRequest;
import com.brivemex.sdk.api.services.parking.response.validation.AvailableDiscountsResponse;
import com.brivemex.sdk.api.services.parking.response.validation.AvailableShopsResponse;
import com.brivemex.sdk.api.services.parking.response.validation.AvailableValidationsResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * abortValidation uses the generic HTTP annotation with hasBody set because Retrofit's DELETE
 * annotation allows no request body, and the abort request travels in the body. In
 * getAvailableDiscounts, Retrofit turns the MediaType value into query text through its string
 * conversion, toString by default, and leaves a null shopId or ticketIdentifier out of the query.
 */
public interface ValidationApi {

    //GET
    @GET("shops")
    Single<AvailableShopsResponse> getShops(@Header("Authorization") String token);

    //GET
    @GET("validations")
    Single<AvailableValidationsResponse> getValidations(@Header("Authorization") String token,
                                                        @Query("page") int page,
                                                        @Query("pageSize") int pageSize);

    //GET
    @GET("availableDiscounts")
    Single<AvailableDiscountsResponse> getAvailableDiscounts(@Header("Authorization") String token,
                                                             @Query("mediaType") MediaType mediaType,
                                                             @Query("shopId") String shopId,
                                                             @Query("ticketIdentifier") String ticketIdentifier);

    //DELETE
    @HTTP(method = "DELETE", path = "validation", hasBody = true)
    Single<Response> abortValidation(@Header("Authorization") String token, @Body AbortValidationRequest abortValidationRequest);

    //POST
    @POST("applyDiscount")
    Single<Response> applyDiscount(@Header("Authorization") String token, @Body ApplyDiscountRequest applyDiscountRequest);
}
