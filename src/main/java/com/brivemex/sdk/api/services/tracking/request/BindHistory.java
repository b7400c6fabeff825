/*
 * Read-only contract exposing a configuration id and a device id.
 */
package com.brivemex.sdk.api.services.tracking.request;

public interface BindHistory {

    String getConfigurationId();

    String getDeviceId();
}
