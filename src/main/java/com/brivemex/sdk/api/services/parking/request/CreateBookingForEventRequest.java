/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.brivemex.sdk.api.services.parking.request;

public class CreateBookingForEventRequest {
}
