/*
 * Declares no members, so an instance carries no data.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

public class AccessIdentifierDTO {
}
