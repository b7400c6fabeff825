/*
 * Fetches the white-label feature availability. It builds a WhiteLabelApi client from the
 * inherited factory and sends the bearer token, then wraps the request in the session manager's
 * retry and finally the shared intercept step.
 */
package com.brivemex.sdk.api.services.whitelabel

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.whitelabel.api.WhiteLabelApi
import com.brivemex.sdk.api.services.whitelabel.response.FeaturesAvailabilityResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

class WhiteLabelServiceDaoImpl : RetrofitServiceFactory<WhiteLabelApi>(), WhiteLabelServiceDao {
    /**
     * bearerToken is read when this method is called, not when the Single is subscribed, so the
     * token sent is whichever one was current at that call.
     */
    override fun getFeaturesAvailability(): Single<FeaturesAvailabilityResponse> =
            SessionManager.withSessionRetry(false, createService(WhiteLabelApi::class.java).fetchFeaturesAvailability(bearerToken)).intercept()
}
