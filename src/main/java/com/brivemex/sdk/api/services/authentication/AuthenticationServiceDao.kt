/*
 * Declares the session and account calls of the authentication service as RxJava Singles. Login,
 * social-network login and both signups resolve to a UserResponse, while session closing, logout,
 * email resend and password reset resolve to the bare Response.
 */
package com.brivemex.sdk.api.services.authentication

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.authentication.request.RefreshTokenRequest
import com.brivemex.sdk.api.services.authentication.request.ResetPassword
import com.brivemex.sdk.api.services.authentication.request.SNProvider
import com.brivemex.sdk.api.services.authentication.request.Signup
import com.brivemex.sdk.api.services.authentication.request.SignupWithSN
import com.brivemex.sdk.api.services.authentication.response.RefreshTokenResponse
import com.brivemex.sdk.api.services.authentication.response.UserResponse
import com.brivemex.sdk.api.services.authentication.response.UserSessionResponse
import io.reactivex.Single

interface AuthenticationServiceDao {

    /**
     * Several sessions are closed in one call by passing their ids.
     */
    fun closeSessions(ids: List<String>): Single<Response>

    fun getSessions(): Single<UserSessionResponse>

    fun login(identifier: String, password: String): Single<UserResponse>

    /**
     * The token is required, while tokenSecret may be null.
     */
    fun loginWithSN(provider: SNProvider, token: String, tokenSecret: String?): Single<UserResponse>

    /**
     * The notifications token is nullable.
     */
    fun logout(notificationsToken: String?): Single<Response>

    /**
     * Refreshing takes a request object and returns its own response type rather than a
     * UserResponse.
     */
    fun refreshToken(refreshTokenRequest: RefreshTokenRequest): Single<RefreshTokenResponse>

    fun resendVerificationEmail(): Single<Response>

    fun resetPassword(data: ResetPassword): Single<Response>

    fun signUpWithSN(signupWithSN: SignupWithSN): Single<UserResponse>

    fun signup(signup: Signup): Single<UserResponse>

}
