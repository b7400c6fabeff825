/*
 * Holds the token pair returned after a session refresh, filled only by deserialization since
 * there are no setters.
 */
package com.brivemex.sdk.api.services.authentication.response;

import java.io.Serializable;

public class RefreshedSessionDTO implements Serializable {

    private String refreshToken;
    private String token;
    /**
     * A primitive int, so it reads 0 when the payload omits it.
     */
    private int tokenExpiresIn;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public int getTokenExpiresIn() {
        return tokenExpiresIn;
    }
}
