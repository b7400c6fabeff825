/*
 * Passes its message and cause unchanged to ResponseException and adds no state of its own.
 */
package com.brivemex.sdk.api.common.exceptions;

/**
 * An HTTP 4xx reply.
 */
public class ResponseErrorWith4xxException extends ResponseException {

    public ResponseErrorWith4xxException(String message, Throwable cause) {
        super(message, cause);
    }
}
