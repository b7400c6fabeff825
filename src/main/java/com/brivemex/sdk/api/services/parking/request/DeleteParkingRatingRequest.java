/*
 * Wraps one site id, read back through getJwSiteId rather than getSiteId.
 */
package com.brivemex.sdk.api.services.parking.request;

public class DeleteParkingRatingRequest {

  private String siteId;

  public DeleteParkingRatingRequest(String siteId) {
    this.siteId = siteId;
  }

  public String getJwSiteId() {
    return siteId;
  }
}
