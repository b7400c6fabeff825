/*
 * Exposes create, list, update and delete for events by building a Retrofit call on the event
 * endpoint, passing the resulting Single through the session manager's retry wrapper and then the
 * shared intercept step. The bearer token comes from the factory base class. Kotlin evaluates it
 * when each method runs, and it is sent as the Authorization header.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.accessautomation.endpoint.EventEndPoint
import com.brivemex.sdk.api.services.accessautomation.request.EventRequest
import com.brivemex.sdk.api.services.accessautomation.response.EventDTO
import com.brivemex.sdk.api.services.accessautomation.response.EventsPaginatedResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

/**
 * Every call is wrapped in withSessionRetry with checkSessionFirst = true and then intercept().
 * Keep that order when adding endpoints.
 */
class EventService : RetrofitServiceFactory<EventEndPoint>(), EventServiceDao {

    /**
     * Sends the request as the POST body. The reply is the common Response type, not event data.
     */
    override fun createEvent(request: EventRequest): Single<Response> =
        SessionManager.instance
            .withSessionRetry(checkSessionFirst = true,
                single = getService(EventEndPoint::class.java)
                    .postEvent(bearerToken, request))
            .intercept()

    /**
     * Forwards every filter unchanged, with dateStart becoming the dateBegin query. Retrofit
     * leaves out null queries, so getEvents(null, null, null, null, 2, 20) requests
     * smartaccess/events?page=2&pageSize=20.
     */
    override fun getEvents(dateStart: String?, dateEnd: String?, type: EventDTO.EventType?, deviceId: String?, page: Int?, pageSize: Int?): Single<EventsPaginatedResponse> =
        SessionManager.instance
            .withSessionRetry(checkSessionFirst = true,
                single = getService(EventEndPoint::class.java)
                    .getEvents(bearerToken, dateStart, dateEnd, type, deviceId, page, pageSize))
            .intercept()

    /**
     * The path id is taken from request.id, so the same object names the event to replace and
     * carries its new content.
     */
    override fun updateEvent(request: EventRequest): Single<Response> =
        SessionManager.instance
            .withSessionRetry(checkSessionFirst = true,
                single = getService(EventEndPoint::class.java)
                    .putEvent(bearerToken, request.id, request))
            .intercept()

    /**
     * Only the event id is sent, with no request body.
     */
    override fun deleteEvent(eventId: String): Single<Response> =
        SessionManager.instance
            .withSessionRetry(checkSessionFirst = true,
                single = getService(EventEndPoint::class.java)
                    .deleteEvent(bearerToken, eventId))
            .intercept()
}
