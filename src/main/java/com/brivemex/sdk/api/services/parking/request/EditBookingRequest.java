/*
 * Data holder for changing an existing booking. It is created through the package-private
 * constructor that EditBookingRequestBuilder calls, and only the booking id has a getter.
 */
package com.brivemex.sdk.api.services.parking.request;

public class EditBookingRequest {

  private final String ticketId;
  private String siteId = "";
  private String areaId = "";
  private Integer places = 1;
  private Long entryDate;
  private Long exitDate;

  /**
   * The bookingId argument is stored as ticketId, which getJwBookingId returns.
   */
  EditBookingRequest(String bookingId, final String siteId,
                     final String areaId, final Integer places,
                     final Long entryDate, final Long exitDate) {
    this.ticketId = bookingId;
    this.siteId = siteId;
    this.areaId = areaId;
    this.places = places;
    this.entryDate = entryDate;
    this.exitDate = exitDate;
  }

  public String getJwBookingId() {
    return ticketId;
  }
}
