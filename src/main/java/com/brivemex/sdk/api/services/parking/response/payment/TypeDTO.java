/*
 * Describes a product type with name, description, type string, profile id and two flags. The
 * fields are public, so code can read or change them directly as well as through the getters.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TypeDTO {

    @SerializedName("description")
    public String description;
    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("jmsProductProfileId")
    public int jmsProductProfileId;
    @SerializedName("name")
    public String name;
    /**
     * Both flags are primitive and read as false when their keys are missing.
     */
    @SerializedName("needAuthorization")
    public boolean needAuthorization;
    @SerializedName("salable")
    public boolean salable;
    @SerializedName("type")
    public String type;

    public String getDescription() {
        return description;
    }

    public int getJmsProductProfileId() {
        return jmsProductProfileId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isNeedAuthorization() {
        return needAuthorization;
    }

    public boolean isSalable() {
        return salable;
    }
}
