/*
 * Declares the event calls of the access automation service as RxJava Singles: create, update and
 * delete resolve to the bare Response, while listing is filtered and paginated.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.accessautomation.request.EventRequest
import com.brivemex.sdk.api.services.accessautomation.response.EventDTO
import com.brivemex.sdk.api.services.accessautomation.response.EventsPaginatedResponse
import io.reactivex.Single

interface EventServiceDao {

    fun createEvent(request: EventRequest): Single<Response>

    /**
     * Dates are passed as strings, and every filter may be null.
     */
    fun getEvents(dateStart: String?, dateEnd: String?, type: EventDTO.EventType?, deviceId: String?, page: Int?, pageSize: Int?): Single<EventsPaginatedResponse>

    fun updateEvent(request: EventRequest): Single<Response>

    fun deleteEvent(eventId: String): Single<Response>

}
