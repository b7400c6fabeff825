/*
 * Declares tracking calls returning RxJava Singles: binding a history to a device and
 * configuration, registering, and sending a trace.
 */
package com.brivemex.sdk.api.services.tracking

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.tracking.request.Register
import com.brivemex.sdk.api.services.tracking.request.Trace
import com.brivemex.sdk.api.services.tracking.response.RegisterResponse
import io.reactivex.Single

interface TrackingServiceDao {

    /**
     * Takes the two strings directly rather than a BindHistory.
     */
    fun bindHistory(deviceId: String, configurationId: String): Single<Response>

    fun register(register: Register): Single<RegisterResponse>

    fun trace(trace: Trace): Single<Response>

}
