/*
 * Declares intervention listing, filtered by an optional date range and device and paginated, and
 * intervention insertion, which resolves to the bare Response; both return RxJava Singles.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.accessautomation.request.InterventionRequest
import com.brivemex.sdk.api.services.accessautomation.response.InterventionsPaginatedResponse
import io.reactivex.Single

interface InterventionServiceDao {

    fun getInterventions(dateStart: String?, dateEnd: String?, deviceId: String?, page: Int?, pageSize: Int?): Single<InterventionsPaginatedResponse>

    fun insertIntervention(request: InterventionRequest): Single<Response>

}
