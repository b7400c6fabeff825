/*
 * Wraps one site id, which getJwSiteId returns under a different name than the field.
 */
package com.brivemex.sdk.api.services.parking.request;

public class AddRemoveParkingFromFavouritesRequest {

  private String siteId;

  public AddRemoveParkingFromFavouritesRequest(String siteId) {
    this.siteId = siteId;
  }

  public String getJwSiteId() {
    return siteId;
  }
}
