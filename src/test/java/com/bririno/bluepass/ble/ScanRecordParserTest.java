/*
 * Robolectric tests that turn raw advertisement bytes into scan records and beacons.
 * Advertisements are written as hex text and converted by hex; bluePass fills a brand byte and a
 * device-type byte into one fixed template. BPBeaconSample parses bytes into its scanRecord,
 * ScanRecordParser.parse does so directly, and BeaconClassifier turns a sample into a BPBeacon or
 * null and hands beacons to its listeners.
 */
package com.bririno.bluepass.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririno.bluepass.ble.inspect.BeaconClassifier;
import com.bririno.bluepass.ble.inspect.BeaconInspector;
import com.bririno.bluepass.core.BPBrandType;
import com.bririno.bluepass.core.BPDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the scanner makes of an advertisement: a BluePass record, a proximity-beacon record, or an
 * UNKNOWN record that the providers drop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanRecordParserTest {
  private static final String MAC = "AA:BB:CC:DD:EE:01";

  /**
   * Trimmed first, because a leading space would otherwise yield an empty first token that
   * parseInt rejects. After that, any run of spaces or line breaks separates tokens. The byte cast
   * wraps values above 7F, so FF becomes -1.
   */
  private static byte[] hex(String s) {
    String[] parts = s.trim().split("\\s+");
    byte[] out = new byte[parts.length];
    for (int i = 0; i < parts.length; i++)
      out[i] = (byte) Integer.parseInt(parts[i], 16);
    return out;
  }

  /** Flags, then BP data: -59 dBm, lane 1, GATE, v3, brand, type, code "ABCD", dispenser 1. */
  private static byte[] bluePass(String brand, String deviceType) {
    // Each argument must be exactly one two-digit hex token, or every byte after it shifts out of
    // the template's fixed layout.
    return hex("02 01 06 14 FF 59 00 42 50 C5 01 00 03 " + brand + " " + deviceType
               + " 04 41 42 43 44 01 00 00 00");
  }

  @Test
  public void bluePassGateBecomesAConnectableBeacon() {
    // The -60 given here differs from the -59 asserted as measuredPower below, so the measured
    // power comes from the advertisement bytes, not from this argument.
    BPBeaconSample sample = new BPBeaconSample(bluePass("01", "00"), MAC, -60);

    BPScanRecordBP rec = (BPScanRecordBP) sample.scanRecord;
    assertEquals(BPScanRecord.ScanRecordType.BLUEPASS_GATE, rec.type);
    assertEquals(BPBrandType.ZEAG, rec.brandType);
    assertEquals(BPDeviceType.WAY_IN, rec.deviceType);
    assertEquals("ABCD", new String(rec.installationCode));
    assertEquals(1, rec.dispenderId);
    assertEquals(-59, rec.measuredPower);
    // The stored bytes begin at the template's 59 00 42 50 run rather than at its first byte, so
    // the record keeps only the part from there on.
    assertArrayEquals(hex("59 00 42 50"), Arrays.copyOf(rec.scanRecord, 4));

    // The classifier wraps the record in a BPBeaconBP whose park carries the record's installation
    // code and brand.
    BPBeacon beacon = new BeaconClassifier().toBeacon(sample);
    assertTrue(beacon instanceof BPBeaconBP);
    BPBeaconBP bp = (BPBeaconBP) beacon;
    assertEquals("ABCD", bp.park.getInstallationCode());
    assertEquals(BPBrandType.ZEAG, bp.park.getBrandType());
  }

  @Test
  public void proximityBeaconRecord() {
    byte[] adv = hex("02 01 06 1A FF 4C 00 02 15"
                     + " E2 C5 6D B5 DF FB 48 D2 B0 60 D0 F5 A7 10 96 E0"
                     + " 80 01 00 2A C5");

    // The advertisement goes straight to the parser, with no sample or MAC, and must come back as
    // an IBeaconScanRecord.
    BPScanRecord parsed = ScanRecordParser.parse(adv);

    assertTrue(parsed instanceof IBeaconScanRecord);
    IBeaconScanRecord rec = (IBeaconScanRecord) parsed;
    assertEquals(BPScanRecord.ScanRecordType.IBEACON, rec.type);
    assertEquals(UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0"), rec.uuid);
    // 0x8001 is 32769, above the signed 16-bit range, so this checks that major is read unsigned
    // rather than sign-extended to a negative value.
    assertEquals(0x8001, rec.major);
    assertEquals(42, rec.minor);
    assertEquals(-59, rec.measuredPower);
  }

  @Test
  public void unknownBrandHasNoParkAndRejectedDeviceTypeIsUnknown() {
    // Brand 7 still parses, as UNKNOWN, but gives no park, so the beacon is not a BPBeaconBP.
    BPBeaconSample unknownBrand = new BPBeaconSample(bluePass("07", "00"), MAC, -60);
    assertEquals(BPBrandType.UNKNOWN, ((BPScanRecordBP) unknownBrand.scanRecord).brandType);
    assertNull(new BeaconClassifier().toBeacon(unknownBrand));

    // Device type 2 rejects the record: an UNKNOWN one keeping the whole advertisement.
    byte[] adv = bluePass("01", "02");
    BPScanRecord rejected = ScanRecordParser.parse(adv);
    assertEquals(BPScanRecord.ScanRecordType.UNKNOWN, rejected.type);
    // A measured power of -1 and the entire advertisement in scanRecord mark a rejected record,
    // unlike a BP record, which keeps only the bytes from its data run on.
    assertEquals(-1, rejected.measuredPower);
    assertArrayEquals(adv, rejected.scanRecord);
  }

  @Test
  public void classifierHandsItsBeaconsToTheListenersAdded() {
    final List<BPBeacon> heard = new ArrayList<>();
    // The listener appends every beacon it receives to heard, so the list's size counts
    // deliveries.
    final BeaconInspector.BeaconListener listener = heard::add;
    final BPBeaconSample sample = new BPBeaconSample(bluePass("01", "00"), MAC, -60);
    // An anonymous BeaconClassifier subclass whose instance initializer makes these calls in
    // order. The second sample arrives after removeListener, so the single entry in heard shows
    // that removal stops delivery.
    new BeaconClassifier() {{
      addListener(listener);
      handleSample(sample);
      removeListener(listener);
      handleSample(sample);
    }};

    assertEquals(1, heard.size());
    assertTrue(heard.get(0) instanceof BPBeaconBP);
  }

  @Test
  public void beaconsOfOneMacAreOneInASet() {
    BeaconClassifier classifier = new BeaconClassifier();
    // Two samples from one MAC with different third arguments (-60 and -70) produce beacons that a
    // HashSet counts once, so equality and hashing ignore that difference.
    assertEquals(1, new HashSet<>(Arrays.asList(
        classifier.toBeacon(new BPBeaconSample(bluePass("01", "00"), MAC, -60)),
        classifier.toBeacon(new BPBeaconSample(bluePass("01", "00"), MAC, -70)))).size());
  }
}
