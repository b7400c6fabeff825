/*
 * Declares no constants, so only null can be held as this type.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

public enum StateDTO {
}
