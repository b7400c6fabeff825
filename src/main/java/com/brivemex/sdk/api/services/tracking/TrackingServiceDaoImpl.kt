/*
 * Builds tracking requests from the Register and Trace inputs and sends them through
 * TrackingService, wrapping each Single in SessionManager.withSessionRetry and then intercept. The
 * flag passed to withSessionRetry is true for the calls that send bearerToken (bindHistory and
 * traceUser) and false for those that do not. Registration has side effects: an error, or a reply
 * whose status is ERROR, clears the Retrofit cache through resetService.
 */
package com.brivemex.sdk.api.services.tracking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.tracking.endpoints.TrackingService
import com.brivemex.sdk.api.services.tracking.request.BindHistoryRequest
import com.brivemex.sdk.api.services.tracking.request.Register
import com.brivemex.sdk.api.services.tracking.request.RegisterRequest
import com.brivemex.sdk.api.services.tracking.request.Trace
import com.brivemex.sdk.api.services.tracking.request.TraceRequest
import com.brivemex.sdk.api.services.tracking.response.RegisterResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single
import io.reactivex.functions.Consumer

class TrackingServiceDaoImpl : RetrofitServiceFactory<TrackingService>(), TrackingServiceDao {

    companion object {
        /**
         * Both private handlers below call this, so a failed registration clears the Retrofit
         * cache.
         */
        fun resetService() {
            clearRetrofitCache()
        }
    }

    override fun bindHistory(deviceId: String, configurationId: String): Single<Response> {
        val request = BindHistoryRequest(deviceId, configurationId)
        return SessionManager.withSessionRetry(
            true,
            createService(TrackingService::class.java).bindHistory(bearerToken, request)
        ).intercept()
    }

    override fun register(register: Register): Single<RegisterResponse> {
        val request = RegisterRequest.Builder()
            .appVersion(register.appVersion)
            .appName(register.appName)
            .operativeSystem(register.operativeSystem)
            .operativeSystemVersion(register.operativeSystemVersion)
            .country(register.country)
            .details(register.details)
            .jwUserId(register.jwUserId)
            .deviceId(register.deviceId)
            .build()
        // intercept runs before the two handlers, so they see its output. It runs again on the
        // Single returned by withSessionRetry.
        val registerSingle = createService(TrackingService::class.java).registerDevice(request)
            .intercept()
            .doOnSuccess(RegisterResponseHandler)
            .doOnError(ErrorResetHandler)
        return SessionManager.withSessionRetry(false, registerSingle).intercept()
    }

    override fun trace(trace: Trace): Single<Response> {
        val coordinates = trace.coordinates
        val tracePreparation = TraceRequest.Builder()
            .deviceId(trace.deviceId)
            .configurationId(trace.configurationId)
            .country(trace.country)
            .action(trace.action)
            .timestamp(trace.timestamp)
            .details(trace.details)

        // coordinates must hold at least two entries. When either entry is null, the request is
        // built without coordinates. The !! operators are needed because Kotlin does not
        // smart-cast indexed reads.
        if (coordinates[0] != null && coordinates[1] != null) {
            tracePreparation.coordinates(coordinates[0]!!, coordinates[1]!!)
        }

        val request = tracePreparation.build()
        // Without a userId the device endpoint is called with no Authorization value; with one,
        // the user endpoint needs the bearer token.
        return if (trace.userId == null) {
            SessionManager.withSessionRetry(
                false,
                createService(TrackingService::class.java).traceDevice(request)
            ).intercept()
        } else {
            if (bearerToken != null) {
                SessionManager.withSessionRetry(
                    true,
                    createService(TrackingService::class.java).traceUser(bearerToken, request)
                ).intercept()
            } else {
                // A user trace with no bearer token fails without a request, using a bare Throwable
                // with no message.
                Single.error(Throwable())
            }
        }
    }

    /**
     * Ignores the throwable itself and resets the service for every error that reaches doOnError.
     */
    private object ErrorResetHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = handleError(throwable)

        fun handleError(error: Throwable) {
            resetService()
        }
    }

    private object RegisterResponseHandler : Consumer<RegisterResponse> {
        /**
         * response is nullable; a null reply, or any status other than ERROR, leaves the cache
         * alone.
         */
        override fun accept(response: RegisterResponse?) = handleResponse(response)

        fun handleResponse(response: RegisterResponse?) {
            if (response?.status == Response.Status.ERROR) {
                resetService()
            }
        }
    }
}
