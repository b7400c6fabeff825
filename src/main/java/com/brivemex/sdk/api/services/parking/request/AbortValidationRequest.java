/*
 * Wraps one ticket identifier, fixed at construction and exposed by no getter.
 */
package com.brivemex.sdk.api.services.parking.request;

public class AbortValidationRequest {

  private String ticketIdentifier;

  public AbortValidationRequest(String ticketIdentifier) {
    this.ticketIdentifier = ticketIdentifier;
  }
}
