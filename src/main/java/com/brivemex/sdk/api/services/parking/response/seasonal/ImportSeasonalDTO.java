/*
 * Holds the result of importing seasonal contracts, as Gson reads it from JSON. It lists which
 * contracts were newly imported and which were already present, the email and parking involved,
 * and an ok/error status with an optional message code. The class declares no constructor and no
 * setters, so values arrive by reflection and callers read them through getters.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImportSeasonalDTO {
    //---------------------------------------------------------------------------------------
    //Enumerations---------------------------------------------------------------------------
    public enum SeasonalMessage {
        /**
         * Each constant accepts two JSON spellings: a hyphenated value, or through alternate its
         * upper-case constant name. For example both "server-error" and "SERVER_ERROR" decode to
         * SERVER_ERROR. When Gson writes JSON it uses the hyphenated value.
         */
        @SerializedName(value = "parking-not-reachable", alternate = "PARKING_NOT_REACHABLE")
        PARKING_NOT_REACHABLE("parking_not_reachable"),
        @SerializedName(value = "server-error", alternate = "SERVER_ERROR")
        SERVER_ERROR("server_error"),
        @SerializedName(value = "verify-email", alternate = "VERIFY_EMAIL")
        VERIFY_EMAIL("verify_email"),
        @SerializedName(value = "imported-by-another-user", alternate = "IMPORTED_BY_ANOTHER_USER")
        IMPORTED_BY_ANOTHER_USER("imported_by_another_user"),
        @SerializedName(value = "command-not-supported", alternate = "COMMAND_NOT_SUPPORTED")
        COMMAND_NOT_SUPPORTED("command_not_supported"),
        @SerializedName(value = "not-available", alternate = "NOT_AVAILABLE")
        NOT_AVAILABLE("not_available"),
        @SerializedName(value = "error-on-converting-contract", alternate = "ERROR_ON_CONVERTING_CONTRACT")
        ERROR_ON_CONVERTING_CONTRACT("error_on_converting_contract"),
        @SerializedName(value = "email-already-used", alternate = "EMAIL_ALREADY_USED")
        EMAIL_ALREADY_USED("email_already_used");

        /**
         * The constructor stores an underscore spelling here. Gson does not use this field for the
         * enum's JSON form, because the annotation names decide that.
         */
        private final String statusName;

        SeasonalMessage(final String text) {
            this.statusName = text;
        }
    }

    /**
     * Only the lowercase "ok" and "error" match because there are no alternate names, so "OK" in
     * upper case decodes to null under Gson's enum handling.
     */
    public enum SeasonalStatus {
        @SerializedName("error")
        ERROR("error"),
        @SerializedName("ok")
        OK("ok");
        private final String statusName;

        SeasonalStatus(final String statusName) {
            this.statusName = statusName;
        }
    }

    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private List<String> alreadyImportedContracts;

    /**
     * Fields without an annotation are matched through Gson's field naming policy, which by
     * default uses the field name as the JSON key.
     */
    private String email;

    /**
     * The getter returns the same list object it holds, and returns null when the JSON has no
     * importedContracts key.
     */
    private List<String> importedContracts;

    //ParkingID
    @SerializedName("parking")
    private String jwParkingId;

    /**
     * Both enum fields stay null when the JSON omits them or sends a value that matches no
     * constant.
     */
    private SeasonalMessage message;
    private SeasonalStatus status;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public List<String> getAlreadyImportedContracts() {
        return this.alreadyImportedContracts;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * A caller that changes the returned list also changes what later callers see.
     */
    public List<String> getImportedContracts() {
        return this.importedContracts;
    }

    /**
     * Returns the value read from the JSON key "parking", not from a key named after the field.
     */
    public String getJwParkingId() {
        return this.jwParkingId;
    }

    public SeasonalMessage getMessage() {
        return this.message;
    }

    public SeasonalStatus getStatus() {
        return this.status;
    }
}
