/*
 * Shared base for BLE procedures with one BPBeaconBP. It creates a BPBeaconBPIface bound to the
 * beacon with itself as listener, and runs posted work on the shared negotiation handler from
 * BPThreadPool. It also offers a single timeout driven by a java.util.Timer. Subclasses implement
 * the other interface callbacks and override onTimeout; the Ptx power callbacks do nothing here.
 */
package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPThreadPool;
import com.bririno.bluepass.utils.BPThreadedHandler;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ConnectionMechanics implements BPBeaconBPIface.BPBeaconBPIfaceListener {
    /**
     * Static and shared by all instances; it is read when startTimeout schedules, so a change
     * affects only timers started later. The default 60 means 60000 ms.
     */
    public static int timeoutSeconds = 60;

    protected BPBeaconBP beacon;
    protected BPThreadedHandler handler;
    protected Context context;
    protected BPBeaconBPIface iface;
    protected Timer timer;

    public ConnectionMechanics(
            Context context,
            BPBeaconBP beacon) {
        this.beacon = beacon;
        this.context = context;
        this.iface = new BPBeaconBPIface(
                this.beacon,
                this,
                this.context
        );
        this.handler = BPThreadPool.negotiationHandler;
    }

    protected synchronized void startTimeout() {
        // The timer field is never set back to null in this class, so the timeout can be started
        // at most once per instance, even after cancelTimeout.
        if (this.timer != null) {
            // already started
            return;
        }

        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not on the handler thread.
                onTimeout();
            }
        }, timeoutSeconds*1000);
    }

    protected synchronized void post(final Runnable r) {
        if (handler == null) {
            return;
        }
        // The wrapper takes the instance lock on the handler thread, so posted work is serialized
        // with the synchronized callbacks and the timeout. A null handler drops the runnable
        // without running it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ConnectionMechanics.this) {
                    r.run();
                }
            }
        });
    }

    protected synchronized void cancelTimeout() {
        if (this.timer == null) {
            return;
        }

        // Timer.cancel discards the scheduled task; a task that is already running continues.
        this.timer.cancel();
    }

    protected void onTimeout() {
        BPLog.negotiatorLogger.warn("Timeout expired. Starting shutdown procedure...");
        // When reached from the timer task, this cancels the Timer from its own thread, which ends
        // that thread after the current run.
        cancelTimeout();
    }

    protected boolean isDisconnected() {
        return iface.getState() == BPBeaconBPIface.State.DISCONNECTED;
    }

    protected synchronized void disconnect() {
        BPLog.negotiatorLogger.trace("Disconnecting...");
        iface.disconnect();
    }

    @Override
    public void onPtxPowerWritten(BPBeaconBPIface sender, boolean error) {
        // empty
    }

    @Override
    public void onPtxPowerRead(BPBeaconBPIface sender, byte ptx, boolean error) {
        // empty
    }
}
