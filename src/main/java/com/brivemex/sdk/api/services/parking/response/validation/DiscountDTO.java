/*
 * A Serializable, read-only discount with a type, a description, an optional percentage, a
 * surcharge flag and a string value, filled by Gson.
 */
package com.brivemex.sdk.api.services.parking.response.validation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountDTO implements Serializable {

    /**
     * Each constant matches a lowercase JSON string; for example "tariff" reads as TARIFF. Gson
     * leaves the type null for any other string.
     */
    public enum Type {

        @SerializedName("percentage")
        PERCENTAGE,
        @SerializedName("value")
        VALUE,
        @SerializedName("tariff")
        TARIFF,
        @SerializedName("time")
        TIME,
    }

    private String description;
    /**
     * Two ids exist: this numeric identifier and the string jwId, which is read from the JSON key
     * id.
     */
    private Long identifier;

    @SerializedName("id")
    private String jwId;

    private Double percentageCharge;
    /**
     * A primitive boolean, so it is false when absent.
     */
    private boolean surcharge;
    private Type type;
    private String value;

    public String getDescription() {
        return description;
    }

    public Long getIdentifier() {
        return identifier;
    }

    public String getJWId() {
        return jwId;
    }

    public Double getPercentageCharge() {
        return percentageCharge;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isSurcharge() {
        return surcharge;
    }
}
