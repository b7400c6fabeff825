/*
 * Carries the fields of one intervention as a request body, reusing the intervention type, status,
 * component and travel types nested in InterventionDTO.
 */
package com.brivemex.sdk.api.services.accessautomation.request

import com.brivemex.sdk.api.services.accessautomation.response.InterventionDTO

/**
 * Only maintainer, customer, device and customerTraining are fixed after construction; all other
 * fields can be reassigned. Only customer, failuresAnomalies, report and notes accept null. The
 * dates are plain strings whose format is not checked here.
 */
data class InterventionRequest(
    val maintainer: String,
    val customer: String?,
    val device: String,
    var dateBegin: String,
    var dateEnd: String,
    var interventionType: InterventionDTO.InterventionType,
    var warrantyStatus: Boolean,
    var installationStatusBefore: InterventionDTO.InstallationStatus,
    var installationStatusAfter: InterventionDTO.InstallationStatus,
    var customerPresent: Boolean,
    var failuresAnomalies: String?,
    var report: String?,
    var notes: String?,
    var components: List<InterventionDTO.ComponentDTO>,
    val customerTraining: Boolean,
    var interventionStatus: InterventionDTO.InterventionStatus,
    var travelOutward: InterventionDTO.TravelDateDTO,
    var travelReturn: InterventionDTO.TravelDateDTO,
)
