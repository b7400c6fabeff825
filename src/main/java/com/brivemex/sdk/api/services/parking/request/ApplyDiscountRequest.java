/*
 * Holds the five values of a discount request, all set once by the constructor with no getters,
 * with mediaType typed by the parking MediaType enum.
 */
package com.brivemex.sdk.api.services.parking.request;

import com.brivemex.sdk.api.services.parking.MediaType;

/**
 * note may be null; Gson then leaves it out of the body.
 */
public class ApplyDiscountRequest {

  private String ticketIdentifier;
  private String discountId;
  private String shopId;
  private MediaType mediaType;
  private String note;

  /**
   * Arguments are stored as given; none is checked for null here.
   */
  public ApplyDiscountRequest(String ticketIdentifier, String discountId, String shopId,
                              MediaType mediaType, String note) {
    this.ticketIdentifier = ticketIdentifier;
    this.discountId = discountId;
    this.shopId = shopId;
    this.mediaType = mediaType;
    this.note = note;
  }
}
