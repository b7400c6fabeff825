/*
 * Declares one call that registers a token and emits a plain Response.
 */
package com.brivemex.sdk.api.services.notifications

import com.brivemex.sdk.api.common.Response
import io.reactivex.Single

interface NotificationsServiceDao {

    fun register(token: String): Single<Response>

}
