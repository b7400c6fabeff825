/*
 * Turns a Single of API responses into one that fails on bad results and typed HTTP errors.
 * intercept first maps each emitted response and throws for a status of ERROR or a missing
 * payload. Its onErrorResumeNext then sends each HttpException, whether bare or the only member of
 * a CompositeException, to errorBuilder. errorBuilder picks a 3xx, 4xx or 5xx exception by status
 * code, and populateErrorFromBody fills it from the JSON error body. Any other error is printed
 * and passed on unchanged.
 */
package com.brivemex.sdk.api.common

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.brivemex.sdk.api.common.exceptions.NullResponseException
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith2xxException
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith3xxException
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith4xxException
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith5xxException
import com.brivemex.sdk.api.common.exceptions.ResponseException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.exceptions.CompositeException
import retrofit2.HttpException

/**
 * Used when the HTTP call succeeded but the body reports ERROR, so only the error code and message
 * are copied and statusCode is not set.
 */
private fun createExceptionFor2xxStatusCode(response: Response): ResponseException {
    return ResponseErrorWith2xxException().apply {
        jwErrorCode = response.error?.code
        jwErrorMessage = response.error?.message
    }
}

// Copies the HTTP status and the error code/message from the JSON error body into the exception.
private fun populateErrorFromBody(
    httpException: HttpException,
    responseException: ResponseException
): ResponseException {
    // Without a Retrofit response this throws NullResponseException instead of returning the typed
    // exception.
    val response = httpException.response() ?: throw NullResponseException()
    responseException.statusCode = httpException.code()

    val errorBodyBytes = response.errorBody()?.bytes()
    val body =
        if (errorBodyBytes == null || errorBodyBytes.isEmpty()) ""
        else String(errorBodyBytes)


    // A missing or empty body leaves jwErrorCode and jwErrorMessage null, with only statusCode
    // set, and so does a body that is not JSON, such as an HTML error page.
    if (body.isNotEmpty()) {
        // A body that parses but has no error object also leaves both fields null through the safe
        // calls below.
        val jwResponse = try { Gson().fromJson(body, Response::class.java) } catch (e: JsonParseException) { null }
        responseException.apply {
            jwErrorCode = jwResponse?.error?.code
            jwErrorMessage = jwResponse?.error?.message
        }
    }

    return responseException
}

private fun <T : Response> errorBuilder(e: HttpException): SingleSource<out T> {
    // For example, a 404 becomes ResponseErrorWith4xxException with statusCode 404 and the body's
    // error fields, while a code outside 300–599 keeps the original HttpException.
    val exception = when (e.code()) {
        in 300..399 -> populateErrorFromBody(e, ResponseErrorWith3xxException(e.message(), e))
        in 400..499 -> populateErrorFromBody(e, ResponseErrorWith4xxException(e.message(), e))
        in 500..599 -> populateErrorFromBody(e, ResponseErrorWith5xxException(e.message(), e))
        else -> e
    }

    return Single.error<T>(exception)
}

/**
 * Fails the stream on ERROR statuses and missing payloads, and maps HTTP errors
 * to typed response exceptions.
 */
fun <T : Response> Single<T>.intercept(): Single<T> {
    return this
        .map { response ->
            if (response == null)  throw NullResponseException()

            if (response.status == Response.Status.ERROR) {
                throw createExceptionFor2xxStatusCode(response)
            }

            // Each check applies only if the response implements that payload type, so a
            // ResponsePaginatedItems whose page exists but has null items still fails.
            val noItem = response is ResponseItem<*> && response.item == null
            val noItems = response is ResponseItems<*> && response.items == null
            val noSubPage = response is ResponsePaginatedItems<*> &&
                (response.page == null || response.page.items == null)

            if (noItem || noItems || noSubPage) {
                throw NullResponseException()
            }
            response
        }
        .onErrorResumeNext { e: Throwable ->
            when (e) {
                is HttpException -> errorBuilder<T>(e)
                is CompositeException -> {
                    val implException = e.exceptions.first()
                    // Only a composite holding exactly one HttpException is unwrapped, and a
                    // composite with two or more causes is passed on whole.
                    if (e.size() == 1 && (implException is HttpException)) {
                        errorBuilder(implException)
                    } else {
                        println("Single.error($e)")
                        Single.error<T>(e)
                    }
                }
                else -> {
                    println("Single.error($e)")
                    Single.error<T>(e)
                }
            }
        }
}
