/*
 * Wraps one id string, set once in the constructor, with no accessors.
 */
package com.brivemex.sdk.api.services.parking.request;

public class ConvertSeasonalRequest {

  private String id;

  public ConvertSeasonalRequest(String id) {
    this.id = id;
  }
}
