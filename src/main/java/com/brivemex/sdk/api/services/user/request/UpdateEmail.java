/*
 * Single-email body shared by the primary and secondary email endpoints.
 */
package com.brivemex.sdk.api.services.user.request;

public class UpdateEmail {
    private String email;

    public UpdateEmail(String email) {
        this.email = email;
    }
}
