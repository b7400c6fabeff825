/*
 * Items are typed Object, so each element is bound to no specific DTO class.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.brivemex.sdk.api.common.ResponseItems;

public class DeviceTypeResponse extends ResponseItems<Object> {
}
