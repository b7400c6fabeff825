/*
 * Passes its message and cause unchanged to ResponseException and adds no state of its own.
 */
package com.brivemex.sdk.api.common.exceptions;

/**
 * An HTTP 5xx reply.
 */
public class ResponseErrorWith5xxException extends ResponseException {

    public ResponseErrorWith5xxException(String message, Throwable cause) {
        super(message, cause);
    }
}
