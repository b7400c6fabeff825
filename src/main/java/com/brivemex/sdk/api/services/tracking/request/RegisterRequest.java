/*
 * Holds the device-registration payload and can be built only through the nested Builder. Its
 * build() throws IllegalArgumentException when the app name, app version, operating system, OS
 * version, country or details are missing. The operating system defaults to "android", so callers
 * normally set just its version, while the device id and user id are optional and may stay null.
 */
package com.brivemex.sdk.api.services.tracking.request;

public class RegisterRequest {
    private String operativeSystem;

    private String operativeSystemVersion;

    private String country;

    /**
     * Always this private concrete type rather than the caller's Details object, so only the model
     * value is carried.
     */
    private DetailsImpl details;

    private String appName;

    private String appVersion;

    private String deviceId;

    private String jwUserId;

    private RegisterRequest(Builder builder) {
        this.operativeSystem = builder.operativeSystem;
        this.operativeSystemVersion = builder.operativeSystemVersion;
        this.country = builder.country;
        this.details = builder.details;
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
        this.deviceId = builder.deviceId;
        this.jwUserId = builder.jwUserId;
    }

    /**
     * Snapshot of a Details instance that keeps just its model, copied when Builder.details is
     * called.
     */
    private static class DetailsImpl implements Details{
        private String model;

        public DetailsImpl(String model) {
            this.model = model;
        }

        @Override
        public String getModel() {
            return model;
        }
    }

    public static final class Builder {
        /**
         * Preset so that build() passes this check unless a caller explicitly sets the operating
         * system to null.
         */
        private String operativeSystem = "android";

        private String operativeSystemVersion;

        private String country;

        private DetailsImpl details;

        private String appName;

        private String appVersion;

        private String deviceId;

        private String jwUserId;

        public Builder() {
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Checks run in this order, so the first missing field named in the exception may not be
         * the only one missing. Empty strings pass, because only null is rejected.
         */
        public RegisterRequest build() {
            if (appName == null) {
                throw new IllegalArgumentException("appName is mandatory");
            }
            if (appVersion == null) {
                throw new IllegalArgumentException("appVersion is mandatory");
            }
            if (operativeSystem == null) {
                throw new IllegalArgumentException("operativeSystem is mandatory");
            }
            if (operativeSystemVersion == null) {
                throw new IllegalArgumentException("operativeSystemVersion is mandatory");
            }
            if (country == null) {
                throw new IllegalArgumentException("country is mandatory");
            }
            if (details == null) {
                throw new IllegalArgumentException("details is mandatory");
            }
            return new RegisterRequest(this);
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        /**
         * Reads getModel() once and keeps a copy, so later changes to the passed object are not
         * seen; a null argument throws NullPointerException here.
         */
        public Builder details(Details details) {
            this.details = new DetailsImpl(details.getModel());
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder jwUserId(String jwUserId) {
            this.jwUserId = jwUserId;
            return this;
        }

        public Builder operativeSystem(String operativeSystem) {
            this.operativeSystem = operativeSystem;
            return this;
        }

        public Builder operativeSystemVersion(String operativeSystemVersion) {
            this.operativeSystemVersion = operativeSystemVersion;
            return this;
        }
    }
}
