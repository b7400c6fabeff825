/*
 * Binds ResponseItems to AreaDTO elements, the reply of getAreas.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import com.brivemex.sdk.api.common.ResponseItems;

public class AreasResponse extends ResponseItems<AreaDTO> {
}
