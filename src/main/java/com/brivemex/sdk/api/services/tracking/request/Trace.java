/*
 * Holds one tracking event: a device id, a configuration id, a country, an action, a timestamp
 * string, coordinates, and optional extra details and user id. Only the constructor sets the
 * fields and no setter exists. Each getter returns the stored reference itself, so the caller
 * still shares the coordinates array and the details map.
 */
package com.brivemex.sdk.api.services.tracking.request;

import java.util.Map;

/**
 * What TrackingServiceDao.trace turns into a TraceRequest. coordinates holds latitude and
 * longitude; details and userId may be null.
 */
public class Trace {

    /**
     * The elements are boxed Doubles, so any of them may be null; the array is kept as passed, not
     * copied.
     */
    private Double[] coordinates;
    private String deviceId;
    private String configurationId;
    private String country;
    private String action;
    /**
     * Kept as a plain string; nothing here parses it or checks its format.
     */
    private String timestamp;
    private Map<String, Object> details;
    private String userId;

    public Trace(Double[] coordinates, String deviceId, String configurationId, String country,
                 String action, String timestamp, Map<String, Object> details, String userId) {
        this.coordinates = coordinates;
        this.deviceId = deviceId;
        this.configurationId = configurationId;
        this.country = country;
        this.action = action;
        this.timestamp = timestamp;
        this.details = details;
        this.userId = userId;
    }

    public Double[] getCoordinates() {
        return coordinates;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public String getCountry() {
        return country;
    }

    public String getAction() {
        return action;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    public String getUserId() {
        return userId;
    }
}
