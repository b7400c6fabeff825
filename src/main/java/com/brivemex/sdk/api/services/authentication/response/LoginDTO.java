package com.brivemex.sdk.api.services.authentication.response;

/**
 * The item of a login or sign-up reply: the session tokens and the user they belong to.
 */
public class LoginDTO {

    private String refreshToken;
    private String token;
    private int tokenExpiresIn;
    private UserDTO user;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public int getTokenExpiresIn() {
        return tokenExpiresIn;
    }

    public UserDTO getUser() {
        return user;
    }
}
