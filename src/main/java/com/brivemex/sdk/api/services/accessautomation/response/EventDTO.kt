/*
 * Holds one event with required begin and end date strings and an event type, plus an optional id,
 * device, notes, location and title.
 */
package com.brivemex.sdk.api.services.accessautomation.response

import java.io.Serializable

data class EventDTO(
        val id: String?,
        val dateBegin: String,
        val dateEnd: String,
        val device: DeviceDTO?,
        val eventType: EventType,
        val notes: String?,
        val location: CourseDTO.LocationDTO?,
        val title: String?
) : Serializable {
    enum class EventType {
        WARRANTY, PERIODIC_CHECKUP, INTERVENT, COURSE, GENERIC
    }

    /**
     * Declared in the class body, so equals, hashCode, toString and copy ignore it, and a copy
     * starts out false.
     */
    var endTime: Boolean = false
}
