/*
 * Holds a site id and a product profile id for a seasonal purchase, and exposes only the site id
 * through a getter.
 */
package com.brivemex.sdk.api.services.parking.request;

public class BuySeasonalRequest {

  private String siteId;
  private long productProfileId;

  public BuySeasonalRequest(String siteId, long productProfileId) {
    this.siteId = siteId;
    this.productProfileId = productProfileId;
  }

  public String getJwSiteId() {
    return siteId;
  }
}
