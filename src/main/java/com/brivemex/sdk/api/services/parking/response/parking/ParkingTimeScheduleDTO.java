/*
 * One entry of a parking profile's schedule: a label, a period object and from and to values kept
 * as raw strings that are never parsed here.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import java.io.Serializable;

public class ParkingTimeScheduleDTO implements Serializable {

    private String from;
    private String label;
    private ParkingTimeSchedulePeriodDTO period;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getLabel() {
        return label;
    }

    public ParkingTimeSchedulePeriodDTO getPeriod() {
        return period;
    }

    public String getTo() {
        return to;
    }
}
