/*
 * Declares no fields or methods; an instance carries no data.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

public class CostDTO {
}
