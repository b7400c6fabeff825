/*
 * Request for a parking search around a coordinate, with the radius and booking dates grouped into
 * nested objects that the constructor fills.
 */
package com.brivemex.sdk.api.services.parking.request;

public class ParkingSearchWithFilterRequest {

  private double latitude;
  private double longitude;
  /**
   * Initialised at declaration so the constructor can write into it. Only to is set, so from keeps
   * 0.0.
   */
  private Radius radius = new Radius();
  private BookingDates bookingDates = new BookingDates();

  public ParkingSearchWithFilterRequest(double latitude, double longitude, int radiusTo,
                                        Long entryDate, Long exitDate) {
    this.latitude = latitude;
    this.longitude = longitude;
    // The int radiusTo is widened to double here.
    this.radius.to = radiusTo;
    this.bookingDates.entryDate = entryDate;
    this.bookingDates.exitDate = exitDate;
  }

  public class Radius {

    private double from;
    private double to;
  }

  public class BookingDates {

    private Long entryDate;
    private Long exitDate;
  }
}
