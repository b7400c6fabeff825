/*
 * Wraps API calls so that an expired or rejected access token is refreshed and the call is
 * retried. withSession and withSessionRetry either refresh first, when the stored expiry has
 * passed, or run the call and refresh only on a 401. refreshSession shares one in-flight refresh
 * among concurrent callers, and its success and error consumers write tokens back to
 * SessionStorage and reset the shared isRefreshing flag. init must run first, because the storage
 * and the expiry listener are set there and most methods quietly do nothing while storage is null.
 */
package com.brivemex.sdk.api.session

import android.content.Context

import com.brivemex.sdk.api.JWSdkAPI
import com.brivemex.sdk.api.JWServicesFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.ResponseItem
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith4xxException
import com.brivemex.sdk.api.services.authentication.request.RefreshTokenRequest
import com.brivemex.sdk.api.services.authentication.response.RefreshTokenResponse

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import java.util.concurrent.Callable

object SessionManager {
    @JvmField val instance: SessionManager = this

    /**
     * Created when the object is first used.
     */
    private val authenticationService = JWServicesFactory.getAuthenticationService()

    /**
     * Rebuilt only when no refresh is in flight; otherwise later callers receive the same stream.
     */
    private lateinit var refreshTokenObservable: Flowable<RefreshTokenResponse>

    private var storage: SessionStorage? = null

    /**
     * Set in refreshSession and cleared by either refresh consumer or by clearSession, so it marks
     * whether refreshTokenObservable is still current.
     */
    private var isRefreshing: Boolean = false

    /**
     * Reading this before init throws, so init must precede any call that can fire the listener.
     */
    private lateinit var onSessionExpiredListener: JWSdkAPI.Configuration.OnSessionExpiredListener

    private fun <T> isSuccessful(responseItem: ResponseItem<T>): Boolean {
        // A response counts only when its status is OK and it carries an item.
        return responseItem.status == Response.Status.OK && responseItem.item != null
    }

//Logic

    private fun notifySessionExpired() {
        // Fires only when the stored version is still 0, passing true, and then persists version
        // 1, so it fires on the first init against fresh preferences.
        if (storage?.version == 0L) {
            onSessionExpiredListener.onSessionExpired(true)
            storage?.incrementVersion()
        }
    }

    private fun isSessionExpired(): Boolean {
        println("Checking if session is expired...")
        val currentTimeMillis = System.currentTimeMillis()
        val authenticationTokenExpirationTimestampInMillis =
            storage?.authTokenExpirationTimestampInMillis
        print(
            "\t currentTimeMillis = [" + currentTimeMillis +
                    "],  > authenticationTokenExpirationTimestampInMillis = [" + authenticationTokenExpirationTimestampInMillis + "]}"
        )

        // With no stored expiry this returns false, so the call goes ahead and relies on 401
        // handling instead. Example: expiry 1000 and now 1001 gives true.
        return authenticationTokenExpirationTimestampInMillis != null && currentTimeMillis > authenticationTokenExpirationTimestampInMillis
    }


    @Synchronized
    private fun refreshSession(): Flowable<RefreshTokenResponse> {
        println("isRefreshing: " + isRefreshing)
        if (!isRefreshing) {
            println("set isRefreshing = TRUE")
            isRefreshing = true
            val refreshTokenRequest =
                RefreshTokenRequest(SessionManager.storage?.authRefreshToken)
            // share plus replay with autoConnect make one network request serve every subscriber,
            // and subscribers that arrive after it finishes get the cached result. doOnSuccess and
            // doOnError run once per request, not once per subscriber.
            refreshTokenObservable = authenticationService.refreshToken(refreshTokenRequest)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(RefreshSuccessConsumer)
                .doOnError(RefreshErrorConsumer)
                .toFlowable()
                .share()
                .replay()
                .autoConnect()
        }
        return refreshTokenObservable
    }

