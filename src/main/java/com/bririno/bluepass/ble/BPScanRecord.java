package com.bririno.bluepass.ble;

/**
 * A parsed advertisement. For a BluePass record scanRecord holds the manufacturer data from the
 * company id on; otherwise it holds the whole advertisement.
 */
public class BPScanRecord {

  public enum ScanRecordType {
    UNKNOWN, BLUEPASS_GATE, BLUEPASS_PAYMENT_AREA_BT, IBEACON
  }

  public ScanRecordType type;
  public byte[]         scanRecord;
  public int            measuredPower;

  public BPScanRecord(ScanRecordType type) {
    this.type = type;
  }

  public boolean isHostStatusSupported() {
    return false;
  }

  public boolean isTitleValidationSupported() {
    return false;
  }
}
