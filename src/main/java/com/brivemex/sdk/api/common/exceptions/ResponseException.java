/*
 * Checked exception carrying a status code plus an error code and message from a failed reply. The
 * constructors are package-private, so instances are created inside this package and the fields
 * are filled afterwards through the setters.
 */
package com.brivemex.sdk.api.common.exceptions;

import com.brivemex.sdk.api.common.ErrorCode;

public class ResponseException extends Exception {

    ResponseException(){}

    ResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    private int statusCode;

    /**
     * Both stay null until their setter is called, while statusCode defaults to 0.
     */
    private ErrorCode jwErrorCode = null;
    private String jwErrorMessage = null;

    public ErrorCode getJwErrorCode() {
        return jwErrorCode;
    }

    public String getJwErrorMessage() {
        return jwErrorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setJwErrorCode(ErrorCode jwErrorCode) {
        this.jwErrorCode = jwErrorCode;
    }

    public void setJwErrorMessage(String jwErrorMessage) {
        this.jwErrorMessage = jwErrorMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
