/*
 * Request body for identifier-and-password login.
 */
package com.brivemex.sdk.api.services.authentication.request;

import com.brivemex.sdk.api.JWSdkAPI;

public class Login {
    private String identifier;
    private String password;
    /**
     * Read from the global SDK configuration when the object is built, so it reflects that
     * moment's configuration and has no setter.
     */
    private String scope = JWSdkAPI.INSTANCE.getConfiguration().getScope().getId();

    public String getIdentifier() {
        return identifier;
    }

    public String getPassword() {
        return password;
    }

    public String getScope() {
        return scope;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
