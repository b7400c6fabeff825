/*
 * Round-trip test for BPTitle. It builds a BPBeaconBP from an advertisement byte array, parses a
 * title byte array against that beacon, and requires getData to return the same bytes.
 */
package com.bririno.bluepass.core;

import static org.junit.Assert.assertArrayEquals;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecordBP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BPTitleTest {
  private static final String MAC = "AA:BB:CC:DD:EE:01";

  /** Success, transient, +1 h, 0x12345678 s (LSB first), 2 payload bytes: getData gives them back. */
  @Test
  public void parsedTitleIsWrittenBackAsRead() throws Exception {
    // The same bytes as the bluePass template in ScanRecordParserTest, filled with brand 01 and
    // device type 00.
    byte[] adv = new byte[] {2, 1, 6, 0x14, (byte) 0xFF, 0x59, 0, 0x42, 0x50, (byte) 0xC5, 1, 0, 3, 1, 0,
        4, 0x41, 0x42, 0x43, 0x44, 1, 0, 0, 0};
    BPBeaconBP bp = new BPBeaconBP(MAC, (BPScanRecordBP) new BPBeaconSample(adv, MAC, -60).scanRecord);
    byte[] data = new byte[] {(byte) 0xFF, 1, 4, 0x78, 0x56, 0x34, 0x12, 2, (byte) 0xAA, (byte) 0xBB};

    // assertArrayEquals compares contents, so getData may return a new array as long as every byte
    // matches.
    assertArrayEquals(data, new BPTitle(data, bp).getData());
  }
}
