package com.bririno.bluepass.ble;

import com.bririno.bluepass.utils.BPUtils;

import java.util.Arrays;
import java.util.UUID;

/**
 * A proximity beacon record (0x02 0x15 after the company id). scanRecord holds the whole
 * advertisement.
 */
public class IBeaconScanRecord extends BPScanRecord {

  public UUID uuid;
  public int  major;
  public int  minor;

  private IBeaconScanRecord() {
    super(ScanRecordType.IBEACON);
  }

  /**
   * The caller has checked the 0x02 0x15 at bytes 7 and 8 and a length of at least 30. UUID at
   * 9..24, major at 25..26 and minor at 27..28 (big-endian, unsigned), measured power at 29
   * (signed dBm).
   */
  public static BPScanRecord parse(byte[] scanRecord) {
    IBeaconScanRecord sr = new IBeaconScanRecord();
    sr.scanRecord = scanRecord;
    sr.uuid = BPUtils.computeUuid(Arrays.copyOfRange(scanRecord, 9, 25));
    sr.major = ((scanRecord[25] & 0xFF) << 8) | (scanRecord[26] & 0xFF);
    sr.minor = ((scanRecord[27] & 0xFF) << 8) | (scanRecord[28] & 0xFF);
    sr.measuredPower = scanRecord[29];
    return sr;
  }
}
