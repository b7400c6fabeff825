/*
 * Declares Retrofit endpoints that list the available app locales and fetch translated strings for
 * one locale code, both filtered by product.
 */
package com.brivemex.sdk.api.services.i18n.api;

import com.brivemex.sdk.api.services.i18n.response.LocalesResponse;
import com.brivemex.sdk.api.services.i18n.response.StringsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface I18nApi {

    /**
     * A null product is dropped from the query.
     */
    @GET("i18n/app")
    Single<LocalesResponse> getLocales(@Query("product") String product);

    /**
     * Retrofit URL-encodes code into the path segment.
     */
    @GET("i18n/app/{code}")
    Single<StringsResponse> getStrings(@Path("code") String code, @Query("product") String product);
}
