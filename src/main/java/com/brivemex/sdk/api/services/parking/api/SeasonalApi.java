/*
 * Declares the Retrofit endpoints for seasonal subscriptions: finding sites that sell them,
 * listing and reading a user's subscriptions and their history, buying or asking to buy,
 * converting, importing, managing renewal settings and cancelling pending requests. Apart from
 * getSubscriptionSites, every call carries the Authorization header as the caller gives it.
 * buySeasonal and getRenewalPayment return a PaymentUrlResponse instead of a plain Response. Each
 * call returns a Single that emits one decoded body.
 */
package com.brivemex.sdk.api.services.parking.api;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.common.ResponseItem;
import com.brivemex.sdk.api.services.parking.request.AskToBuySeasonalRequest;
import com.brivemex.sdk.api.services.parking.request.BuySeasonalRequest;
import com.brivemex.sdk.api.services.parking.request.ConvertSeasonalRequest;
import com.brivemex.sdk.api.services.parking.request.ImportSeasonalRequest;
import com.brivemex.sdk.api.services.parking.request.RecurringSubscription;
import com.brivemex.sdk.api.services.parking.request.UpdateRenewalSettingsRequest;
import com.brivemex.sdk.api.services.parking.response.parking.SearchedParkingsResponse;
import com.brivemex.sdk.api.services.parking.response.payment.PaymentUrlResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.ImportSeasonalResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.PendingSeasonalsResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalListHistoryResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalListResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalRcurringPaymentSettingsDTO;
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalsToBuyResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * setRecurringSubscription and setRecurringSubscriptionSettings match in path and body type,
 * updateRenewalSettings PUTs an UpdateRenewalSettingsRequest to that same renewal path, and
 * getRenewalSettings reads it back. Paging is primitive int in the two subscription-site listings
 * and in getSeasonalHistory, so it is always sent, while the Integer paging elsewhere is left out
 * of the query when null. getSeasonalListJp and getSeasonalListJpPaged hit one path, and the first
 * sends no paging. cancelPendingRequests deletes the whole subscription-requests collection, and
 * cancelPendingRequest targets one id.
 */
public interface SeasonalApi {

    //GET
    @GET("subscription-sites")
    Single<SearchedParkingsResponse> getSubscriptionSites(@Query("latitude") Double lat,
                                                          @Query("longitude") Double lng,
                                                          @Query("page") int page,
                                                          @Query("pageSize") int pageSize);

    //GET
    @GET("subscriptions-jp")
    Single<SeasonalListResponse> getSeasonalListJp(@Header("Authorization") String token);

    //POST
    @POST("subscriptions/import")
    Single<ImportSeasonalResponse> importSeasonals(@Header("Authorization") String token,
                                                   @Body ImportSeasonalRequest seasonalRequest);

    //GET
    @GET("subscription-sites")
    Single<SearchedParkingsResponse> getSubscriptionSitesWithAuth(@Header("Authorization") String token,
                                                                  @Query("latitude") Double lat,
                                                                  @Query("longitude") Double lng,
                                                                  @Query("page") int page,
                                                                  @Query("pageSize") int pageSize);

    //GET
    @GET("subscriptions")
    Single<SeasonalListResponse> getSeasonals(@Header("Authorization") String token,
                                              @Query("page") Integer page,
                                              @Query("pageSize") Integer pageSize);

    //GET
    @GET("subscriptions/{id}")
    Single<SeasonalResponse> getSeasonal(@Header("Authorization") String token,
                                         @Path("id") String id);

    //GET
    @GET("subscriptions/{id}/history")
    Single<SeasonalListHistoryResponse> getSeasonalHistory(@Header("Authorization") String token,
                                                           @Path("id") String id,
                                                           @Query("page") int page,
                                                           @Query("pageSize") int pageSize);

    //POST
    @POST("sites/{id}/subscriptions/ask-to-buy")
    Single<Response> askToBuySeasonal(@Header("Authorization") String token,
                                      @Path("id") String id,
                                      @Body AskToBuySeasonalRequest buyRequest);

    //POST
    @POST("sites/{id}/subscriptions/buy")
    Single<PaymentUrlResponse> buySeasonal(@Header("Authorization") String token,
                                          @Path("id") String id,
                                          @Body BuySeasonalRequest buyRequest);

    //POST
    @POST("subscriptions/{id}/generate-jp")
    Single<Response> convertSeasonal(@Header("Authorization") String token,
                                     @Path("id") String id,
                                     @Body ConvertSeasonalRequest request);

    //PUT
    @PUT("subscriptions/{id}/settings/renewal")
    Single<Response> setRecurringSubscription(@Header("Authorization") String token,
                                              @Path("id") String id,
                                              @Body RecurringSubscription recurringSubscription);

    //PUT
    @PUT("subscriptions/{id}/settings/renewal")
    Single<Response> updateRenewalSettings(@Header("Authorization") String token,
                                           @Path("id") String id,
                                           @Body UpdateRenewalSettingsRequest request);

    //GET
    @GET("sites/{id}/subscriptions/types")
    Single<SeasonalsToBuyResponse> getSeasonalsToBuy(@Header("Authorization") String token,
                                                     @Path("id") String id,
                                                     @Query("page") Integer page,
                                                     @Query("pageSize") Integer pageSize);

    //DELETE
    @DELETE("subscription-requests")
    Single<Response> cancelPendingRequests(@Header("Authorization") String token);

    //GET
    @GET("subscriptions-jp")
    Single<SeasonalListResponse> getSeasonalListJpPaged(@Header("Authorization") String token,
                                                        @Query("page") Integer page,
                                                        @Query("pageSize") Integer pageSize);

    //GET
    @GET("subscriptions/{id}/renewal")
    Single<PaymentUrlResponse> getRenewalPayment(@Header("Authorization") String token,
                                                @Path("id") String id);

    //PUT
    @PUT("subscriptions/{id}/settings/renewal")
    Single<Response> setRecurringSubscriptionSettings(@Header("Authorization") String token,
                                                      @Path("id") String id,
                                                      @Body RecurringSubscription recurringSubscription);

    //GET
    @GET("subscription-requests")
    Single<PendingSeasonalsResponse> getPendingSeasonals(@Header("Authorization") String token,
                                                         @Query("page") Integer page,
                                                         @Query("pageSize") Integer pageSize);

    //GET
    @GET("subscriptions/{id}/settings/renewal")
    Single<ResponseItem<SeasonalRcurringPaymentSettingsDTO>> getRenewalSettings(@Header("Authorization") String token,
                                                                                @Path("id") String id);

    //DELETE
    @DELETE("subscription-requests/{id}")
    Single<Response> cancelPendingRequest(@Header("Authorization") String token,
                                          @Path("id") String id);
}
