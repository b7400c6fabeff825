package com.bririno.bluepass.ble;

/**
 * The record of a payment area beacon (device type PAYMENT_AREA_BT).
 */
public class PaymentAreaScanRecord extends BPScanRecordBP {

  public PaymentAreaScanRecord() {
    super(ScanRecordType.BLUEPASS_PAYMENT_AREA_BT);
  }
}
