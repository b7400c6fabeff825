/*
 * Models one parking facility as received from the API: identity, address, capacity, ratings, a
 * nested profile, optional ticket management and a set of feature flags. Gson fills the fields,
 * and latitude and longitude are derived from the coordinate array. The class is Serializable, so
 * every nested type it holds must be Serializable too. Only address, coordinates, installation
 * code, name and qualifier have setters.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkingDTO implements Serializable {

    private String address;
    private int capacity;
    private Double[] coordinates;
    private String currencyCode;
    private String installationCode;
    /**
     * Filled from the JSON key "id" despite the different field name; getJWParkingId returns it.
     */
    @SerializedName("id")
    private String jwParkingId;
    private String name;
    private ParkingProfileDTO profile;
    private String qualifier;
    private double ratingAverage;
    private int ratingCount;
    /**
     * These four flags are boxed, so an absent key leaves them null rather than false, and their
     * is-getters can return null.
     */
    private Boolean bookingAllowed;
    private Boolean occupancyAllowed;
    private Boolean transientAllowed;
    private Boolean subscriptionAllowed;
    private Type type;
    private Boolean qrCodePrefixNeeded;
    /**
     * Primitive, so an absent key reads as false.
     */
    private boolean digitalTicketingEnabled;
    /**
     * Null when the response carries no ticket management block; callers must check before use.
     */
    @Nullable
    private TicketManagementDTO ticketManagement;
    // Flag boolean : true if parking is favourite. Default value is false
    private boolean isFavourite;
    private boolean reviewEnabled;

    public String getAddress() {
        return address;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getInstallationCode() {
        return installationCode;
    }

    public String getJWParkingId() {
        return jwParkingId;
    }

    /**
     * Returns 0 when the array is null, shorter than two, or has a null first entry. Longer arrays
     * are accepted and only the first two entries are used: [45.0, 7.6, 300.0] gives 45.0, while
     * [45.0] gives 0.
     */
    public double getLatitude() {

        double latitude = 0;

        if (coordinates != null) {

            if (coordinates.length < 2) {

                return 0;
            }

            if (coordinates[0] == null) {

                return 0;
            }

            latitude = coordinates[0];
        }

        return latitude;
    }

    /**
     * Same checks as getLatitude but reads index 1, so [45.0, 7.6] gives 7.6.
     */
    public double getLongitude() {

        double longitude = 0;

        if (coordinates != null) {

            if (coordinates.length < 2) {

                return 0;
            }

            if (coordinates[1] == null) {

                return 0;
            }

            longitude = coordinates[1];
        }

        return longitude;
    }

    public String getName() {
        return name;
    }

    public ParkingProfileDTO getProfile() {
        return profile;
    }

    public String getQualifier() {
        return qualifier;
    }

    public double getRatingAverage() {
        return ratingAverage;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    /**
     * May return null; using the result directly in an if or a boolean expression unboxes it and
     * throws a NullPointerException. The same holds for the other Boolean-returning getters.
     */
    public Boolean isBookingAllowed() {
        return bookingAllowed;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public Boolean isOccupancyAllowed() {
        return occupancyAllowed;
    }

    public Boolean isQrCodePrefixNeeded() {
        return qrCodePrefixNeeded;
    }

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }

    @Nullable
    public TicketManagementDTO getTicketManagement() {
        return ticketManagement;
    }

    public boolean isDigitalTicketingEnabled() {
        return digitalTicketingEnabled;
    }

    public Type getType() {
        return type;
    }

    public Boolean isSubscriptionAllowed() {
        return subscriptionAllowed;
    }

    public Boolean isTransientAllowed() {
        return transientAllowed;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinates(Double[] coordinates) {
        this.coordinates = coordinates;
    }

    public void setInstallationCode(String installationCode) {
        this.installationCode = installationCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public enum Type {
        JMS,
        VMS,
        GENERIC
    }
}
