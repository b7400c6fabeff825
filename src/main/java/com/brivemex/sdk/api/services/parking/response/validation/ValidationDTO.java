/*
 * Read-only validation record that links a discount to a ticket identifier, with a status, a note,
 * a media type and a numeric timestamp.
 */
package com.brivemex.sdk.api.services.parking.response.validation;

import com.google.gson.annotations.SerializedName;
import com.brivemex.sdk.api.services.parking.MediaType;

public class ValidationDTO {

    public enum Status {
        VALIDATED, USED, PAYED, CREATED, VOID
    }

    private DiscountDTO discount;

    /**
     * Read from the JSON key managementSystemGmt, the same name MyZalveNixHistoryItemDTO uses for
     * its own field.
     */
    @SerializedName("managementSystemGmt")
    private int gmt;

    private String id;
    /**
     * Uses the parking package's MediaType, not the enum nested in TransientCardDTO.
     */
    private MediaType mediaType;
    private String note;
    private Status status;
    private String ticketIdentifier;
    /**
     * A primitive long, unlike the string timestamps in the other DTOs, so it is 0 when absent.
     */
    private long timestamp;

    public DiscountDTO getDiscount() {
        return discount;
    }

    public int getGmt() {
        return gmt;
    }

    public String getId() {
        return id;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getNote() {
        return note;
    }

    public Status getStatus() {
        return status;
    }

    public String getTicketIdentifier() {
        return ticketIdentifier;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
