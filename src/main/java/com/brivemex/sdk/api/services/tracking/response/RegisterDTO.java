/*
 * Read-only holder of a configuration id and a device id; nothing here assigns the fields, so they
 * stay null unless set reflectively.
 */
package com.brivemex.sdk.api.services.tracking.response;

public class RegisterDTO {

    private String configurationId;

    private String deviceId;

    public String getConfigurationId() {
        return configurationId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
