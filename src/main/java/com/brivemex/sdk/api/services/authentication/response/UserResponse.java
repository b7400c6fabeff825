package com.brivemex.sdk.api.services.authentication.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class UserResponse extends ResponseItem<UserDTO> {

    public UserResponse() {
    }

    /**
     * Keeps the login reply's status and error, and its user as the item.
     */
    public UserResponse(LoginResponse loginResponse) {
        setup(loginResponse);
        item = loginResponse.item.getUser();
    }
}
