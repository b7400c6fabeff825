/*
 * Binds ResponseItem to one SeasonalDTO, the reply of getSeasonal.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.brivemex.sdk.api.common.ResponseItem;

public class SeasonalResponse extends ResponseItem<SeasonalDTO> {
}
