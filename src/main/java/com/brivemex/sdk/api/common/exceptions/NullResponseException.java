package com.brivemex.sdk.api.common.exceptions;

/**
 * A reply with no body, or a wrapper whose payload is missing.
 */
public class NullResponseException extends ResponseException {
}
