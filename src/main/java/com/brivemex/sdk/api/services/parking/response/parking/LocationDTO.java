/*
 * Holds a location result with its id, currency code, coordinates and distance. Gson can fill it
 * from JSON, and the setters let code build or adjust one directly.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class LocationDTO {
    /**
     * Maps the JSON key "_id" to this field; without the annotation Gson would look for "id" and
     * leave it null.
     */
    @SerializedName("_id")
    private String id;
    private String currencyCode;
    private Double[] coordinates;
    /**
     * Boxed, so it stays null when the response has no distance, instead of defaulting to 0.
     */
    private Double distance;

    public Double[] getCoordinates() {
        return coordinates;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Double getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public void setCoordinates(Double[] coordinates) {
        this.coordinates = coordinates;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }
}
