/*
 * Robolectric tests for the BPBeaconProviderSdkLollipop provider and the shared gate manager.
 * Before each test a real scan starts on a shadow adapter that is switched on with location
 * permissions granted. The test then takes the ScanCallback the provider registered and feeds it
 * ScanResults built from hex strings through hear. After each test the scan stops and the gate
 * manager's clients are removed. The gate tests also push samples into the shared
 * BPStaticConf.BEACON_PROVIDER before they add a scan client.
 */
package com.bririno.bluepass.ble.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.utils.BPUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Which beacons the scan keeps: BluePass advertisements of a known device type, while they are
 * heard; how they group into gates and sort by estimated RSSI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconProviderTest {
  /**
   * An advertisement as one unbroken hex string of 48 characters, which hear reads two characters
   * per byte into 24 bytes.
   */
  private static final String WAY_IN = "02010614FF59004250C50100030100044142434401000000";
  /** WAY_IN with device type 2. */
  private static final String DEVICE_TYPE_2 = "02010614FF59004250C50100030102044142434401000000";

  /**
   * JUnit makes a new test object for each test method, so every test gets a fresh provider.
   */
  private final BPBeaconProviderSdkLollipop provider = new BPBeaconProviderSdkLollipop();
  /**
   * A listener that does nothing; the tests read the provider and gate manager directly. Its
   * background priority is what startScanning receives.
   */
  private final BPBeaconProvider.BPBeaconProviderListener listener = new BPBeaconProvider.BPBeaconProviderListener() {
    @Override public void onBeaconAppeared(BPBeacon beacon) { }
    @Override public void onBeaconDisappeared(BPBeacon beacon) { }
    @Override public void onBeaconSample(BPBeaconSample sample) { }
    @Override public void onBeaconEstRssiChanged(BPBeacon beacon) { }
    @Override public void onScanFailed(BPAccessController.BPScanFailure failure) { }
    @Override public void onScanResult(ScanResult result) { }
    @Override public BPBeaconProvider.BPBeaconProviderPriority getPriority() {
      return BPBeaconProvider.BPBeaconProviderPriority.P_BACKGROUND;
    }
  };
  /**
   * Set in startScanning from the shadow LE scanner; hear calls it directly in place of the system
   * delivering results.
   */
  private ScanCallback scan;
  /**
   * A singleton, so its state outlives one test unless stopScanning removes the clients.
   */
  private final BeaconGateManager gates = BeaconGateManager.getInstance();

  @Before
  public void startScanning() {
    Application app = RuntimeEnvironment.getApplication();
    // Permissions and adapter state are set before startScanning, whose result must be true for
    // the setup to pass.
    shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    assertTrue(provider.startScanning(app, listener));
    // Takes the first registered callback; if none was registered, next() throws
    // NoSuchElementException and setup fails.
    scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
  }

  @After
  public void stopScanning() {
    provider.stopScanning(listener);
    // Runs after every test on the singleton, whatever clients that test added.
    gates.removeScanClient(null);
  }

  private void hear(String mac, String advertising) {
    // Two hex characters per byte, so an odd-length string loses its last character; for example
    // the 48-character WAY_IN gives 24 bytes.
    byte[] bytes = new byte[advertising.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) Integer.parseInt(advertising.substring(2 * i, 2 * i + 2), 16);
    // The result carries RSSI -60 and the current elapsed-realtime time, so ShadowSystemClock
    // advances move later results forward.
    ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
        ScanRecord.parseFromBytes(bytes), -60, SystemClock.elapsedRealtimeNanos());
    // Called synchronously on the test thread, so the provider has handled the result before hear
    // returns.
    scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
  }

  @Test
  public void unknownDeviceTypeIsNotKept() {
    hear("AA:BB:CC:00:00:01", WAY_IN);
    hear("AA:BB:CC:00:00:02", DEVICE_TYPE_2);

    // Only the first MAC is a key: the device-type-2 advertisement never reaches the beacon map.
    assertEquals(Collections.singleton("AA:BB:CC:00:00:01"), provider.getBeaconMap().keySet());
  }

  @Test
  public void beaconUnheardForMoreThanFiveSecondsExpires() {
    hear("AA:BB:CC:00:00:01", WAY_IN);
    // The first beacon is heard at 0 s and the second at 3 s. After these advances the clock reads
    // 5.001 s, so the first beacon is 5.001 s old and the second 2.001 s old, and only the first
    // is past five seconds.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    hear("AA:BB:CC:00:00:02", WAY_IN);
    ShadowSystemClock.advanceBy(Duration.ofMillis(2001));

    provider.expireStaleBeacons();

    assertEquals(Collections.singleton("AA:BB:CC:00:00:02"), provider.getBeaconMap().keySet());
  }

  /** The shared provider already knows these WAY_IN beacons of one gate, as another client heard them. */
  private void known(String... macs) {
    // Each MAC must survive the test provider's filter, or get(mac) returns null and the next line
    // throws NullPointerException.
    for (String mac : macs) {
      hear(mac, WAY_IN);
      ((BleBeaconProvider) BPStaticConf.BEACON_PROVIDER).handleSample(provider.getBeaconMap().get(mac).getLastSample());
    }
  }

  @Test
  public void beaconsOfOneGateMakeOneGate() {
    known("AA:BB:CC:00:00:01", "AA:BB:CC:00:00:02");
    assertTrue(gates.addScanClient(RuntimeEnvironment.getApplication(), "client"));

    // The two WAY_IN beacons differ only by MAC, so they group into one gate holding both.
    assertEquals(1, gates.getGates().size());
    assertEquals(2, gates.getGates().get(0).countBeacons());
  }

  @Test
  public void aSecondScanClientKeepsTheGates() {
    known("AA:BB:CC:00:00:01");
    assertTrue(gates.addScanClient(RuntimeEnvironment.getApplication(), "first"));
    List<BPGate> before = gates.getGates();

    assertTrue(gates.addScanClient(RuntimeEnvironment.getApplication(), "second"));
    // Adding a second client must keep the gates: the list afterwards equals the one read after
    // the first client.
    assertEquals(before, gates.getGates());
  }

  /**
   * An anonymous subclass that pins getEstimatedRssi to a fixed value, so sorting can be tested
   * without samples.
   */
  private static BPBeacon withEstimatedRssi(String mac, final double rssi) {
    return new BPBeacon(mac, BPBeacon.BeaconType.UNKNOWN) {
      @Override public synchronized double getEstimatedRssi() { return rssi; }
    };
  }

  @Test
  public void closeEstimatedRssisSortStrongestFirst() {
    BPBeacon a = withEstimatedRssi("AA:BB:CC:00:00:01", -60.0);
    BPBeacon b = withEstimatedRssi("AA:BB:CC:00:00:02", -60.3);
    BPBeacon c = withEstimatedRssi("AA:BB:CC:00:00:03", -60.6);

    // The input order is b, c, a and strongest, meaning least negative, comes first, giving a, b,
    // c. The values are only 0.3 apart, so a comparison on whole decibels would tie a and b at -60
    // and could not be counted on for this order.
    assertEquals(Arrays.asList(a, b, c), BPUtils.computeBeaconsByEstRssi(Arrays.asList(b, c, a)));
  }
}
