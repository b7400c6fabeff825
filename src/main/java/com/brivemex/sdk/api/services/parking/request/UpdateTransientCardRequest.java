/*
 * Holds ticket bytes and an exit time, either possibly null, set once with no getters.
 */
package com.brivemex.sdk.api.services.parking.request;

public class UpdateTransientCardRequest {

  private byte[] binaryData;
  private Integer timeToExitInMinutes;

  public UpdateTransientCardRequest(byte[] binaryData, Integer timeToExitInMinutes) {
    this.binaryData = binaryData;
    this.timeToExitInMinutes = timeToExitInMinutes;
  }
}
