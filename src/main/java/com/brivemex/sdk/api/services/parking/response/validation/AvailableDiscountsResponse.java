/*
 * Binds ResponseItem to a single AvailableDiscountsDTO item.
 */
package com.brivemex.sdk.api.services.parking.response.validation;

import com.brivemex.sdk.api.common.ResponseItem;

public class AvailableDiscountsResponse extends ResponseItem<AvailableDiscountsDTO> {
}
