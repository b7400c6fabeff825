/*
 * Keeps session tokens, their expiry and a version counter in private SharedPreferences, with
 * every value stored as a string. Longs go through putLong and getLong, so bad or missing numbers
 * fall back to a default. clearTokens writes nulls through saveTokens.
 */
package com.brivemex.sdk.api.session

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

const val VERSION_KEY = "version"
const val AUTH_TOKEN_KEY = "authToken"
const val AUTH_TOKEN_EXPIRATION_TIMESTAMP_IN_MILLIS_KEY =
    "authTokenExpirationTimestampInMillis"
const val AUTH_REFRESH_TOKEN_KEY = "authRefreshToken"

class SessionStorage(context: Context) {
    private val preferencesName = "com.brivemex.sdk.api"

    private val preferences: SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    // Read once when the storage is created; incrementVersion persists this value plus one.
    val version: Long = getLong(VERSION_KEY, 0)!!

    val authToken: String?
        get() = getString(AUTH_TOKEN_KEY, null)

    val authTokenExpirationTimestampInMillis: Long?
        get() = getLong(AUTH_TOKEN_EXPIRATION_TIMESTAMP_IN_MILLIS_KEY, null)

    val authRefreshToken: String?
        get() = getString(AUTH_REFRESH_TOKEN_KEY, null)

    private fun putLong(key: String, value: Long?) {
        putString(key, value?.toString())
    }

    @SuppressLint("CommitPrefEdits")
    private fun putString(key: String, value: String?) {
        // commit writes synchronously, so a value read right after it sees the new data. Android
        // treats a null value as removing the key.
        preferences.edit().putString(key, value).commit()
    }

    private fun getLong(key: String, fallback: Long?): Long? {
        val longString = getString(key, null)
        return if (longString == null) {
            fallback
        } else longString.toLongOrNull() ?: fallback
    }

    private fun getString(key: String, fallback: String?): String? {
        return preferences.getString(key, null) ?: fallback
    }

    fun saveTokens(
        authToken: String?,
        authRefreshToken: String?,
        authTokenExpirationTimestampInMillis: Long?
    ) {
        // These are three separate commits, one per key, not a single atomic write.
        putString(AUTH_TOKEN_KEY, authToken)
        putLong(AUTH_TOKEN_EXPIRATION_TIMESTAMP_IN_MILLIS_KEY, authTokenExpirationTimestampInMillis)
        putString(AUTH_REFRESH_TOKEN_KEY, authRefreshToken)
    }

    fun incrementVersion() {
        // This is based on the value read at construction, so repeated calls on one instance all
        // write the same number.
        putLong(VERSION_KEY, version + 1)
    }

    fun clearTokens() {
        saveTokens(null, null, null)
    }
}
