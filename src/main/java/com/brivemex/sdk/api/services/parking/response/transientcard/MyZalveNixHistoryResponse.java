/*
 * Binds ResponsePaginatedItems to MyZalveNixHistoryItemDTO for the paged history call.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

import com.brivemex.sdk.api.common.ResponsePaginatedItems;

public class MyZalveNixHistoryResponse extends ResponsePaginatedItems<MyZalveNixHistoryItemDTO> {
}
