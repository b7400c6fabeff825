/*
 * Lists and inserts interventions by calling the intervention endpoint with the factory's bearer
 * token. Each call wraps the Single in the session retry with checkSessionFirst = true and then
 * applies intercept(), in that order.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.accessautomation.endpoint.InterventionEndPoint
import com.brivemex.sdk.api.services.accessautomation.request.InterventionRequest
import com.brivemex.sdk.api.services.accessautomation.response.InterventionsPaginatedResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

/**
 * Same pattern as the event service: each call is wrapped in withSessionRetry with
 * checkSessionFirst = true, then intercept().
 */
class InterventionService : RetrofitServiceFactory<InterventionEndPoint>(), InterventionServiceDao {

    /**
     * deviceId is sent as the device query parameter, not deviceId as in the event listing.
     * Retrofit leaves out null filters, so passing only page = 0 yields
     * smartaccess/interventions?page=0.
     */
    override fun getInterventions(dateStart: String?, dateEnd: String?, deviceId: String?, page: Int?, pageSize: Int?): Single<InterventionsPaginatedResponse> =
        SessionManager.instance
            .withSessionRetry(checkSessionFirst = true,
                single = getService(InterventionEndPoint::class.java)
                    .getInterventions(bearerToken, dateStart, dateEnd, deviceId, page, pageSize))
            .intercept()

    override fun insertIntervention(request: InterventionRequest): Single<Response> =
        SessionManager.instance
            .withSessionRetry(checkSessionFirst = true,
            single = getService(InterventionEndPoint::class.java)
                .postIntervention(bearerToken, request))
            .intercept()
}
