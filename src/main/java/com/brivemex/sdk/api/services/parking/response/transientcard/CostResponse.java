/*
 * Binds ResponseItem to CostDTO, the reply of getTransientCardCost.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

import com.brivemex.sdk.api.common.ResponseItem;

public class CostResponse extends ResponseItem<CostDTO> {
}
