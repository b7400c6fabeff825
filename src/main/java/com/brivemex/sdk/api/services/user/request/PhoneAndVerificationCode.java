/*
 * Body for phone verification; a field-based serializer such as Gson writes the private field
 * names as JSON keys, so renaming a field changes the request.
 */
package com.brivemex.sdk.api.services.user.request;

public class PhoneAndVerificationCode {
    private String phoneNumber;
    private String verificationCode;

    public PhoneAndVerificationCode(String phoneNumber, String verificationCode) {
        this.phoneNumber = phoneNumber;
        this.verificationCode = verificationCode;
    }
}
