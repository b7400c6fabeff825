/*
 * Binds ResponsePaginatedItems to ValidationDTO for paged validation listings.
 */
package com.brivemex.sdk.api.services.parking.response.validation;

import com.brivemex.sdk.api.common.ResponsePaginatedItems;

public class AvailableValidationsResponse extends ResponsePaginatedItems<ValidationDTO> {
}
