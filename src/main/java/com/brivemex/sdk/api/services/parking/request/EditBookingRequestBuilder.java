/*
 * Fluent builder for EditBookingRequest that holds booking fields and hands them over in build().
 * The setters return the builder and perform no checks, so an unset ticket id reaches the request
 * as an empty string and unset dates reach it as null.
 */
package com.brivemex.sdk.api.services.parking.request;

public class EditBookingRequestBuilder {

  private String areaId = "";
  private String ticketId = "";
  private String jwParkingId = "";
  private Integer places = 1;
  private Long entryDate;
  private Long exitDate;

  public EditBookingRequest build() {
    // The ticket id goes first as the booking id, and the parking id becomes siteId. This order
    // must match the EditBookingRequest constructor.
    return new EditBookingRequest(ticketId, jwParkingId, areaId, places, entryDate, exitDate);
  }

  public EditBookingRequestBuilder setAreaId(String areaId) {
    this.areaId = areaId;
    return this;
  }

  public EditBookingRequestBuilder setEntryDate(Long entryDate) {
    this.entryDate = entryDate;
    return this;
  }

  public EditBookingRequestBuilder setExitDate(Long exitDate) {
    this.exitDate = exitDate;
    return this;
  }

  public EditBookingRequestBuilder setJWParkingId(String parkingId) {
    this.jwParkingId = parkingId;
    return this;
  }

  public EditBookingRequestBuilder setJwTicketId(String ticketId) {
    this.ticketId = ticketId;
    return this;
  }

  public EditBookingRequestBuilder setPlaces(Integer places) {
    this.places = places;
    return this;
  }
}
