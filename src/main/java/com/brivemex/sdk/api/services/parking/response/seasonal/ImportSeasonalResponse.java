/*
 * Binds ResponseItems to ImportSeasonalDTO, the reply to importSeasonal.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.brivemex.sdk.api.common.ResponseItems;

public class ImportSeasonalResponse extends ResponseItems<ImportSeasonalDTO> {
}
