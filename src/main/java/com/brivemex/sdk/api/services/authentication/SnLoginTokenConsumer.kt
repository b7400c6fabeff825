/*
 * Runs as the doOnSuccess step of loginWithSN, so tokens are stored before SnLoginUserMapper
 * converts the response.
 */
package com.brivemex.sdk.api.services.authentication

import com.brivemex.sdk.api.services.authentication.response.LoginResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.functions.Consumer

// Stores the session tokens returned by a successful social network login.
internal object SnLoginTokenConsumer : Consumer<LoginResponse> {

    /**
     * Named arguments map item.tokenExpiresIn onto expiresIn, while the other two fields keep
     * their names.
     */
    private fun saveTokens(response: LoginResponse) {
        SessionManager.instance.storeTokens(
            token = response.item.token,
            refreshToken = response.item.refreshToken,
            expiresIn = response.item.tokenExpiresIn
        )
    }

    @Throws(Exception::class)
    override fun accept(t: LoginResponse) {
        saveTokens(t)
    }

}
