package com.brivemex.sdk.api.services.notifications

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.notifications.api.NotificationsApi
import com.brivemex.sdk.api.services.notifications.request.RegisterNotificationsTokenRequest
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

internal class NotificationsServiceImpl : RetrofitServiceFactory<NotificationsApi>(),
                                          NotificationsServiceDao {

    override
    /**
     * An empty or repeated token is not filtered here. It is wrapped in a request body and sent
     * with the bearer token, with the retry flag true.
     */
    fun register(token: String): Single<Response> {

        val request = RegisterNotificationsTokenRequest(token)
        return SessionManager.withSessionRetry(
            true,
            createService(NotificationsApi::class.java).registerNotificationsToken(bearerToken, request)
        ).intercept()
    }
}
