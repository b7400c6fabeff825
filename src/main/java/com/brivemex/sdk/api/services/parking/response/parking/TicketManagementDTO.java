/*
 * Implements Serializable yet declares no fields or methods at all.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import java.io.Serializable;

public class TicketManagementDTO implements Serializable {
}
