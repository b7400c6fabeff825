package com.bririno.bluepass.ble;

/**
 * A raw sample with the smoothed RSSI and the distance estimated from it.
 */
public class FilteredSample {

  public BPBeaconSample sample;
  public double         rssi;
  public double         distanceM;

  public FilteredSample(BPBeaconSample sample, double rssi, double distanceM) {
    this.sample = sample;
    this.rssi = rssi;
    this.distanceM = distanceM;
  }
}
