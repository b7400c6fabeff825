/*
 * Searches events by filter, by id, and by site within an optional date window with paging. Each
 * method builds EventsApi through createService and passes the inherited bearerToken with its
 * arguments. It wraps that request with SessionManager.withSessionRetry and applies intercept.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.EventsApi
import com.brivemex.sdk.api.services.parking.request.SetFiltersSearchEvents
import com.brivemex.sdk.api.services.parking.response.events.EventsResponse
import com.brivemex.sdk.api.services.parking.response.events.EventsResponseDetails
import com.brivemex.sdk.api.services.parking.response.events.EventsResponsePaginated
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

/**
 * All three calls send the token and pass true to the session retry, with no unauthenticated
 * fallback.
 */
internal class EventsServiceImpl : RetrofitServiceFactory<EventsApi>(),
                                     EventsServiceDao {

    override
    fun getEventsByFilteres(setFiltersSearchEvents: SetFiltersSearchEvents): Single<EventsResponse> {
        // The filter object is sent as the caller built it. No field is checked or defaulted here.
        return SessionManager.withSessionRetry(
            true,
            createService(EventsApi::class.java).searchEvents(
                bearerToken, setFiltersSearchEvents)
        ).intercept()
    }

    override
    fun getEventsById(id: String): Single<EventsResponseDetails> {
        // The id goes to getEvent unchanged, and an empty id is not rejected here.
        return SessionManager.withSessionRetry(
            true,
            createService(EventsApi::class.java).getEvent(
                bearerToken, id)
        ).intercept()
    }

    override fun getEventsSearchBySite(
        siteId: String,
        startDate: Long?,
        endDate: Long?,
        page: Int,
        pageSize: Int
    ): Single<EventsResponsePaginated> {
        // startDate and endDate are nullable Long values passed through as they are, so a null
        // bound is left for getSiteEvents to handle. page and pageSize are forwarded without
        // checks.
        return SessionManager.withSessionRetry(
            true,
            createService(EventsApi::class.java).getSiteEvents(
                bearerToken, siteId, startDate, endDate, page, pageSize)
        ).intercept()
    }

}
