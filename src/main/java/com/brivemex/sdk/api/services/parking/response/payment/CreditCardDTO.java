/*
 * Describes a stored payment card: expiry month and year as strings, provider, id, last usage and
 * a brand enum. Gson fills it from JSON, and PaymentDetailsDTO embeds it as card details.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CreditCardDTO {

    private String expireMonth;
    private String expireYear;
    private String id;
    private String provider;
    private String span;
    private String lastUsage;
    private Brand brand;

    public Brand getBrand() {
        return brand;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }

    public String getId() {
        return id;
    }

    public String getLastUsage() {
        return lastUsage;
    }

    public String getProvider() {
        return provider;
    }

    public String getSpan() {
        return span;
    }

    /**
     * Each constant is bound to an upper-case JSON string. The card brand "MASTERCARD" maps to the
     * constant MC, so renaming MC is harmless but editing the annotation value is not. A brand
     * string not listed here leaves the field null under Gson.
     */
    public enum Brand {
        @SerializedName("VISA")
        VISA,
        @SerializedName("MASTERCARD")
        MC,
        @SerializedName("DISCOVER")
        DISCOVER,
        @SerializedName("AMEX")
        AMEX
    }
}
