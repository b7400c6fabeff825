/*
 * Watches the BluePass beacons a provider reports and turns on that provider's platform restarter
 * once any of them has gone unseen for more than one second. start schedules a check every 200 ms
 * and fills the tracked set from the beacon map of BPStaticConf.BEACON_PROVIDER. After that, the
 * listener callbacks add and remove beacons by MAC. The restarter stays on until the last tracked
 * beacon disappears or stop is called. All of this state is guarded by the instance lock.
 */
package com.bririno.bluepass.ble.providers;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.utils.BPLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BeaconRestartTriggerer implements BPBeaconProvider.BPBeaconProviderListener {

    /**
     * Keyed by MAC, so a beacon reported again replaces the earlier entry.
     */
    private HashMap<String, BPBeacon> beaconsByMac;
    private BleBeaconProvider provider;

    public BeaconRestartTriggerer(BleBeaconProvider provider) {
        this.provider = provider;
        beaconsByMac = new HashMap<>();
    }

    private synchronized void addBeacon(BPBeacon beacon) {
        beaconsByMac.put(beacon.getBluetoothDeviceMac(), beacon);
    }

    /**
     * An unknown MAC changes nothing. Removing the last beacon is the only thing, apart from stop,
     * that turns the restarter off.
     */
    private synchronized void removeBeacon(String mac) {
        if (beaconsByMac.remove(mac) == null) {
            return;
        }

        if (beaconsByMac.isEmpty()) stopRestarter();
    }

    /**
     * True while the provider's restarter is on. checkBeaconTimeouts then skips its scan.
     */
    private boolean restarting;

    /**
     * Compares each lastSeenNanos with elapsedRealtimeNanos against 1000000000 ns, which is 1 s. A
     * beacon last seen 1.2 s ago gives 1200000000, which is over the limit and starts the
     * restarter. One stale beacon is enough, and entries of -1 are logged and skipped.
     */
    private synchronized void checkBeaconTimeouts() {
        if (restarting) return;

        for (BPBeacon beacon : beaconsByMac.values()) {
            long last = beacon.getLastSeenNanos();
            if (last == -1) {
                BPLog.mainLogger.error("-1 lastSeenNanos for " + beacon);
                continue;
            }

            BPLog.mainLogger.debug("Seen " + last + ", diff is " + (SystemClock.elapsedRealtimeNanos() - last));
            if (SystemClock.elapsedRealtimeNanos() - last > 1000000000) {
                startRestarter();
                return;
            }
        }
    }

    private synchronized void startRestarter() {
        if (restarting) return;

        provider.startPlatformScan();
        restarting = true;
        BPLog.mainLogger.info("Restarter started.");
    }

    private synchronized void stopRestarter() {
        if (!restarting) return;

        provider.stopPlatformScan();
        restarting = false;
        BPLog.mainLogger.info("Restarter stopped. Beacons in provider: " + provider.getBeaconMap() + ".");
    }

    //= Interface
    private Timer restartTimer;

    /**
     * Does nothing unless start ran. It cancels the checks, forgets every tracked beacon and turns
     * the restarter off.
     */
    public synchronized void stop() {
        if (restartTimer == null) return;

        BPLog.mainLogger.info("Stopping triggerer...");
        restartTimer.cancel();
        restartTimer = null;
        beaconsByMac.clear();
        stopRestarter();
    }

    public synchronized void start(Context context) {
        if (restartTimer != null) return;

        BPLog.mainLogger.info("Starting triggerer...");

        restartTimer = new Timer();
        // The check runs on the timer thread every 200 ms, first 200 ms after the start.
        restartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkBeaconTimeouts();
            }
        }, 200, 200);

        // Track the BluePass beacons the provider already knows about.
        java.util.Map<String, BPBeacon> beaconMap = BPStaticConf.BEACON_PROVIDER.getBeaconMap();
        for (BPBeacon b : beaconMap.values()) {
            if (b.isBluePass()) {
                addBeacon(b);
            }
        }
    }

    //= BPBeaconProviderListener

    @Override
    public BPBeaconProvider.BPBeaconProviderPriority getPriority() {
        // This listener asks the provider for background priority.
        return BPBeaconProvider.BPBeaconProviderPriority.P_BACKGROUND;
    }

    @Override
    public synchronized void onBeaconAppeared(BPBeacon beacon) {
        // Only BluePass beacons are tracked. Disappearances are passed on by MAC without this
        // check, and removeBeacon ignores MACs it never held.
        if (!beacon.isBluePass()) return;
        addBeacon(beacon);
    }

    @Override
    public synchronized void onBeaconDisappeared(BPBeacon beacon) {
        removeBeacon(beacon.getBluetoothDeviceMac());
    }

    @Override
    public void onBeaconEstRssiChanged(BPBeacon beacon) {
    }

    @Override
    public synchronized void onBeaconSample(BPBeaconSample beaconSample) {
    }

    @Override
    public void onScanResult(ScanResult result) {
    }

    @Override
    public void onScanFailed(BPAccessController.BPScanFailure failure) {
    }
}
