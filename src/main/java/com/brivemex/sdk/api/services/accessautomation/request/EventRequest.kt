/*
 * Carries the body of event creation and update calls.
 */
package com.brivemex.sdk.api.services.accessautomation.request

import com.brivemex.sdk.api.services.accessautomation.response.CourseDTO
import com.brivemex.sdk.api.services.accessautomation.response.EventDTO

/**
 * id defaults to null for new events, and on update it also supplies the path id. withNotification
 * defaults to false.
 */
data class EventRequest(
    val id: String? = null,
    val maintainers: ArrayList<String>,
    val device: String?,
    val dateBegin: String,
    val dateEnd: String,
    val eventType: EventDTO.EventType,
    val notes: String?,
    val title: String,
    val location: CourseDTO.LocationDTO?,
    val withNotification: Boolean = false
)
