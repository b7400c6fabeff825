package com.brivemex.sdk.api.services.parking.request;

/**
 * JWSiteId is a public field so that Kotlin reads it under that name.
 */
public class AskToBuySeasonalRequest {

  public String JWSiteId;

  public AskToBuySeasonalRequest(String JWSiteId) {
    this.JWSiteId = JWSiteId;
  }
}
