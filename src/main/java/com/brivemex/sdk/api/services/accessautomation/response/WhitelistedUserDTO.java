/*
 * User entry held in DeviceDTO's whiteList, installer and userHE fields, and Serializable like the
 * device that holds it. getId returns the userId field, which is read from the JSON key userId.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import java.io.Serializable;

public class WhitelistedUserDTO implements Serializable {

    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return userId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
