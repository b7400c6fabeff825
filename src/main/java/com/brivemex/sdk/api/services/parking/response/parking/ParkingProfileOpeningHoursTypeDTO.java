/*
 * An enum with no constants, so only null can hold this type.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

public enum ParkingProfileOpeningHoursTypeDTO {
}
