/*
 * Mutable, serializable set of search filters made up of a coordinate, a radius, booking dates,
 * free text and a distance type, each set through a plain setter. The nested Radius and
 * BookingDates are static and Serializable themselves, so the whole object can be serialized. Both
 * nested objects start as fresh instances, so unset values within them read as zero rather than
 * null.
 */
package com.brivemex.sdk.api.services.parking.request;

import java.io.Serializable;

public class SetFiltersSearchEvents implements Serializable {

  private double latitude;
  private double longitude;
  private Radius radius = new Radius();
  private BookingDates bookingDates = new BookingDates();
  private String search;
  private String distanceType;

  public void setBookingDates(BookingDates bookingDates) {
    this.bookingDates = bookingDates;
  }

  public void setDistanceType(String distanceType) {
    this.distanceType = distanceType;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  /**
   * Passing null replaces the default Radius instance.
   */
  public void setRadius(Radius radius) {
    this.radius = radius;
  }

  public void setSearch(String search) {
    this.search = search;
  }

  public static class BookingDates implements Serializable {

    /**
     * Primitive longs, so an unset date is 0 rather than null, unlike in
     * ParkingSearchWithFilterRequest.
     */
    private long entryDate;
    private long exitDate;

    public void setEntryDate(long entryDate) {
      this.entryDate = entryDate;
    }

    public void setExitDate(long exitDate) {
      this.exitDate = exitDate;
    }
  }

  public static class Radius implements Serializable {

    private int from;
    private int to;

    public void setFrom(int from) {
      this.from = from;
    }

    public void setTo(int to) {
      this.to = to;
    }
  }
}
