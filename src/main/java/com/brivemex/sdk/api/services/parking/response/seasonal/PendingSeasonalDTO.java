/*
 * Describes one request to buy a seasonal contract profile at a parking, as Gson decodes it. It
 * carries the requested product, the parking, when the request was made and answered, and whether
 * it is pending, accepted or declined. Timestamps stay as raw strings and are never parsed here.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public class PendingSeasonalDTO {
    //---------------------------------------------------------------------------------------
    //Enumerations---------------------------------------------------------------------------
    public enum Status {
        /**
         * These constants have no annotations, so the JSON must carry the exact constant name, for
         * example "ACCEPTED". Any other spelling leaves status null.
         */
        PENDING,
        ACCEPTED,
        DECLINED;
    }

    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private SeasonalToBuyDTO contractProfile;

    /**
     * Read from the JSON key expireTimeout. The field is a boxed Long so that a missing timeout
     * stays null instead of becoming 0, and the value is passed through with no unit conversion.
     */
    @SerializedName("expireTimeout")
    @Nullable
    private Long expireTimeoutInSeconds;

    /**
     * Id and requestDate are plain strings with no null marking, but nothing here enforces that
     * the JSON provides them.
     */
    private String id;

    @Nullable
    private String note;

    /**
     * Reuses SearchedParkingDTO, so the parking id inside comes from that class's "id" key.
     */
    private SearchedParkingDTO parking;

    @SerializedName("requestTimestamp")
    private String requestDate;

    /**
     * Read from the JSON key responseTimestamp, and stays null when that key is absent.
     */
    @SerializedName("responseTimestamp")
    @Nullable
    private String responseDate;

    /**
     * Null when the JSON status matches none of the three constants.
     */
    private Status status;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public SeasonalToBuyDTO getContractProfile() {
        return this.contractProfile;
    }

    @Nullable
    public Long getExpireTimeoutInSeconds() {
        return this.expireTimeoutInSeconds;
    }

    public String getId() {
        return this.id;
    }

    @Nullable
    public String getNote() {
        return this.note;
    }

    public SearchedParkingDTO getParking() {
        return this.parking;
    }

    public String getRequestDate() {
        return this.requestDate;
    }

    @Nullable
    public String getResponseDate() {
        return this.responseDate;
    }

    public Status getStatus() {
        return this.status;
    }
}
