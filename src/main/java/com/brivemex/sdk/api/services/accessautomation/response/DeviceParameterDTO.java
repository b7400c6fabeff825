/*
 * One device parameter identified by its idx. Numeric details such as value, min, max, step and
 * exp are all optional, and the unit is read from the JSON key udm. A map of integer codes to
 * labels is also optional, and the Type enum tells NUM apart from STRUCT.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Nullable;

@SuppressWarnings("unused")
public class DeviceParameterDTO implements Serializable {

    public enum Type {
        NUM,
        STRUCT
    }

    private int idx;
    private Type type;
    /**
     * Boxed Integer, like the other numeric limits, so a bound missing from the reply is null
     * rather than 0.
     */
    @Nullable
    private Integer min;
    @Nullable
    private Integer exp;
    @Nullable
    private Integer value;
    @Nullable
    private Integer max;
    @Nullable
    private Integer step;
    private String description;
    @Nullable
    @SerializedName("udm")
    private String unitOfMeasurement;
    /**
     * Gson converts the JSON object's string keys into Integer keys, so {"1":"On"} yields the
     * entry 1 mapped to On. A key that isn't a number makes parsing fail.
     */
    @Nullable
    private Map<Integer, String> struct;

    public String getDescription() {
        return description;
    }

    @Nullable
    public Integer getExp() {
        return exp;
    }

    public int getIdx() {
        return idx;
    }

    @Nullable
    public Integer getMax() {
        return max;
    }

    @Nullable
    public Integer getMin() {
        return min;
    }

    @Nullable
    public Integer getStep() {
        return step;
    }

    @Nullable
    public Map<Integer, String> getStruct() {
        return struct;
    }

    public Type getType() {
        return type;
    }

    @Nullable
    public String getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    @Nullable
    public Integer getValue() {
        return value;
    }
}
