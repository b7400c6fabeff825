/*
 * Declares no fields or methods, so it holds no data.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

public class PayPalDetailsDTO {
}
