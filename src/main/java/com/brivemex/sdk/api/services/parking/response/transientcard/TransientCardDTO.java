/*
 * Read-only transient card or booking record filled by Gson. It links an area, a company parking,
 * optional event data, an optional user, the ticket details and a ticket status. Fields and
 * getters marked Nullable may return null.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.brivemex.sdk.api.services.authentication.response.UserDTO;
import com.brivemex.sdk.api.services.parking.response.parking.AreaDTO;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingDTO;

import java.util.LinkedList;
import java.util.List;

public class TransientCardDTO {

    public enum MediaType {
        BLE_PASS, BARCODE, MAGNETIC, JUNGLE_PASS
    }

    public enum Type {
        TRANSIENT_CARD, BOOKING
    }

    private AreaDTO area;

    @Nullable
    private Boolean canBeExtended;

    private ParkingDTO company;

    @Nullable
    private EventDataDTO eventData;

    /**
     * A boxed Boolean with no Nullable mark, yet it is still null when the value is absent.
     */
    private Boolean historyUpdateSuccessful;

    private String identifier;

    /**
     * Gson maps the JSON key id onto this field; its getter is named getJWTicketId.
     */
    @SerializedName("id")
    private String jwTicketId;

    private MediaType mediaType;
    /**
     * A primitive int, so 0 when the value is not provided.
     */
    private int places;
    private String reference;
    /**
     * Starts as an empty LinkedList, so the getter gives a list even when the data has no details.
     * A value present in the JSON replaces this list.
     */
    private List<TicketDetailDTO> ticketDetails = new LinkedList<>();
    private TicketStatusDTO ticketStatus;
    private Type type;

    @Nullable
    private UserDTO user;

    public AreaDTO getArea() {
        return area;
    }

    @Nullable
    public Boolean getCanBeExtended() {
        return canBeExtended;
    }

    public ParkingDTO getCompany() {
        return company;
    }

    @Nullable
    public EventDataDTO getEventData() {
        return eventData;
    }

    public Boolean getHistoryUpdateSuccessful() {
        return historyUpdateSuccessful;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getJWTicketId() {
        return jwTicketId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getPlaces() {
        return places;
    }

    public String getReference() {
        return reference;
    }

    /**
     * Returns the stored list, not a copy, so changes made by callers alter this card.
     */
    public List<TicketDetailDTO> getTicketDetails() {
        return ticketDetails;
    }

    public TicketStatusDTO getTicketStatus() {
        return ticketStatus;
    }

    public Type getType() {
        return type;
    }

    @Nullable
    public UserDTO getUser() {
        return user;
    }

}
