/*
 * Binds ResponseItems to Object, so each element is untyped.
 */
package com.brivemex.sdk.api.services.parking.response.validation;

import com.brivemex.sdk.api.common.ResponseItems;

public class AvailableShopsResponse extends ResponseItems<Object> {
}
