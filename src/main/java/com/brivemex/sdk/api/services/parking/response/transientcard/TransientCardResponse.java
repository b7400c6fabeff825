/*
 * Binds ResponseItem to TransientCardDTO, the same item type as BookingResponse.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

import com.brivemex.sdk.api.common.ResponseItem;

public class TransientCardResponse extends ResponseItem<TransientCardDTO> {
}
