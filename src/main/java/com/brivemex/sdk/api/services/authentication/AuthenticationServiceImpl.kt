/*
 * Builds each authentication request on a service from createService and returns it as a Single.
 * All calls except refreshToken are wrapped in SessionManager.instance.withSessionRetry and then
 * passed through intercept. Among those wrapped calls, the ones that send bearerToken pass true
 * and the rest pass false. Login and sign-up flows run a token consumer and then a mapper to
 * UserResponse, so tokens are stored before the caller gets the user.
 */
package com.brivemex.sdk.api.services.authentication

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.authentication.api.AuthenticationApi
import com.brivemex.sdk.api.services.authentication.request.Login
import com.brivemex.sdk.api.services.authentication.request.LoginWithSN
import com.brivemex.sdk.api.services.authentication.request.RefreshTokenRequest
import com.brivemex.sdk.api.services.authentication.request.ResetPassword
import com.brivemex.sdk.api.services.authentication.request.SNProvider
import com.brivemex.sdk.api.services.authentication.request.SessionsList
import com.brivemex.sdk.api.services.authentication.request.Signup
import com.brivemex.sdk.api.services.authentication.request.SignupWithSN
import com.brivemex.sdk.api.services.authentication.response.RefreshTokenResponse
import com.brivemex.sdk.api.services.authentication.response.UserResponse
import com.brivemex.sdk.api.services.authentication.response.UserSessionResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

internal class AuthenticationServiceImpl : RetrofitServiceFactory<AuthenticationApi>(), AuthenticationServiceDao {

    override fun closeSessions(ids: List<String>): Single<Response> {
        // bearerToken is read when this method runs, so the built request carries the value it
        // held at that moment.
        return SessionManager.instance.withSessionRetry(
            true,
            createService(AuthenticationApi::class.java).closeSessions(bearerToken, SessionsList(ids))
        ).intercept()
    }

    override fun getSessions(): Single<UserSessionResponse> {
        return SessionManager.instance.withSessionRetry(
            true,
            createService(AuthenticationApi::class.java).getSessions(bearerToken)
        ).intercept()
    }

    override fun login(identifier: String, password: String): Single<UserResponse> {
        val login = Login()
        login.identifier = identifier
        login.password = password
        // intercept comes before doOnSuccess, so LoginTokenConsumer only sees a success that got
        // through intercept. The consumer must come before LoginUserMapper because it takes a
        // LoginResponse, not a UserResponse. The whole chain then goes through withSessionRetry
        // and intercept a second time.
        return SessionManager.instance.withSessionRetry(
            false,
            createService(
                RetrofitServiceFactory.ApiType.USER_AUTHENTICATION,
                AuthenticationApi::class.java
            ).login(login)
                .intercept()
                .doOnSuccess(LoginTokenConsumer)
                .map(LoginUserMapper)
        ).intercept()
    }

    override fun loginWithSN(provider: SNProvider, token: String, tokenSecret: String?): Single<UserResponse> {
        val login = LoginWithSN()
        login.provider = provider
        login.providerToken = token
        // A null tokenSecret goes into the request as null.
        login.providerTokenSecret = tokenSecret
        // Uses the USER_AUTHENTICATION service type, as login does, and runs the social network
        // consumer and mapper in the same order.
        return SessionManager.instance.withSessionRetry(
            false,
            createService(
                RetrofitServiceFactory.ApiType.USER_AUTHENTICATION,
                AuthenticationApi::class.java
            ).loginWithSocialNetwork(login)
                .intercept()
                .doOnSuccess(SnLoginTokenConsumer)
                .map(SnLoginUserMapper)
        ).intercept()
    }

    override fun logout(notificationsToken: String?): Single<Response> {
        // notificationsToken may be null and is handed to the API call as given.
        return SessionManager.instance.withSessionRetry(
            true,
            createService(AuthenticationApi::class.java).logout(bearerToken, notificationsToken)
        ).intercept()
    }

    override fun refreshToken(refreshTokenRequest: RefreshTokenRequest): Single<RefreshTokenResponse> {
        // This is the only call not wrapped in withSessionRetry, so intercept is the sole step
        // around it.
        return createService(AuthenticationApi::class.java).refreshToken(bearerToken, refreshTokenRequest)
            .intercept()
    }

    override fun resendVerificationEmail(): Single<Response> {
        // Passes true like the other calls that send bearerToken, yet uses the USER_AUTHENTICATION
        // service type like the login calls.
        return SessionManager.instance.withSessionRetry(
            true,
            createService(RetrofitServiceFactory.ApiType.USER_AUTHENTICATION, AuthenticationApi::class.java)
                .resendEmailVerification(bearerToken)
        ).intercept()
    }

    /**
     * Like login and signup, this request takes no bearer token.
     */
    override fun resetPassword(data: ResetPassword): Single<Response> {
        // The result is a plain Response, with no token consumer or mapper.
        return SessionManager.instance.withSessionRetry(
            false,
            createService(AuthenticationApi::class.java).resetPassword(data)
        ).intercept()
    }

    override fun signUpWithSN(signupWithSN: SignupWithSN): Single<UserResponse> {
        // SignUpSnTokenConsumer stores the tokens before SignUpSnUserMapper wraps the response.
        return SessionManager.instance.withSessionRetry(
            false,
            createService(RetrofitServiceFactory.ApiType.USER_AUTHENTICATION, AuthenticationApi::class.java)
                .signupWithSocialNetwork(signupWithSN)
                .intercept()
                .doOnSuccess(SignUpSnTokenConsumer)
                .map(SignUpSnUserMapper)
        ).intercept()
    }

    override fun signup(signup: Signup): Single<UserResponse> {
        // Unlike signUpWithSN, the service comes from the single-argument createService, without
        // USER_AUTHENTICATION.
        return SessionManager.instance.withSessionRetry(
            false,
            createService(AuthenticationApi::class.java).signup(signup)
                .intercept()
                .doOnSuccess(SignUpTokenConsumer)
                .map(SignUpUserMapper)
        ).intercept()
    }
}
