/*
 * Holds one reading of a beacon's advertisement (RSSI, time seen, MAC and parsed scan record) and
 * derives a distance from measured power and RSSI. Each constructor fills these fields from a
 * different source and parses the raw bytes through ScanRecordParser.
 */
package com.bririno.bluepass.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.altbeacon.beacon.Beacon;

public class BPBeaconSample {

  public BPScanRecord scanRecord;
  public int          measuredPower;
  public double       distanceM;
  public int          rssi;
  public long         lastSeenNanos;
  public String       mac;

  @TargetApi(21)
  public BPBeaconSample(ScanResult scanResult) {
    rssi = scanResult.getRssi();
    lastSeenNanos = scanResult.getTimestampNanos();
    mac = scanResult.getDevice().getAddress();
    parseScanRecord(scanResult.getScanRecord().getBytes());
    // Prefers the measured power inside a parsed record and falls back to the advertisement's TX
    // power level; Integer.MIN_VALUE marks it unknown and gives a distance of -1.
    measuredPower = scanRecord != null ? scanRecord.measuredPower : scanResult.getScanRecord()
        .getTxPowerLevel();
    distanceM = measuredPower == Integer.MIN_VALUE ? -1 : recomputeDistance(measuredPower, rssi);
  }

  public BPBeaconSample(Beacon beacon) {
    rssi = beacon.getRssi();
    lastSeenNanos = System.currentTimeMillis();
    measuredPower = beacon.getTxPower();
    distanceM = beacon.getDistance();
    mac = beacon.getBluetoothAddress();
    parseScanRecord(beacon.getScanRecord());
  }

  public BPBeaconSample(byte[] scanRecord, String mac, int rssi) {
    this.rssi = rssi;
    this.mac = mac;
    lastSeenNanos = SystemClock.elapsedRealtimeNanos();
    // These defaults mean unknown; they are replaced only when the bytes parse into a record.
    this.measuredPower = Integer.MIN_VALUE;
    this.distanceM = -1;
    parseScanRecord(scanRecord);
    if (scanRecord == null || this.scanRecord == null)
      return;

    measuredPower = this.scanRecord.measuredPower;
    distanceM = recomputeDistance(measuredPower, rssi);
  }

  private void parseScanRecord(byte[] scanRecord) {
    this.scanRecord = ScanRecordParser.parse(scanRecord);
  }

  public static float recomputeDistance(int measuredPower, double currentRssi) {
    if (currentRssi == 0 || measuredPower == Integer.MIN_VALUE)
      return -1.0f; // if we cannot determine accuracy, return unknown

    // Example: measured power -59 and RSSI -65 give a ratio of 1.10, hence 0.89976 * 1.10^7.7095 +
    // 0.111 ≈ 2.01 m; RSSI -50 gives a ratio of 0.85 and 0.85^10 ≈ 0.19 m.
    double ratio = currentRssi * 1.0 / measuredPower;
    if (ratio < 1.0) {
      return (float) Math.pow(ratio, 10);
    } else {
      double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
      return (float) accuracy;
    }
  }
}
