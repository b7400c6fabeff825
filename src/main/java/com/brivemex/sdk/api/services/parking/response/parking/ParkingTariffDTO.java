/*
 * A single label and value pair from a parking profile's tariff list; the value is a boxed Double,
 * so it is null when the key is missing.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import java.io.Serializable;

public class ParkingTariffDTO implements Serializable {

    private String label;
    private Double value;

    public String getLabel() {
        return label;
    }

    public Double getValue() {
        return value;
    }
}
