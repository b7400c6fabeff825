package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.accessautomation.endpoint.PlaceEndPoint
import com.brivemex.sdk.api.services.accessautomation.response.PlacesResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

class PlaceService : RetrofitServiceFactory<PlaceEndPoint>(), PlaceServiceDao {
    override fun getPlaces(): Single<PlacesResponse> {
        // The positional true is the checkSessionFirst flag, matching the named
        // checkSessionFirst = true used by the other services.
        return SessionManager.instance.withSessionRetry(true,
            getService(PlaceEndPoint::class.java).getPlaces(bearerToken)
        ).intercept()
    }
}
