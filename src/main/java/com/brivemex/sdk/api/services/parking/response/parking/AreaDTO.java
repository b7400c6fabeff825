/*
 * Describes an area node with a name, path, address, booking flag and a kind drawn from the nested
 * Type enum. It is Serializable so it can be passed as a whole object. Latitude and longitude are
 * derived on demand from a two-element coordinate array.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import java.io.Serializable;

public class AreaDTO implements Serializable {

    private String address;
    private boolean bookingAllowed;
    private Double[] coordinates;
    private String id;
    private String name;
    private String path;
    private String shortName;
    private Type type;

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    /**
     * Falls back to 0 whenever the array is null, is not exactly two long, or has a null first
     * entry. For example [48.8, 2.3] gives 48.8, while [48.8, 2.3, 0.0] gives 0. A result of 0
     * cannot be told apart from a real zero latitude.
     */
    public double getLatitude() {

        double latitude = 0;

        if (coordinates != null) {

            if (coordinates.length != 2) {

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
     * Applies the same checks as getLatitude but reads index 1, so [48.8, null] gives 0.
     */
    public double getLongitude() {

        double longitude = 0;

        if (coordinates != null) {

            if (coordinates.length != 2) {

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

    public String getPath() {
        return path;
    }

    public String getShortName() {
        return shortName;
    }

    public Type getType() {
        return type;
    }

    public boolean isBookingAllowed() {
        return bookingAllowed;
    }

    public enum Type {
        GENERIC,
        COMPANY,
        SITE,
        PARKING,
        AREA,
        LOCATION
    }
}
