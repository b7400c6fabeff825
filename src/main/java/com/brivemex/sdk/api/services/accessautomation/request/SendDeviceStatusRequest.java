/*
 * Request body pairing a device status with a timestamp, created through a fluent Builder whose
 * build copies both values into a new instance.
 */
package com.brivemex.sdk.api.services.accessautomation.request;

import com.brivemex.sdk.api.services.accessautomation.response.DeviceDTO;

public class SendDeviceStatusRequest {

    private DeviceDTO.Status status;
    private long timestamp;

    @SuppressWarnings("unused")
    public static final class Builder {

        private DeviceDTO.Status status;
        /**
         * Stays 0 if timestamp is never called, while status stays null when it isn't set.
         */
        private long timestamp;

        public Builder() {}

        public SendDeviceStatusRequest build() {
            return new SendDeviceStatusRequest(this);
        }

        public Builder status(DeviceDTO.Status val) {
            this.status = val;
            return this;
        }

        public Builder timestamp(long val) {
            this.timestamp = val;
            return this;
        }
    }

    private SendDeviceStatusRequest(Builder builder) {
        this.timestamp = builder.timestamp;
        this.status = builder.status;
        }
}
