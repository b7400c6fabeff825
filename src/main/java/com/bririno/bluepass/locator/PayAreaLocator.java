/*
 * Tracks which payment beacons are within payAreaDistance metres and reports enter, exit and
 * update events to a listener through a handler thread. start creates the scanning provider, which
 * calls back into the onPaymentBeacon methods, and then creates the handler. stop quits the
 * handler and stops scanning. The beacons set holds the beacons currently inside the area, so a
 * beacon gets one onEnter before its onExit. The post methods return early while handler is null,
 * so events before start or after stop reach no listener.
 */
package com.bririno.bluepass.locator;

import android.content.Context;

import com.bririno.bluepass.ble.BeaconDevice;
import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.ble.providers.PayAreaProvider;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPThreadedHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * BluePass™ payment area locator Bluetooth Low Energy
 * <p>
 * This class uses BeaconDevice objects to compute the payment area applicabilty.
 *
 */
public class PayAreaLocator implements PayAreaProvider.PayAreaCallback {
    @SuppressWarnings("WeakerAccess")
    public static interface PayAreaListener {
        void onEnter(BeaconDevice b);
        void onExit(BeaconDevice b);
        void onUpdate(BeaconDevice b);
    }

    /**
     * Area threshold in metres: a beacon enters below 0.4 and leaves, on an RSSI change, at 0.4 or
     * more.
     */
    private static double payAreaDistance = 0.4;

    /**
     * Beacons currently inside the area; membership uses BeaconDevice equality and is only changed
     * inside synchronized methods.
     */
    private Set<BeaconDevice> beacons = new HashSet<BeaconDevice>();
    private PayAreaProvider scanner;
    private PayAreaListener listener;
    private BPThreadedHandler handler;

    public PayAreaLocator(PayAreaListener listener) {
        super();

        this.listener = listener;
    }

    private void postEnter(final BeaconDevice beacon) {
        if (this.handler == null) {
            return;
        }

        // The listener is read when the task runs, not when it is posted.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnter(beacon);
                }
            }
        });
    }

    private void postExit(final BeaconDevice beacon) {
        if (this.handler == null) {
            return;
        }
        // stop() may clear the field before the task runs; the re-post goes to the same handler,
        // which drops it once quit.
        final BPThreadedHandler sameHandler = this.handler;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    sameHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onExit(beacon);
                        }
                    });
                }
            }
        });
    }

    private void postUpdate(final BeaconDevice beacon) {
        if (this.handler == null) {
            return;
        }
        final BPThreadedHandler sameHandler = this.handler;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted in two hops like exit, through the handler captured when the event
                // arrived.
                sameHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUpdate(beacon);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null scanner means the locator is not started, which makes repeated stop calls harmless.
     */
    public synchronized void stop() {
        if (this.scanner == null) {
            return;
        }

        // The handler is quit and cleared before scanning stops, so callbacks arriving in between
        // post nothing.
        this.handler.quit();
        this.handler = null;

        this.scanner.stopScanning();
        this.scanner = null;
    }

    /**
     * A non-null scanner means the locator is already running, so a second start does nothing.
     */
    public synchronized void start(Context ctx) {
        if (this.scanner != null) {
            return;
        }

        this.scanner = new PayAreaProvider(this);
        this.scanner.startScanning(ctx);

        // Created after scanning starts; until then the post methods find a null handler and skip
        // posting.
        this.handler = new BPThreadedHandler("BPLocatorPayAreaBle");
    }

    @Override
    public synchronized void onPaymentBeaconAppeared(BeaconDevice beacon) {
        // We must have double check in order to avoid over-notification towards caller
        if (beacon.getEstimatedDistanceM() < payAreaDistance) {
            if (beacons.contains(beacon)) {
                BPLog.locatorLogger.warn("PayArea already listed but it shouldn't.");
                return;
            }

            beacons.add(beacon);
            postEnter(beacon);
        }
    }

    public void setPriority(BPBeaconProvider.BPBeaconProviderPriority priority) {
        this.scanner.setPriority(priority);
    }

    @Override
    public synchronized void onPaymentBeaconDisappeared(BeaconDevice beacon) {
        if (!beacons.contains(beacon)) {
            return;
        }

        // Removed before posting, so a repeated disappearance returns at the contains check
        // instead of posting onExit twice.
        beacons.remove(beacon);
        postExit(beacon);
    }

    @Override
    public synchronized void onPaymentBeaconRssiChanged(BeaconDevice beacon) {
        // Example: a beacon outside the set at 0.3 m enters, and one in the set at 0.5 m leaves.
        // Anything else, including a beacon outside the set that is still far, is posted as an
        // update.
        if (!beacons.contains(beacon) && (beacon.getEstimatedDistanceM() < payAreaDistance)) {
            // Calls the synchronized method again on the same thread; Java monitors are reentrant,
            // so this does not block.
            onPaymentBeaconAppeared(beacon);
        } else if (beacons.contains(beacon) && (beacon.getEstimatedDistanceM() >= payAreaDistance)) {
            onPaymentBeaconDisappeared(beacon);
        } else {
            postUpdate(beacon);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        BPLog.mainLogger.debug("BPLocatorPayAreaBle freed.");
    }
}
