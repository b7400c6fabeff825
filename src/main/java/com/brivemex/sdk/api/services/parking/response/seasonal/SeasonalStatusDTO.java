/*
 * Holds the current state of a seasonal contract from JSON: a balance, presence information,
 * validity and expiry dates each paired with an int offset, and binary data per card. Most members
 * are plain getters. getBinaryDataPerCardIdentifier converts the hyphen-separated number strings
 * from the JSON into byte arrays, again on every call. Balance and PresenceAreaIdentifier are
 * inner classes that Gson fills along with the outer object.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import java.util.HashMap;
import java.util.Map;

public class SeasonalStatusDTO {
    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private Balance balance;

    /**
     * Keyed by card identifier. Each value is a string of decimal numbers joined by hyphens, and
     * it is decoded only when getBinaryDataPerCardIdentifier is called.
     */
    private Map<String, String> binaryDataPerCardIdentifier;

    private PresenceAreaIdentifier presenceAreaIdentifier;
    private boolean presenceElseWhere;
    private String validFrom;
    /**
     * Each date string has a matching int offset field. The offsets are primitives, so a missing
     * offset reads as 0.
     */
    private int validFromGmt;
    private String validTo;
    private int validToGmt;
    private String vvcExpiryDate;
    private int vvcExpiryDateGmt;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public Balance getBalance() {
        return this.balance;
    }

    /**
     * Builds a new HashMap on each call, so changes to the result never reach the stored strings
     * and repeated calls redo the conversion. Returns null, not an empty map, when the JSON had no
     * such object.
     */
    public Map<String, byte[]> getBinaryDataPerCardIdentifier() {
        if (this.binaryDataPerCardIdentifier == null) {
            return null;
        }
        Map<String, byte[]> map = new HashMap<>();
        for (String cardIdentifier : this.binaryDataPerCardIdentifier.keySet()) {
            String value = this.binaryDataPerCardIdentifier.get(cardIdentifier);
            // Entries whose value is null are skipped, so the result can have fewer keys than the
            // source map.
            if (value == null) {
                continue;
            }
            // Each hyphen-separated token becomes one byte. For example "12-255-7" splits into
            // three tokens, giving a three-byte array.
            String[] tokens = value.split("-");

            byte[] bytes = new byte[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                try {
                    // The cast keeps only the low 8 bits, so 255 becomes -1 and 256 becomes 0.
                    // Every value from 128 to 255 therefore comes back negative.
                    bytes[i] = (byte) Integer.parseInt(tokens[i]);
                } catch (NumberFormatException e) {
                    // A token that is not an integer, such as "x", becomes 0 instead of failing
                    // the whole map. The array keeps its full length, so the other bytes stay in
                    // position.
                    bytes[i] = 0;
                }
            }
            map.put(cardIdentifier, bytes);
        }

        return map;
    }

    public PresenceAreaIdentifier getPresenceAreaIdentifier() {
        return this.presenceAreaIdentifier;
    }

    public String getValidFrom() {
        return this.validFrom;
    }

    public int getValidFromGmt() {
        return this.validFromGmt;
    }

    public String getValidTo() {
        return this.validTo;
    }

    public int getValidToGmt() {
        return this.validToGmt;
    }

    public String getVvcExpiryDate() {
        return this.vvcExpiryDate;
    }

    public int getVvcExpiryDateGmt() {
        return this.vvcExpiryDateGmt;
    }

    public boolean isPresenceElseWhere() {
        return this.presenceElseWhere;
    }

    /**
     * A non-static inner class. getCurrency reads the JSON key currencyCode, and value is a boxed
     * Double that is null when absent.
     */
    public class Balance {

        private String currencyCode;
        private Double value;

        public String getCurrency() {
            return this.currencyCode;
        }

        public Double getValue() {
            return this.value;
        }
    }

    /**
     * Holds names and an installation code for an area, plus a boxed Long id that is null when the
     * JSON omits it.
     */
    public class PresenceAreaIdentifier {
        private String areaName;
        private String areaShortName;

        private Long janusAreaId;
        private String parkingInstallationCode;

        public String getAreaName() {
            return this.areaName;
        }

        public String getAreaShortName() {
            return this.areaShortName;
        }

        public Long getJanusAreaId() {
            return this.janusAreaId;
        }

        public String getParkingInstallationCode() {
            return this.parkingInstallationCode;
        }
    }
}
