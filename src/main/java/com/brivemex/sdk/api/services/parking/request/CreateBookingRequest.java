/*
 * Data holder for a new booking with no setters or getters. Its values come only from the
 * protected constructor, which CreateBookingRequestBuilder in the same package calls.
 */
package com.brivemex.sdk.api.services.parking.request;

public class CreateBookingRequest {

  private String siteId = "";
  private String areaId = "";
  private Integer places = 1;
  private Long entryDate;
  private Long exitDate;

  /**
   * The field defaults are overwritten here, so a null argument stays null.
   */
  protected CreateBookingRequest(final String siteId,
                              final String areaId, final Integer places,
                              final Long entryDate, final Long exitDate) {
    this.siteId = siteId;
    this.areaId = areaId;
    this.places = places;
    this.entryDate = entryDate;
    this.exitDate = exitDate;
  }
}
