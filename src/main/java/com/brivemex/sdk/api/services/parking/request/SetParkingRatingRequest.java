/*
 * Wraps only a site id, set once at construction, which getJwSiteId returns.
 */
package com.brivemex.sdk.api.services.parking.request;

public class SetParkingRatingRequest {

  private String siteId;

  public SetParkingRatingRequest(String siteId) {
    this.siteId = siteId;
  }

  public String getJwSiteId() {
    return siteId;
  }
}
