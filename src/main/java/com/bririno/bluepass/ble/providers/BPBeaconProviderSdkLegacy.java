/*
 * Scans for BLE advertisements through the older BluetoothAdapter.startLeScan API and passes each
 * usable one to handleSample as a BPBeaconSample. doStartScanning looks up the adapter, starts the
 * scan and starts a 5 s timer that calls expireStaleBeacons. doStopScanning turns off the
 * restarter, then stops the scan and the expiry timer. startPlatformScan and stopPlatformScan
 * switch a restarter that stops and restarts the scan every 500 ms, but only on API 23 and below.
 * The inherited adapter field is shared by all of these under the provider's lock.
 */
package com.bririno.bluepass.ble.providers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecord;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.utils.BPLog;

import java.util.Timer;
import java.util.TimerTask;

public class BPBeaconProviderSdkLegacy extends BleBeaconProvider {

    /**
     * Gives one callback object that startLeScan and stopLeScan both receive, so a stop refers to
     * the same scan that was started.
     */
    private class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] advertisementData) {
            handleLeScan(device, rssi, advertisementData);
        }
    }
    private LeScanCallbackAdapter scanCallback = new LeScanCallbackAdapter();
    /**
     * Drops devices with a null MAC and advertisements whose parsed record type is UNKNOWN,
     * logging both. Every other sample goes to handleSample.
     */
    private void handleLeScan(BluetoothDevice device, int rssi, byte[] advertisementData) {

        String mac = device.getAddress();
        if (mac == null) {
            BPLog.mainLogger.warn("Android provided a device with null mac.");
            return;
        }

        BPBeaconSample sample = new BPBeaconSample(advertisementData, mac, rssi);
        if (sample.scanRecord.type == BPScanRecord.ScanRecordType.UNKNOWN) {
            BPLog.mainLogger.warn("Android provided a ScanResult with a unknown type. Discarding...");
            return;
        }

        handleSample(sample);
    }

    //= Scanner restarter

    private Timer restartTimer;
    /**
     * Each tick stops the scan and starts it again with the same callback. It runs under the
     * provider lock, so it cannot run between doStopScanning's steps. If startLeScan returns
     * false, UNKNOWN is reported. An IllegalStateException is reported as BT_OFF and any other
     * exception as UNKNOWN.
     */
    private TimerTask createRestartTask() {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (BPBeaconProviderSdkLegacy.this) {
                    // doStopScanning sets adapter to null, so a tick that runs after a stop does
                    // nothing.
                    if (adapter == null) return;

                    BPAccessController.BPScanFailure failure = null;
                    try {
                        BPLog.mainLogger.debug("Restarting scan...");
                        adapter.stopLeScan(scanCallback);
                        if (!adapter.startLeScan(scanCallback)) {
                            handleScanFailure(BPAccessController.BPScanFailure.UNKNOWN);
                        }
                        // Returning here skips the failure report below; a false start has already
                        // been reported just above.
                        return;
                    }catch(IllegalStateException e) {
                        BPLog.mainLogger.warn("Failed to restart scan.", e);
                        failure = BPAccessController.BPScanFailure.BT_OFF;
                    }catch(Exception e) {
                        BPLog.mainLogger.warn("Failed to restart scan.", e);
                        failure = BPAccessController.BPScanFailure.UNKNOWN;
                    }

                    handleScanFailure(failure);
                }
            }
        };
    }

    private Timer expiryTimer;

    @Override
    public synchronized void startPlatformScan() {
        // A second call while the restarter is on would create a second Timer, so it is ignored.
        if (restartTimer != null) {
            return;
        }

        BPLog.mainLogger.info("Starting restart task...");
        TimerTask restartTask = createRestartTask();
        restartTimer = new Timer();
        // Restarts every 500 ms only up to API 23; later platforms throttle frequent scan starts.
        // Above that, a non-null restartTimer just marks the restarter as on.
        if (Build.VERSION.SDK_INT <= 23) restartTimer.schedule(restartTask, 500, 500);
    }

    @Override
    public void stopPlatformScan() {
        // Does nothing when the restarter is off, which lets doStopScanning call this in every
        // case.
        if (restartTimer == null) {
            return;
        }

        BPLog.mainLogger.info("Stopping restart task...");
        restartTimer.cancel();
        restartTimer = null;
    }

    @Override
    protected synchronized boolean doStartScanning(Context context, Object scanClient) throws RuntimeException {

        BPLog.mainLogger.info("doStartScanning()");

        // adapter is stored for the restarter and for doStopScanning. A false return leaves no
        // expiry timer running.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            BPLog.mainLogger.warn("Failed to start scan. Bt not enabled.");
            return false;
        }

        if (!adapter.startLeScan(scanCallback)) {
            BPLog.mainLogger.warn("Failed to start BLE scan.");
            return false;
        }

        // expireStaleBeacons runs on the timer thread every 5 s, first 5 s after the start.
        expiryTimer = new Timer();
        expiryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                expireStaleBeacons();
            }
        }, 5000, 5000);

        return true;
    }

    @Override
    protected synchronized void doStopScanning(Object scanClient) {

        BPLog.mainLogger.info("doStopScanning()");

        // The restarter is cancelled before adapter is cleared. A tick already waiting for the
        // lock then finds adapter null and returns.
        stopPlatformScan();

        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
            adapter = null;
        }

        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    /**
     * startLeScan takes no scan settings, so a priority change has nothing to apply here.
     */
    @Override
    protected void resetScannerPriority(BPBeaconProvider.BPBeaconProviderPriority priority) {
        // nop
    }

}
