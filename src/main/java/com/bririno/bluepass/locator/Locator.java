package com.bririno.bluepass.locator;

import android.content.Context;

import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.ble.providers.BeaconGateManager;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.utils.BPThreadedHandler;

/**
 * Base of the gate locators. It follows the gates of the shared BeaconGateManager and recomputes
 * on its own handler thread whenever one is added, removed or changed; subclasses report through
 * the notify methods, which call the config.
 */
public abstract class Locator implements BeaconGateManager.GateListener {
    public interface LocatorConfig {
        void onGateAtGate(BPGate gate);
        void onGateInLane(BPGate gate);
        void onGateInField(BPGate gate);
        void onFarAway();
        void handleScanFailure(BPAccessController.BPScanFailure failure);
    }

    protected LocatorConfig listener;
    protected BeaconGateManager gateProvider = BeaconGateManager.getInstance();
    private BPThreadedHandler handler;

    public Locator(LocatorConfig listener) {
        this.listener = listener;
    }

    protected abstract void recompute();

    /**
     * Work is posted to the handler, so no listener runs under the gate manager's lock. Events
     * before start or after stop are dropped.
     */
    private void post(Runnable task) {
        if (handler != null) handler.post(task);
    }

    private final Runnable recomputeTask = new Runnable() {
        @Override
        public void run() {
            recompute();
        }
    };

    /**
     * Gates the manager already knows are replayed when this locator becomes a scan client. False
     * if the shared provider could not start.
     */
    public boolean start(Context context) {
        handler = new BPThreadedHandler("BPLocator");
        gateProvider.addListener(this);
        if (gateProvider.addScanClient(context, this)) return true;

        stop();
        return false;
    }

    public void stop() {
        gateProvider.removeListener(this);
        gateProvider.removeScanClient(this);
        if (handler != null) {
            handler.quitSafely();
            handler = null;
        }
    }

    public void setPriority(BPBeaconProvider.BPBeaconProviderPriority priority) {
        gateProvider.setPriority(priority);
    }

    protected void notifyGateInArea(BPGate gate) {
        listener.onGateAtGate(gate);
    }

    protected void notifyGateNear(BPGate gate) {
        listener.onGateInLane(gate);
    }

    protected void notifyGateFar(BPGate gate) {
        listener.onGateInField(gate);
    }

    protected void notifyGateCleared() {
        listener.onFarAway();
    }

    @Override
    public void onScanFailure(final BPAccessController.BPScanFailure failure) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.handleScanFailure(failure);
            }
        });
    }

    @Override
    public void onGateAdded(BPGate gate) {
        post(recomputeTask);
    }

    @Override
    public void onGateRemoved(BPGate gate) {
        post(recomputeTask);
    }

    @Override
    public void onGateChanged(BPGate gate) {
        post(recomputeTask);
    }
}
