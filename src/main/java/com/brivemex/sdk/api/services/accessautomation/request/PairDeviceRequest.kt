/*
 * Body holding a single user token string, set once at construction.
 */
package com.brivemex.sdk.api.services.accessautomation.request

data class PairDeviceRequest(
    val userToken: String
)
