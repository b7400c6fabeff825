/*
 * Represents one card attached to a seasonal contract: its number, a numeric card id, the access
 * medium type and the list of access identifiers it carries. All members are read-only after Gson
 * fills them.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeasonalCardDTO {
    //---------------------------------------------------------------------------------------
    //Enumerations---------------------------------------------------------------------------
    public enum MediaType {
        /**
         * Each annotation repeats its constant name, so the JSON must use these exact upper-case
         * strings, and any other value decodes to null. SeasonalHistoryDTO reuses this enum for
         * its own mediaType.
         */
        @SerializedName("PROXIMITY")
        PROXIMITY,
        @SerializedName("LICENSE_PLATE")
        LICENSE_PLATE,
        @SerializedName("LONG_RANGE")
        LONG_RANGE,
        @SerializedName("MAG_STRIPE")
        MAG_STRIPE,
        @SerializedName("JUNGLE_PASS")
        JUNGLE_PASS
    }

    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private List<AccessIdentifierDTO> accessIdentifiers;

    private String cardNumber;
    /**
     * Boxed Long, so a missing key gives null rather than 0.
     */
    private Long janusSeasonalCardId;
    private MediaType mediaType;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public List<AccessIdentifierDTO> getAccessIdentifiers() {
        // Returns the list this object holds, not a copy. It is null when the JSON omits
        // accessIdentifiers.
        return this.accessIdentifiers;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public Long getJanusSeasonalCardId() {
        return this.janusSeasonalCardId;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }
}
