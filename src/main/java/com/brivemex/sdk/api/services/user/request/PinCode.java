/*
 * Body with a single field, sent under the JSON key pinCode.
 */
package com.brivemex.sdk.api.services.user.request;

public class PinCode {
    private String pinCode;

    public PinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
