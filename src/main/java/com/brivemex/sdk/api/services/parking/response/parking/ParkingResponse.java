/*
 * Binds ResponseItem to one ParkingDTO for single-parking lookups.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import com.brivemex.sdk.api.common.ResponseItem;

public class ParkingResponse extends ResponseItem<ParkingDTO> {
}
