/*
 * Pairs an email with a parking id, set once by the constructor.
 */
package com.brivemex.sdk.api.services.parking.request;

import com.google.gson.annotations.SerializedName;

/**
 * Named like the ImportSeasonalDTO that answers it.
 */
public class ImportSeasonalElementRequest {

  private String email;
  /**
   * Serialized under the JSON name parking instead of the field name.
   */
  @SerializedName("parking")
  private String jwParkingId;

  public ImportSeasonalElementRequest(String email, String jwParkingId) {
    this.email = email;
    this.jwParkingId = jwParkingId;
  }
}
