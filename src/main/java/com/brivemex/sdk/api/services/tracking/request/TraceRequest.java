/*
 * Builds the trace payload shared by device and user trace calls through a nested Builder. Its
 * build() requires device id, configuration id, country, action and timestamp, while coordinates
 * and the details map are optional.
 */
package com.brivemex.sdk.api.services.tracking.request;

import java.util.Map;

public class TraceRequest {

    private String deviceId;

    private String configurationId;

    private String country;

    private String action;

    private String timestamp;

    /**
     * Index 0 holds latitude and index 1 longitude, as set by Builder.coordinates.
     */
    private Double[] coordinates;

    private Map<String, Object> details;

    private TraceRequest(Builder builder) {
        this.deviceId = builder.deviceId;
        this.configurationId = builder.configurationId;
        this.country = builder.country;
        this.action = builder.action;
        this.timestamp = builder.timestamp;
        this.coordinates = builder.coordinates;
        this.details = builder.details;
    }

    public static final class Builder {
        private String deviceId;

        private String configurationId;

        private String country;

        private String action;

        private String timestamp;

        /**
         * If coordinates are never set, the request still carries a two-element array whose
         * entries are both null rather than no array at all.
         */
        private Double[] coordinates = new Double[2];

        private Map<String, Object> details;

        public Builder() {
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        /**
         * Only null is rejected, and the timestamp string's format is not checked, so any text
         * passes.
         */
        public TraceRequest build() {
            if (deviceId == null) {
                throw new IllegalArgumentException("deviceId is mandatory");
            }

            if (configurationId == null) {
                throw new IllegalArgumentException("configurationId is mandatory");
            }

            if (country == null) {
                throw new IllegalArgumentException("country is mandatory");
            }

            if (action == null) {
                throw new IllegalArgumentException("action is mandatory");
            }

            if (timestamp == null) {
                throw new IllegalArgumentException("timestamp is mandatory");
            }

            return new TraceRequest(this);
        }

        public Builder configurationId(String configurationId) {
            this.configurationId = configurationId;
            return this;
        }

        /**
         * Allocates a fresh array on each call, because the built request keeps the builder's
         * array by reference; setting new coordinates after build() therefore leaves earlier
         * requests unchanged.
         */
        public Builder coordinates(double latitude, double longitude) {
            this.coordinates = new Double[2];
            this.coordinates[0] = latitude;
            this.coordinates[1] = longitude;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        /**
         * The map is stored by reference, not copied, so changes the caller makes before the
         * request is sent appear in its details.
         */
        public Builder details(Map<String, Object> details) {
            this.details = details;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }
}
