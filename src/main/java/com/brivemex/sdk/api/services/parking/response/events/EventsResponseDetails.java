/*
 * Binds ResponseItem to one EventDTO, as returned by getEventsById.
 */
package com.brivemex.sdk.api.services.parking.response.events;

import com.brivemex.sdk.api.common.ResponseItem;

public class EventsResponseDetails extends ResponseItem<EventDTO> {
}
