/*
 * Install reply payload holding the new device, a user token and broker settings. The broker
 * settings are read from the JSON key broker through SerializedName.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.google.gson.annotations.SerializedName;

public class DeviceInstallationDTO {

    private DeviceDTO device;
    private String userToken;
    @SerializedName("broker")
    private BrokerConfigurationDTO brokerConfiguration;

    public BrokerConfigurationDTO getBrokerConfiguration() {
        return brokerConfiguration;
    }

    public DeviceDTO getDevice() {
        return device;
    }

    public String getUserToken() {
        return userToken;
    }
}
