/*
 * Fetches the currency list and the exchange rates for one base currency and date, each as a
 * single Single. Both calls build CurrenciesApi through createService, wrap the request in
 * SessionManager.withSessionRetry with false, and then apply intercept. Neither call sends a
 * bearer token.
 */
package com.brivemex.sdk.api.services.currencies

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.currencies.api.CurrenciesApi
import com.brivemex.sdk.api.services.currencies.response.CurrenciesResponse
import com.brivemex.sdk.api.services.currencies.response.ExchangeRatesResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

internal class CurrenciesServiceImpl : CurrenciesServiceDao, RetrofitServiceFactory<CurrenciesApi>() {

    override
    fun getCurrencies(): Single<CurrenciesResponse> {
        return SessionManager.withSessionRetry(
                false,
                createService(CurrenciesApi::class.java).getCurrencies()
        ).intercept()
    }

    override fun getExchangeRates(baseCurrency: String, date: String): Single<ExchangeRatesResponse> {
        // baseCurrency and date go to the API unchanged. No format or empty check happens here.
        return SessionManager.withSessionRetry(
            false,
            createService(CurrenciesApi::class.java).getExchangeRates(baseCurrency, date)
        ).intercept()
    }

}
