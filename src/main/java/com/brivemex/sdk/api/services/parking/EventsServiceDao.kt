/*
 * Declares event calls returning RxJava Singles, wrapping events as a list, a single item, or a
 * paginated list depending on the call.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.request.SetFiltersSearchEvents
import com.brivemex.sdk.api.services.parking.response.events.EventsResponse
import com.brivemex.sdk.api.services.parking.response.events.EventsResponseDetails
import com.brivemex.sdk.api.services.parking.response.events.EventsResponsePaginated
import io.reactivex.Single

interface EventsServiceDao {

    fun getEventsByFilteres(setFiltersSearchEvents: SetFiltersSearchEvents): Single<EventsResponse>

    fun getEventsById(id: String): Single<EventsResponseDetails>

    /**
     * Kotlin allows null for startDate and endDate but not for page or pageSize.
     */
    fun getEventsSearchBySite(siteId: String, startDate: Long?, endDate: Long?, page: Int, pageSize: Int): Single<EventsResponsePaginated>

}
