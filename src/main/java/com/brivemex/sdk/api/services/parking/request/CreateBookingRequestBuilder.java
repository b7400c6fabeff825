/*
 * Fluent builder that collects booking fields and passes them to the CreateBookingRequest
 * constructor, with each setter returning the builder for chaining. Nothing is validated: unset
 * dates reach the request as null, places defaults to 1, and the ids default to empty strings.
 */
package com.brivemex.sdk.api.services.parking.request;

public class CreateBookingRequestBuilder {

  private String areaId = "";
  private String jwParkingId = "";
  private Integer places = 1;
  private Long entryDate;
  private Long exitDate;

  public CreateBookingRequest build() {
    // The parking id set through setJWParkingId becomes the request's siteId. The argument order
    // here must match the constructor's order of siteId, areaId, places, entryDate, exitDate.
    return new CreateBookingRequest(jwParkingId, areaId, places, entryDate, exitDate);
  }

  public CreateBookingRequestBuilder setAreaId(String areaId) {
    this.areaId = areaId;
    return this;
  }

  public CreateBookingRequestBuilder setEntryDate(Long entryDate) {
    this.entryDate = entryDate;
    return this;
  }

  public CreateBookingRequestBuilder setExitDate(Long exitDate) {
    this.exitDate = exitDate;
    return this;
  }

  public CreateBookingRequestBuilder setJWParkingId(String parkingId) {
    this.jwParkingId = parkingId;
    return this;
  }

  public CreateBookingRequestBuilder setPlaces(Integer places) {
    this.places = places;
    return this;
  }

}
