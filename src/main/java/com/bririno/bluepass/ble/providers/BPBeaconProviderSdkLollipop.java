/*
 * Scans for BLE through BluetoothLeScanner on API 21 and later. Each result goes to
 * notifyScanResult and then, once parsed as a BPBeaconSample, to handleSample. resetScanner
 * restarts the scan with the scan mode of computeCurrentPriority when that priority changes.
 * scheduleResetIfNeeded keeps restarts at least 15 s apart by putting later ones on a one-shot
 * timer. doStartScanning obtains the scanner and asks for the first reset. pause, resume, the 500
 * ms restarter and the expiry timer all share scanner, currentPriority and paused under the
 * instance lock.
 */
package com.bririno.bluepass.ble.providers;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecord;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.utils.BPLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(21)
public class BPBeaconProviderSdkLollipop extends BleBeaconProvider {

    private BluetoothLeScanner scanner;

    private class ScanResultCallback extends android.bluetooth.le.ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The raw result reaches listeners before parsing, so they see it even when
            // handleScanResult later discards it.
            notifyScanResult(result);
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // resetScanner sets the report delay to 0, so results come one at a time through
            // onScanResult; batches are only logged.
            BPLog.mainLogger.trace("onBatchScanResults: " + results + ".");
        }

        /**
         * Any error code, known or not, is logged and reported to listeners as UNKNOWN.
         */
        @Override
        public void onScanFailed(int errorCode) {

            // every error is fatal, we don't go lenient.

            String msg = null;
            switch (errorCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    msg = "Scanner failed: SCAN_FAILED_ALREADY_STARTED."; break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    msg = "Scanner failed: SCAN_FAILED_APPLICATION_REGISTRATION_FAILED."; break;
                case SCAN_FAILED_INTERNAL_ERROR:
                    msg = "Scanner failed: SCAN_FAILED_INTERNAL_ERROR."; break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    msg = "Scanner failed: SCAN_FAILED_FEATURE_UNSUPPORTED."; break;
                default:
                    msg = "Unrecognized error."; break;
            }
            BPLog.mainLogger.warn(msg);

            notifyScanFailure(BPAccessController.BPScanFailure.UNKNOWN);
        }
    }

    private ScanResultCallback scanCallback = new ScanResultCallback();
    /**
     * null means no scan is running at a known priority. doStartScanning, doStopScanning and pause
     * set it to null so that the next resetScanner restarts even when the priority is the same.
     */
    private BPBeaconProvider.BPBeaconProviderPriority currentPriority = null;
    private Timer restartTimer;
    /**
     * Wall-clock milliseconds of the last real restart. Its start value of 0 makes the first check
     * reset at once.
     */
    private long lastResetTime = 0;

    protected BPBeaconProviderSdkLollipop() {

    }

    /**
     * The restarter uses a forced reset, which restarts the scan even when the priority has not
     * changed.
     */
    private TimerTask createRestartTask() {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (BPBeaconProviderSdkLollipop.this) {
                    if (scanner == null) {
                        return;
                    }

                    BPAccessController.BPScanFailure failure = null;
                    try {
                        BPLog.mainLogger.debug("Restarting scan...");
                        resetScanner(true);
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

    private Timer resetTimer;

    /**
     * If the last reset was, say, 6000 ms ago, the timer fires after 15000 - 6000 + 2000 = 11000
     * ms, which is 17 s after that reset. Only one timer is pending at a time. Calls made while it
     * waits add nothing and rely on its reset.
     */
    private synchronized void scheduleResetIfNeeded() {
        BPLog.mainLogger.debug("BPBeaconProviderSdkLollipop.start() called");

        long now = System.currentTimeMillis();
        long diff = now - lastResetTime;

        // Reset now if the last reset is older than 15 seconds, otherwise schedule one.
        if (diff > 15000) resetScanner(false);

        else {
            if (resetTimer == null) {
                BPLog.mainLogger.debug("BPBeaconProviderSdkLollipop.start() -> scheduling reset...");
                resetTimer = new Timer();
                resetTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread, under the provider lock. With force false it
                        // does nothing if the priority is unchanged by then. The timer then ends.
                        synchronized (BPBeaconProviderSdkLollipop.this) {
                            resetScanner(false);
                            resetTimer.cancel();
                            resetTimer = null;
                        }
                    }
                }, 15000 - diff + 2000);
            }
        }
    }

    /**
     * Returns without action when there is no scanner, Bluetooth is off, the priority is unchanged
     * and force is false, or the scan is paused. Otherwise it stops the running scan, records the
     * new priority and starts again with report delay 0 and that priority's scan mode, then stamps
     * lastResetTime. Every caller shown holds the provider lock.
     */
    private void resetScanner(boolean force) {
        if (scanner == null) {
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }

        BPBeaconProvider.BPBeaconProviderPriority priority = computeCurrentPriority();
        if (priority == currentPriority && !force) {
            return;
        }

        // pause already set currentPriority to null, so after resume the priority check above
        // always sees a change and the scan restarts.
        if (paused) {
            return;
        }

        scanner.stopScan(scanCallback);

        // don't forget to update global priority.
        currentPriority = priority;

        BPLog.mainLogger.debug("BPBeaconProviderSdkLollipop.resetScanner() called with priority = " + currentPriority.name());
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setReportDelay(0)
                .setScanMode(currentPriority.mode);
        ScanSettings settings = builder.build();

        // With null filters every advertisement is reported, and handleScanResult does the
        // filtering.
        scanner.startScan(null, settings, scanCallback);
        lastResetTime = System.currentTimeMillis();
    }

    private Timer expiryTimer;
    /**
     * Set by pause and cleared by resume. While true, resetScanner starts nothing.
     */
    private boolean paused = false;

    @Override
    public synchronized void startPlatformScan() {
        if (restartTimer != null) {
            return;
        }

        BPLog.mainLogger.info("Starting restart task...");
        TimerTask restartTask = createRestartTask();
        restartTimer = new Timer();
        // As in the legacy provider, repeated restarts happen only up to API 23. Above that, a
        // non-null restartTimer only marks the restarter as on.
        if (Build.VERSION.SDK_INT <= 23) restartTimer.schedule(restartTask, 500, 500);
    }

    @Override
    public synchronized void stopPlatformScan() {
        if (restartTimer == null) {
            return;
        }

        BPLog.mainLogger.info("Stopping restart task...");
        restartTimer.cancel();
        restartTimer = null;
    }

    @Override
    protected synchronized boolean doStartScanning(Context context, Object scanClient) throws RuntimeException {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            BPLog.mainLogger.warn("Failed to start scan. Bt not enabled.");
            return false;
        }

        // The scanner is kept for later resets. Clearing currentPriority makes the first reset
        // start the scan whatever the priority.
        scanner = adapter.getBluetoothLeScanner();

        currentPriority = null;

        // Schedule the reset.
        scheduleResetIfNeeded();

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
        if (scanner == null) {
            return;
        }

        if (scanner != null) {
            // Errors from stopping are ignored so that scanner and the expiry timer are still
            // cleared.
            try {
                stopPlatformScan();
                currentPriority = null;
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                // Stop callback may fail, ignore.
            }

            scanner = null;
        }

        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }

        BPLog.mainLogger.info("Beacon provider stopped.");
    }

    /**
     * Results with a null MAC are logged and dropped, while an UNKNOWN record type is dropped
     * silently. The rest reach handleSample under the provider lock.
     */
    private synchronized void handleScanResult(ScanResult result) {

        if (result.getDevice().getAddress() == null) {
            BPLog.mainLogger.warn("Android provided a ScanResult with a null mac. Discarding...");
            return;
        }

        BPBeaconSample sample = new BPBeaconSample(result);
        if (sample.scanRecord.type == BPScanRecord.ScanRecordType.UNKNOWN) return;
        handleSample(sample);
    }

    public synchronized void pause() {

        // paused and the cleared priority are set before the early returns. This way a later
        // resume restarts the scan even if there was no scanner or Bluetooth was off at pause
        // time.
        paused = true;

        currentPriority = null;

        if (this.scanner == null) {
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }

        this.scanner.stopScan(scanCallback);
        // Hands any queued results to scanCallback after the stop.
        this.scanner.flushPendingScanResults(scanCallback);
    }

    public synchronized void resume() {

        // Goes through scheduleResetIfNeeded, so resuming within 15 s of the last reset delays the
        // restart.
        paused = false;

        if (this.scanner == null) {
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }

        scheduleResetIfNeeded();
    }

    @Override
    protected synchronized void resetScannerPriority(BPBeaconProvider.BPBeaconProviderPriority priority) {

        // Same priority as the running scan, nothing to do.
        if (priority == currentPriority) {
            return;
        }

        scheduleResetIfNeeded();
    }
}
