/*
 * Body sent with a parameter index when setting a device parameter.
 */
package com.brivemex.sdk.api.services.accessautomation.request;

public class SetDeviceParameterRequest {
}
