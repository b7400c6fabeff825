/*
 * Immutable pair of device and configuration identifiers, exposed through BindHistory, used as the
 * body of the bind-history call.
 */
package com.brivemex.sdk.api.services.tracking.request;

import android.support.annotation.NonNull;

public class BindHistoryRequest implements BindHistory {

    @NonNull
    private String deviceId;

    @NonNull
    private String configurationId;

    public BindHistoryRequest(@NonNull String deviceUuid, @NonNull String configurationId) {
        this.deviceId = deviceUuid;
        this.configurationId = configurationId;
    }

    @Override
    @NonNull
    public String getConfigurationId() {
        return configurationId;
    }

    @Override
    @NonNull
    public String getDeviceId() {
        return deviceId;
    }
}
