package com.brivemex.sdk.api.services.authentication.response;

/**
 * The item of a login or sign-up reply: the session tokens and the user they belong to.
 */
public class LoginDTO extends RefreshedSessionDTO {

    private UserDTO user;

    public UserDTO getUser() {
        return user;
    }
}
