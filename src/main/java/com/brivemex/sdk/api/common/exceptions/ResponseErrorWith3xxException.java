/*
 * Passes its message and cause unchanged to ResponseException and adds no state of its own.
 */
package com.brivemex.sdk.api.common.exceptions;

/**
 * An HTTP 3xx reply.
 */
public class ResponseErrorWith3xxException extends ResponseException {

    public ResponseErrorWith3xxException(String message, Throwable cause) {
        super(message, cause);
    }
}
