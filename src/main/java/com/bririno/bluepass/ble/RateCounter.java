package com.bririno.bluepass.ble;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts events over a sliding window of about 5 seconds, timed with elapsedRealtime so wall-clock
 * changes do not affect it.
 */
public class RateCounter {
    private LinkedList<Long> timestamps = new LinkedList<>();

    private Timer timer;
    private TimerTask pruneTask;

    public synchronized void start() {
        if (this.timer != null) return;

        pruneTask = new TimestampPruneTask();
        timer = new Timer();
        // Prunes every 5 ms, starting 5 ms after start().
        timer.schedule(pruneTask, 5, 5);
    }

    public synchronized void stop() {
        if (timer == null) return;
        timer.cancel();
        pruneTask.cancel();
        timer = null;
        pruneTask = null;
    }

    private class TimestampPruneTask extends TimerTask {
        @Override
        public void run() {
            synchronized (timestamps) {
                long currentTime = SystemClock.elapsedRealtime();
                long thresh = currentTime - 5000;

                Iterator<Long> i = timestamps.iterator();
                while (i.hasNext()) {
                    Long ts = i.next();
                    // Timestamps are appended in increasing order, so pruning stops at the first
                    // one still inside the window.
                    if (ts < thresh) i.remove();
                    else break;
                }
            }
        }
    }

    /**
     * Record an event with a timestamp.
     */
    public void recordEvent() {
        synchronized (timestamps) {
            timestamps.add(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Rate of events per second.<br/>
     * Note that we drop any events older than 5 seconds on each iteration.
     */
    public double ratePerSecond() {
        synchronized (timestamps) {
            // -1 means no events in the window.
            if (timestamps.isEmpty()) return -1.0;
            // Example: 10 events, the oldest 2000 ms ago, gives 10 / 2000 * 1000 = 5.0 per second.
            // An oldest event from this very millisecond counts as 1 ms old.
            return ((double) timestamps.size()) / Math.max(1, SystemClock.elapsedRealtime() - timestamps.get(0)) * 1000.0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
