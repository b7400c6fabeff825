package com.brivemex.sdk.api.services.parking.response.transientcard;

/**
 * A ticket detail's status: its issue, and its validation by an operator.
 */
public enum TicketDetailStateDTO {
    ISSUED,
    VALIDATED
}
