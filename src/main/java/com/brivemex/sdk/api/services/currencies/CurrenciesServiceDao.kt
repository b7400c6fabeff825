/*
 * Declares the currency calls, each returning an RxJava Single that emits one parsed reply or an
 * error.
 */
package com.brivemex.sdk.api.services.currencies

import com.brivemex.sdk.api.services.currencies.response.CurrenciesResponse
import com.brivemex.sdk.api.services.currencies.response.ExchangeRatesResponse
import io.reactivex.Single

interface CurrenciesServiceDao {

    fun getCurrencies(): Single<CurrenciesResponse>

    /**
     * baseCurrency and date are plain strings; no format is enforced here.
     */
    fun getExchangeRates(baseCurrency: String, date: String): Single<ExchangeRatesResponse>

}
