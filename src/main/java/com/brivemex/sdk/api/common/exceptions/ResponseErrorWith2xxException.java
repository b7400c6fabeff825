package com.brivemex.sdk.api.common.exceptions;

/**
 * An HTTP 2xx reply whose status is error. statusCode stays 0.
 */
public class ResponseErrorWith2xxException extends ResponseException {
}
