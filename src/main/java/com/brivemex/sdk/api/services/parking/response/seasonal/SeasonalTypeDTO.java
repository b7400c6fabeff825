/*
 * Names the kind of a seasonal contract, with a description, a display name and an enum type.
 * SeasonalDTO holds the full object, while SeasonalToBuyDTO uses only the nested Type enum.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.google.gson.annotations.SerializedName;

public class SeasonalTypeDTO {
    //---------------------------------------------------------------------------------------
    //Enumerations---------------------------------------------------------------------------
    public enum Type {
        /**
         * Each annotation repeats its constant name, so Gson reads and writes exactly these
         * strings. A type string not listed here decodes to null, so supporting a new one needs a
         * new constant.
         */
        @SerializedName("CONTRACT_PARKER_PER_PERIOD")
        CONTRACT_PARKER_PER_PERIOD,
        @SerializedName("CONTRACT_PARKER_PER_USAGE")
        CONTRACT_PARKER_PER_USAGE,
        @SerializedName("VALUE_CARD")
        VALUE_CARD,
        @SerializedName("NUMBER_OF_ENTRIES")
        NUMBER_OF_ENTRIES,
        @SerializedName("NUMBER_OF_EXIT")
        NUMBER_OF_EXIT,
        @SerializedName("TIME_PER_PERIOD")
        TIME_PER_PERIOD,
        @SerializedName("POINTS_CARD")
        POINTS_CARD,
        @SerializedName("SERVICE_CARD")
        SERVICE_CARD,
        @SerializedName("MAINTENANCE_CARD")
        MAINTENANCE_CARD,
        @SerializedName("VALUE_CARD_LIMITED_ENTRIES")
        VALUE_CARD_LIMITED_ENTRIES,
        @SerializedName("BASE_CONTRACT")
        BASE_CONTRACT
    }

    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private String description;
    /**
     * Description and name are raw strings. Type is null when the key is missing or holds an
     * unknown value.
     */
    private String name;
    private Type type;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public Type getType() {
        return this.type;
    }
}
