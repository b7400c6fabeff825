/*
 * Stand-in for the phone's Bluetooth radio and the air around it (part of the host stand-in, see
 * Host), on Robolectric's shadows: the adapter goes on or off with the ACTION_STATE_CHANGED
 * broadcasts the platform sends; beacons (see BeaconPeripheral) advertise to the scans the app
 * started through ShadowBluetoothLeScanner, when they come and again each second while the host
 * runs the looper, until they are gone; GATT links up are listed by the BluetoothManager. The
 * phone's Bluetooth is on when the app starts.
 */
package com.zalvenix.operator.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPStaticConf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

final class BluetoothRadio {

    private static final long ADVERTISING_MILLIS = 1000;

    private final Context context;
    private final Map<String, BeaconPeripheral> beacons = new LinkedHashMap<>();
    private final Set<BluetoothDevice> linked = new LinkedHashSet<>();
    private long advertised;

    BluetoothRadio(Context context) {
        this.context = context;
        freshProcess();
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
    }

    /**
     * Robolectric keeps one class loader for the tests of a run, so the BLE library's singletons
     * would carry an earlier app run into this one; an app starts in a fresh process, so they are
     * put back as a fresh process has them (no controller yet, the provider idle and never reset).
     */
    private static void freshProcess() {
        BPBeaconProvider provider = BPStaticConf.BEACON_PROVIDER;
        provider.clearListeners();
        provider.stopScanning(null);
        Timer resetTimer = ReflectionHelpers.getField(provider, "resetTimer");
        if (resetTimer != null) {
            resetTimer.cancel();
            ReflectionHelpers.setField(provider, "resetTimer", null);
        }
        ReflectionHelpers.setField(provider, "lastResetTime", 0L);
        ReflectionHelpers.setStaticField(BPAccessController.class, "m_instance", null);
    }

    /** "on" or "off": through the turning state, a broadcast for each change. */
    void power(String onOff) {
        boolean on = onOff.trim().equals("on");
        int from = adapter().getState();
        int to = on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        if (from != to) {
            change(from, on ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF);
            change(adapter().getState(), to);
        }
    }

    private void change(int from, int to) {
        shadowOf(adapter()).setState(to);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from)
                .putExtra(BluetoothAdapter.EXTRA_STATE, to));
    }

    /** {@code <mac> <rssi> <advertising hex> [power] [refuses]} */
    void beacon(String args) {
        String[] words = args.trim().split("\\s+");
        byte power = 0;
        boolean refuses = false;
        for (int i = 3; i < words.length; i++) {
            if (words[i].equals("refuses")) {
                refuses = true;
            } else {
                power = Byte.parseByte(words[i]);
            }
        }
        BeaconPeripheral beacon = new BeaconPeripheral(this, adapter().getRemoteDevice(words[0]),
                Integer.parseInt(words[1]), hex(words[2]), power, refuses);
        beacons.put(words[0], beacon);
        advertise(beacon);
    }

    void gone(String mac) {
        beacons.remove(mac.trim());
    }

    /** Called while the host runs the looper: every beacon advertises once a second. */
    void advertise() {
        long now = SystemClock.elapsedRealtime();
        if (now - advertised >= ADVERTISING_MILLIS) {
            advertised = now;
            for (BeaconPeripheral beacon : new ArrayList<>(beacons.values())) {
                advertise(beacon);
            }
        }
    }

    private void advertise(BeaconPeripheral beacon) {
        if (!adapter().isEnabled()) {
            return;
        }
        ScanResult result = beacon.advertisement();
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getActiveScans())) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A GATT link came up or went down: BluetoothManager.getConnectionState reports it. */
    void linkChanged(BluetoothDevice device, boolean up) {
        if (up) {
            linked.add(device);
        } else {
            linked.remove(device);
        }
        ShadowBluetoothManager.reset();
        ShadowBluetoothManager manager = shadowOf((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE));
        for (BluetoothDevice d : linked) {
            manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, d);
        }
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
