/*
 * Read-only history entry that ties a parking and a plate to a media type and a ticket state, with
 * creation date and timestamp kept as strings. No setters exist, so values come only from outside
 * the class.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

import com.brivemex.sdk.api.services.parking.response.parking.ParkingDTO;

public class MyZalveNixHistoryItemDTO {

    private String creationDate;
    /**
     * A primitive int, so it reads 0 when the value was never set, which looks the same as a real
     * 0.
     */
    private int managementSystemGmt;
    /**
     * Uses the enum nested in TransientCardDTO, not the MediaType in the parking package that
     * ValidationDTO uses.
     */
    private TransientCardDTO.MediaType mediaType;
    private ParkingDTO parking;
    private String plate;
    private TicketDetailStateDTO status;
    private String timestamp;

    public String getCreationDate() {
        return creationDate;
    }

    public int getManagementSystemGmt() {
        return managementSystemGmt;
    }

    public TransientCardDTO.MediaType getMediaType() {
        return mediaType;
    }

    public ParkingDTO getParking() {
        return parking;
    }

    public String getPlate() {
        return plate;
    }

    public TicketDetailStateDTO getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
