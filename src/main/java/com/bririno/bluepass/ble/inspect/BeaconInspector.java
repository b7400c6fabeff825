/*
 * Base for components that turn scanned beacon samples into BPBeacon objects and fan them out to
 * listeners. Clients call register with a Context and any sender object. The first registration
 * starts a HandlerThread whose Handler casts each Message's obj to BPBeaconSample and passes it to
 * the subclass's handleSample. unregister removes a client and, once none remain, quits the thread
 * and drops the handler and context. register, unregister, isActive, addListener and
 * removeListener are synchronized on the instance.
 */
package com.bririno.bluepass.ble.inspect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.utils.BPLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BeaconInspector {
    public interface BeaconListener {
        void onBeacon(BPBeacon beacon);
    }

    private List<BeaconListener> listeners;
    protected HandlerThread handlerThread;
    protected Handler handler;
    protected Context context;

    /**
     * contains and remove compare senders with equals, so a sender registered twice is counted
     * once. The thread lives while at least one client remains.
     */
    protected List<Object> clients;

    public BeaconInspector() {
        this.listeners = new ArrayList<>();
        this.clients = new ArrayList<>();
    }

    public synchronized void addListener(BeaconListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(BeaconListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread. It takes no lock
     * itself, so it is protected against concurrent add or remove only when the caller holds the
     * instance lock, as a synchronized handleSample does.
     */
    protected void notifyListeners(BPBeacon beacon) {
        for (BeaconListener listener : listeners) {
            listener.onBeacon(beacon);
        }
    }

    public synchronized void unregister(Object sender) {
        this.clients.remove(sender);

        if (clients.isEmpty()) {
            this.handler = null;

            if (this.handlerThread != null) {
                // quit stops the looper's message loop, and interrupt also wakes the thread if it
                // is blocked.
                this.handlerThread.quit();
                this.handlerThread.interrupt();
                this.handlerThread = null;
            }

            this.context = null;
        }
    }

    public synchronized boolean isActive() {
        return !clients.isEmpty();
    }

    public synchronized boolean register(Context context,
                              Object sender) {
        // The context is replaced on every call, even for a sender already registered, so the most
        // recent context wins.
        this.context = context;

        if (clients.contains(sender)) {
            // nothing to do, already registered
            return true;
        }

        // start handler, if necessary
        if (!isActive()) {
            this.handlerThread = new HandlerThread("HandlerThread");
            this.handlerThread.start();

            // getLooper waits for the thread to create its looper and returns null only if the
            // thread is not alive. The sender is then not added, so the next register starts
            // another thread.
            if (this.handlerThread.getLooper() == null) {
                BPLog.mainLogger.warn("Failed to start thread for inspector.");
                return false;
            }
            this.handler = new Handler(this.handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The message object must be a BPBeaconSample; anything else throws
                    // ClassCastException on the handler thread.
                    BPBeaconSample sample = (BPBeaconSample)msg.obj;
                    handleSample(sample);
                }
            };
        }

        // add client to registry
        clients.add(sender);
        return true;
    }

    protected abstract void handleSample(BPBeaconSample sample);

    public abstract BPBeacon toBeacon(BPBeaconSample sample);
}
