/*
 * Declares the Retrofit GET endpoint for white-label/features, which sends the token as the
 * Authorization header and emits the parsed response as one Single.
 */
package com.brivemex.sdk.api.services.whitelabel.api

import com.brivemex.sdk.api.services.whitelabel.response.FeaturesAvailabilityResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface WhiteLabelApi {
    /**
     * token is nullable, and Retrofit leaves out a header whose value is null.
     */
    @GET("white-label/features")
    fun fetchFeaturesAvailability(@Header("Authorization") token: String?): Single<FeaturesAvailabilityResponse>
}
