/*
 * Unpaged list of parameter DTOs under items, returned by getDeviceParameters.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.brivemex.sdk.api.common.ResponseItems;

public class DeviceParametersResponse extends ResponseItems<DeviceParameterDTO> {
}
