/*
 * Records one event in a seasonal card's history as read from JSON. It covers the area and device
 * involved, the card ids and plate, an amount with its currency, the event status, and timestamps
 * with an offset. It reuses SeasonalCardDTO.MediaType for the medium, and every value is exposed
 * only through getters.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.google.gson.annotations.SerializedName;

public class SeasonalHistoryDTO {

    /**
     * Amount and the id fields are primitive ints, so a missing key reads as 0. A JSON number
     * outside the int range makes Gson reject the parse with a syntax error.
     */
    private int amount;

    private int areaId;

    private String currencyCode;
    private int deviceId;
    private int janusSeasonalCardId;
    /**
     * This id is a long while janusSeasonalCardId is an int, so virtual card ids keep their full
     * 64-bit range.
     */
    private long janusVirtualCardId;

    /**
     * Managemant system local date time offset
     */
    private int managementSystemGmt;
    private SeasonalCardDTO.MediaType mediaType;
    private int operationId;
    private String plate;
    private int presenceAreaId;
    /**
     * Each annotation equals its constant name, so the JSON must send these exact spellings, and
     * an unlisted value decodes to status null.
     */
    public enum StatusSeasonalHistory {
        @SerializedName("ENTERED")
        ENTERED,

        @SerializedName("EXITED")
        EXITED,

        @SerializedName("ISSUED")
        ISSUED,

        @SerializedName("FORCEDLY_ENTERED")
        FORCEDLY_ENTERED,

        @SerializedName("VALIDATED")
        VALIDATED,

        @SerializedName("NOT_ENTERED")
        NOT_ENTERED,

        @SerializedName("NOT_EXITED")
        NOT_EXITED,

        @SerializedName("DETECTED_BY_SYSTEM")
        DETECTED_BY_SYSTEM,

        @SerializedName("PAYED")
        PAYED,

        @SerializedName("FORCEDLY_EXITED")
        FORCEDLY_EXITED

    }
    /**
     * Kept as a raw string with no parsing.
     */
    private String result;
    private StatusSeasonalHistory status;

    /**
     * Managemant system local date time
     */
    private String timestamp;

    /**
     * update time
     */
    private String updatedAt;


    public int getAreaId() {
        return areaId;
    }
    public int getAmount() {
        return amount;
    }
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public int getJanusSeasonalCardId() {
        return this.janusSeasonalCardId;
    }

    public long getJanusVirtualCardId() {
        return janusVirtualCardId;
    }

    /**
     * Returns the offset exactly as sent. Timestamp is not adjusted by it here, so a caller that
     * combines the two must apply the offset itself.
     */
    public int getManagementSystemGmt() {
        return managementSystemGmt;
    }

    public SeasonalCardDTO.MediaType getMediaType() {
        return this.mediaType;
    }

    public int getOperationId() {
        return this.operationId;
    }

    public String getPlate() {
        return this.plate;
    }

    public int getPresenceAreaId() {
        return this.presenceAreaId;
    }

    public String getResult() {
        return this.result;
    }

    public StatusSeasonalHistory getStatus() {
        return this.status;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }
}
