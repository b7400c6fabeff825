/*
 * Binds ResponseItems to EventDTO elements for event list replies.
 */
package com.brivemex.sdk.api.services.parking.response.events;

import com.brivemex.sdk.api.common.ResponseItems;

public class EventsResponse extends ResponseItems<EventDTO> {
}
