/*
 * Reply wrapping a single installation DTO under item, returned by installDevice.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class DeviceInstallationResposne extends ResponseItem<DeviceInstallationDTO> {
}
