/*
 * Loads the list of locales, and the string table for one locale, for the configured i18n product.
 * Each call reads JWSdkAPI.configuration when it runs and builds I18nApi through createService. It
 * wraps the request in SessionManager.withSessionRetry with false and no bearer token, then
 * applies intercept.
 */
package com.brivemex.sdk.api.services.i18n

import com.brivemex.sdk.api.JWSdkAPI
import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.i18n.api.I18nApi
import com.brivemex.sdk.api.services.i18n.response.LocalesResponse
import com.brivemex.sdk.api.services.i18n.response.StringsResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

internal class I18nServiceImpl : RetrofitServiceFactory<I18nApi>(), I18nServiceDao {

    override
    fun getLocales(): Single<LocalesResponse> {
        // If configuration is null, the safe call passes null as the product name instead of
        // failing here.
        return SessionManager.withSessionRetry(
                false,
                createService(I18nApi::class.java)
                        .getLocales(JWSdkAPI.configuration?.i18nProductName)
        ).intercept()
    }

    override
    /**
     * newLocale is forwarded without checks. It uses the same configured product name as getLocales,
     * so both calls are scoped by one value.
     */
    fun getStrings(newLocale: String): Single<StringsResponse> {
        return SessionManager.withSessionRetry(
                false,
                createService(I18nApi::class.java)
                        .getStrings(newLocale, JWSdkAPI.configuration?.i18nProductName)
        ).intercept()
    }
}
