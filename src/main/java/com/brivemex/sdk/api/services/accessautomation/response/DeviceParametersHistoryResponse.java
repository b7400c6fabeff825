/*
 * One page of parameter history items, returned by getDeviceParametersHistory.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.brivemex.sdk.api.common.ResponsePaginatedItems;

public class DeviceParametersHistoryResponse extends ResponsePaginatedItems<DeviceParameterHistoryItemDTO> {
}
