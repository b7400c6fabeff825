/*
 * Declares the Retrofit calls for interventions: a POST that creates one and a paged GET that
 * lists them, both sending the token in the Authorization header.
 */
package com.brivemex.sdk.api.services.accessautomation.endpoint

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.accessautomation.request.InterventionRequest
import com.brivemex.sdk.api.services.accessautomation.response.InterventionsPaginatedResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface InterventionEndPoint {

    @POST("smartaccess/intervention")
    fun postIntervention(
        @Header("Authorization") jwt: String?,
        @Body request: InterventionRequest
    ): Single<Response>

    /**
     * The device filter is named device here, unlike deviceId in the event listing, so the two
     * endpoints do not share query names.
     */
    @GET("smartaccess/interventions")
    fun getInterventions(
        @Header("Authorization") jwt: String?,
        @Query("dateBegin") dateBegin: String?,
        @Query("dateEnd") dateEnd: String?,
        @Query("device") deviceId: String?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): Single<InterventionsPaginatedResponse>
}
