/*
 * Summarises one parking as it appears in seasonal-contract results: address, picture, distance,
 * name and kind, with its id taken from the JSON key "id".
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.google.gson.annotations.SerializedName;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingDTO;

public class SearchedParkingDTO {
    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private String address;
    private String defaultPicture;
    /**
     * Distance is a boxed Double, so a missing value reads as null rather than 0.
     */
    private Double distance;
    /**
     * The JSON key is "id" while the field has another name, so changing this annotation would
     * stop the id from decoding.
     */
    @SerializedName("id")
    private String jwParkingId;
    private String name;
    /**
     * Uses the Type enum declared in ParkingDTO, so values decode by that enum's rules.
     */
    private ParkingDTO.Type type;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public String getAddress() {
        return this.address;
    }

    public String getDefaultPicture() {
        return this.defaultPicture;
    }

    /**
     * Callers must check for null before unboxing.
     */
    public Double getDistance() {
        return this.distance;
    }

    public String getJwParkingId() {
        return this.jwParkingId;
    }

    public String getName() {
        return this.name;
    }

    public ParkingDTO.Type getType() {
        return this.type;
    }
}
