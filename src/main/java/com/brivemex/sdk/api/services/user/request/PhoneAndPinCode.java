/*
 * Adds a phone number to the PinCode parent; the one-argument constructor passes null as the pin,
 * while the two-argument one forwards the given pin.
 */
package com.brivemex.sdk.api.services.user.request;

public class PhoneAndPinCode extends PinCode {
    private String phoneNumber;

    public PhoneAndPinCode(String phoneNumber) {
        super(null);
        this.phoneNumber = phoneNumber;
    }

    public PhoneAndPinCode(String phoneNumber, String pinCode) {
        super(pinCode);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
