/*
 * Wraps one refresh token, set at construction, with no getter or setter.
 */
package com.brivemex.sdk.api.services.authentication.request;

public class RefreshTokenRequest {

    private String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
