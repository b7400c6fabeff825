/*
 * A BluePass beacon created from a MAC address and a payment area record.
 */
package com.bririno.bluepass.ble;

/**
 * A payment area beacon.
 */
public class BeaconDevice extends BPBeaconBP {

  public BeaconDevice(String macAddress, PaymentAreaScanRecord scanRecord) {
    super(macAddress, scanRecord);
  }
}
