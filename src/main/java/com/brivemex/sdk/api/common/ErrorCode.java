package com.brivemex.sdk.api.common;

/**
 * The error body's "code". An enum, so Gson reads a code it has no constant for as null instead of
 * failing while the HTTP error is being mapped.
 */
public enum ErrorCode {
}