    @Synchronized
    fun clearSession() {
        // Resetting the flag makes the next refresh build a new request instead of replaying the
        // old result.
        isRefreshing = false
        storage?.clearTokens()
    }

//Helper classes

    private class UnauthorizedRetryFunction<T>(private val retry: () -> Single<T>): Function<Throwable, Single<T>> {
        private class ThrowableCallable(private val throwable: Throwable) : Callable<Throwable> {
            override fun call(): Throwable {
                return throwable
            }
        }

        override fun apply(e: Throwable): Single<T> {
            // 401 can arrive wrapped by the SDK or as a raw Retrofit HttpException, so both forms
            // trigger a refresh and retry. The retried call has no 401 handling of its own, so it
            // is retried only once.
            if (e is ResponseErrorWith4xxException && e.statusCode == 401) {
                println("401 as response, refresh token and retry the call")
                return retry()
            }
            if (e is HttpException && e.code() == 401) {
                    println("401 as response, refresh token and retry the call")
                return retry()
            }

            // Any other error is passed through unchanged.
            return Single.error(ThrowableCallable(e))
        }
    }

    private object RefreshSuccessConsumer : Consumer<RefreshTokenResponse> {
        @Throws(Exception::class)
        override fun accept(response: RefreshTokenResponse) {
            println("response: $response")
            if (isSuccessful(response)) {
                val authToken = response.item.token
                val authRefreshToken = response.item.refreshToken
                val authTokenExpiresInSeconds = response.item.tokenExpiresIn

                // Tokens are stored only when both are non-empty. Otherwise the old tokens stay,
                // but the flag is still cleared below.
                if (authToken != null && authToken.isNotEmpty() && authRefreshToken != null && authRefreshToken.isNotEmpty()) {
                    storeTokens(
                        authToken,
                        authRefreshToken,
                        authTokenExpiresInSeconds
                    )
                }
            }
            println("set isRefreshing = FALSE")
            isRefreshing = false
        }
    }

    private object RefreshErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // Only a wrapped 401 from the refresh itself ends the session, by dropping the tokens
            // and notifying the listener with false. Other errors just clear the flag.
            if (throwable is ResponseErrorWith4xxException
                && throwable.statusCode == 401
            ) {
                storage?.clearTokens()
                onSessionExpiredListener.onSessionExpired(false)
            }
            isRefreshing = false
        }
    }

    fun <T : Response> withSessionRetry(checkSessionFirst: Boolean, single: Single<T>): Single<T> {
        // Waits for the first refresh result, then subscribes to the original call.
        val retryFunction = { refreshSession().firstOrError().flatMap { single } }
        return when (checkSessionFirst && isSessionExpired()) {
            true -> retryFunction()
            false -> single.subscribeOn(Schedulers.io()).onErrorResumeNext(UnauthorizedRetryFunction(retryFunction))
        }
    }

    fun <T : Response> withSession(checkSessionFirst: Boolean, single: Single<T>) =
        withSessionRetry(checkSessionFirst, single)

//Helper functions

    fun init(context: Context, onSessionExpiredListener: JWSdkAPI.Configuration.OnSessionExpiredListener) {
        storage = SessionStorage(context)
        this.onSessionExpiredListener = onSessionExpiredListener
        notifySessionExpired()
    }

    fun storeTokens(token: String, refreshToken: String, expiresIn: Int) {
        // The seconds value is widened by the Long literal before it is multiplied. Example:
        // expiresIn 3600 at now = T gives T + 3,600,000 ms.
        val expirationTimestampInMillis = System.currentTimeMillis() + expiresIn * 1000L
        storage?.saveTokens(token, refreshToken, expirationTimestampInMillis)
    }

    fun getBearerToken(): String? {
        // Example: stored "abc" gives "Bearer abc". With no token or no storage this returns null.
        val token = storage?.authToken ?: return null
        return "Bearer $token"
    }
}
