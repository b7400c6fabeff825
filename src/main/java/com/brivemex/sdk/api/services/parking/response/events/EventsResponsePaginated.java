/*
 * Binds ResponsePaginatedItems to EventDTO, the reply of the site event search.
 */
package com.brivemex.sdk.api.services.parking.response.events;

import com.brivemex.sdk.api.common.ResponsePaginatedItems;

public class EventsResponsePaginated extends ResponsePaginatedItems<EventDTO> {
}
