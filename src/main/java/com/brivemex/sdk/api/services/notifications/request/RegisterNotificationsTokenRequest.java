/*
 * Wraps one token string, fixed at construction with no accessor methods.
 */
package com.brivemex.sdk.api.services.notifications.request;

public class RegisterNotificationsTokenRequest {

    private String token;

    public RegisterNotificationsTokenRequest(String token) {
        this.token = token;
    }
}
