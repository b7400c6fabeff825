/*
 * Declares the Retrofit endpoints for the currency list and exchange rates; neither sends an
 * Authorization header.
 */
package com.brivemex.sdk.api.services.currencies.api;

import com.brivemex.sdk.api.services.currencies.response.CurrenciesResponse;
import com.brivemex.sdk.api.services.currencies.response.ExchangeRatesResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CurrenciesApi {

    @GET("currencies")
    Single<CurrenciesResponse> getCurrencies();

    /**
     * Retrofit leaves a null baseCurrency or date out of the query string.
     */
    @GET("currency/exchangeRates")
    Single<ExchangeRatesResponse> getExchangeRates(@Query("baseCurrency") String baseCurrency, @Query("date") String date);

}
