/*
 * Wraps one id string, fixed at construction with no accessor.
 */
package com.brivemex.sdk.api.services.parking.request;

public class ValidateBookingRequest {

  private String id;

  public ValidateBookingRequest(String id) {
    this.id = id;
  }
}
