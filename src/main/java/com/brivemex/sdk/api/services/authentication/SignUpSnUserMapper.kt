/*
 * Used by the map step of signUpWithSN, after SignUpSnTokenConsumer has run; apply builds a new
 * UserResponse from the whole LoginResponse.
 */
package com.brivemex.sdk.api.services.authentication

import com.brivemex.sdk.api.services.authentication.response.LoginResponse
import com.brivemex.sdk.api.services.authentication.response.UserResponse

internal object SignUpSnUserMapper : io.reactivex.functions.Function<LoginResponse, UserResponse> {

    private fun toUserResponse(response: LoginResponse) = UserResponse(response)

    override fun apply(t: LoginResponse) = toUserResponse(t)

}
