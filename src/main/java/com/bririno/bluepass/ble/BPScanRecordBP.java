/*
 * Parses the raw advertisement bytes of a BLUEPASS device into a typed record. parseScanRecord
 * walks the advertisement's length-type fields and hands the first manufacturer-specific field to
 * parseManufacturerData. That method reads the fields in order, picks one of two layouts depending
 * on whether a "BP" marker is present, and builds either a PaymentAreaScanRecord or a plain
 * BPScanRecordBP. A malformed byte raises ScanRecordParser.ScanRecordException, while an
 * advertisement without a manufacturer field yields null. The parsed protocol version then decides
 * which optional features the record supports.
 */
package com.bririno.bluepass.ble;

import com.bririno.bluepass.core.BPBrandType;
import com.bririno.bluepass.core.BPDeviceType;
import com.bririno.bluepass.utils.BPLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BPScanRecordBP extends BPScanRecord {

  public BPScanRecordBP() {
    super(ScanRecordType.BLUEPASS_GATE);
  }

  public BPScanRecordBP(ScanRecordType type) {
    super(type);
  }

  public BPBrandType            brandType;
  public byte[]                 installationCode;
  public int                    protocolVersion;
  public BPBeaconBP.BeaconClass deviceClass;
  public BPDeviceType           deviceType;
  public int                    dispenderId;
  public int                    laneNumber;

  /**
   * Bounds-checked read that turns a short record into a ScanRecordException instead of an
   * ArrayIndexOutOfBoundsException.
   */
  private static byte byteAt(byte[] sr, int index) throws Exception {
    if (index < 0 || index >= sr.length)
      throw new ScanRecordParser.ScanRecordException("Manufacturer data is too short.");

    return sr[index];
  }

  /**
   * Returns a copy of length bytes starting at start, or null for a negative length or one running
   * past the end; callers turn null into an exception.
   */
  private static byte[] parseArray(byte[] sr, int start, int length) {
    if (length < 0) {
      BPLog.mainLogger.warn("Array has invalid length " + length + ".");
      return null;
    }
    if(sr.length < start + length) {
      BPLog.mainLogger.warn("Array has length " + length + " but sr is too short.");
      return null;
    }

    return Arrays.copyOfRange(sr, start, start + length);
  }

  private static BPScanRecord parseManufacturerData(byte[] sr) throws Exception {
    int i = 0;
    // Offsets in the current layout: 0-1 company id, 2-3 "BP", 4 power, 5 lane, 6 class, 7
    // version, 8 brand, 9 device type, 10 code length, then the code and a 4-byte dispenser id.
    // The deprecated layout drops the marker, lane and class, so with a 3-byte code its dispenser
    // id sits at 10-13.
    if (byteAt(sr, i++) != 89 || byteAt(sr, i++) != 0) {
      throw new ScanRecordParser.ScanRecordException("Invalid company id.");
    }

    BPBeaconBP.BeaconClass deviceClass;
    // Records without the "BP" marker use the deprecated layout
    boolean deprecatedMfgData = byteAt(sr, i) != 'B' || byteAt(sr, i + 1) != 'P';
    if (!deprecatedMfgData)
      i += 2;

    byte measuredPowerLevel = byteAt(sr, i++);
    byte laneNum = 0;
    if (!deprecatedMfgData)
      laneNum = byteAt(sr, i++);
    if (deprecatedMfgData)
      deviceClass = BPBeaconBP.BeaconClass.GATE;
    else
      deviceClass = BPBeaconBP.BeaconClass.fromCode(byteAt(sr, i++));
    if (deviceClass == null)
      throw new ScanRecordParser.ScanRecordException("Invalid device class.");

    byte protocolVersion = byteAt(sr, i++);
    BPBrandType brandType = BPBrandType.fromId(byteAt(sr, i++));
    if (brandType == null) {
      throw new ScanRecordParser.ScanRecordException("Invalid brand type found.");
    }
    BPDeviceType deviceType = BPDeviceType.fromId(byteAt(sr, i++));
    if (deviceType == null) {
      throw new ScanRecordParser.ScanRecordException("Invalid device type.");
    }
    // Read as a signed byte, so a length of 128 or more is negative and parseArray rejects it.
    byte installationCodeLen = byteAt(sr, i++);
    byte[] installationCode = parseArray(sr, i, installationCodeLen);
    if (installationCode == null) {
      throw new ScanRecordParser.ScanRecordException("Invalid installation code.");
    }
    i += installationCodeLen;
    byte[] dispenserIdBytes = parseArray(sr, i, 4);
    if (dispenserIdBytes == null) {
      throw new ScanRecordParser.ScanRecordException("Invalid dispenser id.");
    }
    BPScanRecordBP bpScanRecord;
    switch (deviceType) {
      case PAYMENT_AREA_BT:
        bpScanRecord = new PaymentAreaScanRecord();
        break;
      default:
        bpScanRecord = new BPScanRecordBP();
    }
    bpScanRecord.scanRecord = sr;
    bpScanRecord.brandType = brandType;
    bpScanRecord.deviceType = deviceType;
    bpScanRecord.protocolVersion = protocolVersion;
    bpScanRecord.measuredPower = measuredPowerLevel;
    bpScanRecord.installationCode = installationCode;
    // Decoded little-endian, so the bytes 01 00 00 00 give 1.
    bpScanRecord.dispenderId = ByteBuffer.wrap(dispenserIdBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    // The deprecated layout has no lane byte, so its dispenser id doubles as the lane number.
    bpScanRecord.laneNumber = deprecatedMfgData ? bpScanRecord.dispenderId : laneNum;
    bpScanRecord.deviceClass = deviceClass;

    return bpScanRecord;
  }

  public static BPScanRecord parseScanRecord(byte[] scanRecord) throws Exception {
    if (scanRecord == null)
      return null;

    int currentPos = 0;
    int fieldLength;
    // Each field is a length byte followed by that many bytes of type and data; a zero or negative
    // length ends the walk.
    while (currentPos < scanRecord.length && (fieldLength = scanRecord[currentPos]) > 0) {
      if (currentPos + 1 >= scanRecord.length)
        break;

      int fieldType = scanRecord[currentPos + 1];
      switch (fieldType) {
        // The field type is read as a sign-extended int, so a 0xFF type byte becomes -1, and the
        // cast makes the case constant match it.
        case (byte) 0xFF:
          // Copies the field's data after the type byte. Only the first manufacturer field is
          // parsed, and its result is returned even if later fields exist.
          byte[] manuData = Arrays.copyOfRange(scanRecord, currentPos + 2, currentPos + fieldLength
                                                                           + 1);
          return parseManufacturerData(manuData);
        default:
          break;
      }

      currentPos += fieldLength + 1;
    }
    return null; // No BP packet found.
  }

  @Override
  public boolean isHostStatusSupported() {
    // Host status needs protocol version 3 or higher, and title validation below needs 2 or
    // higher.
    return protocolVersion > 2;
  }

  @Override
  public boolean isTitleValidationSupported() {
    return protocolVersion > 1;
  }

  @Override
  public String toString() {
    String installationCode;
    try {
      installationCode = new String(this.installationCode, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      installationCode = null;
    }

    return "{lane: " + laneNumber + ", type: " + deviceType.name() + ", installationCode: "
           + (installationCode == null ? "NULL" : installationCode) + " - " + brandType.name()
           + "}";
  }
}
