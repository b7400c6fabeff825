/*
 * One history entry recording that the parameter at idx received newValue at timestamp. Both the
 * value and the time are kept as strings.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

@SuppressWarnings("unused")
public class DeviceParameterHistoryItemDTO {

    private String timestamp;
    private int idx;
    private String newValue;

    public int getIdx() {
        return idx;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
