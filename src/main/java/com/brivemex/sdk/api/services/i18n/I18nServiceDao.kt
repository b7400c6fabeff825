/*
 * Declares locale calls returning RxJava Singles: the available locales, and the strings for one
 * locale.
 */
package com.brivemex.sdk.api.services.i18n

import com.brivemex.sdk.api.services.i18n.response.LocalesResponse
import com.brivemex.sdk.api.services.i18n.response.StringsResponse
import io.reactivex.Single

interface I18nServiceDao {

    fun getLocales(): Single<LocalesResponse>

    fun getStrings(newLocale: String): Single<StringsResponse>

}
