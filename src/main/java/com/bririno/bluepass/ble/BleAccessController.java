/*
 * Connects BLE beacon locators and title negotiations to the app's access-controller listeners.
 * startScanning creates a gate locator and a pay-area locator. Their callbacks then keep
 * currentGate, m_transactionStatus and the paymentAreas list up to date. payTitle, requestEntrance
 * and verifyTitle all require scanning to be running. Each pauses the shared beacon provider and
 * starts one negotiation object that reports back into this controller, and clearNegotiations
 * drops that object and resumes the provider. Listener notifications are queued on a single-thread
 * executor, so listeners receive them in the order they were queued, off the caller's thread.
 */
package com.bririno.bluepass.ble;

import android.content.Context;

import com.bririno.bluepass.ble.mechanics.RetryingTitleVerifier;
import com.bririno.bluepass.ble.mechanics.TitleAcquirer;
import com.bririno.bluepass.ble.mechanics.TitlePaymentController;
import com.bririno.bluepass.ble.mechanics.TitlePaymentSession;
import com.bririno.bluepass.ble.mechanics.TitleTransaction;
import com.bririno.bluepass.ble.mechanics.TitleVerifier;
import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.ble.providers.BPBeaconProviderSdkLollipop;
import com.bririno.bluepass.ble.providers.BeaconScanListener;
import com.bririno.bluepass.ble.providers.BleBeaconProvider;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPAccessControllerListener;
import com.bririno.bluepass.core.BPCredentials;
import com.bririno.bluepass.core.BPDeviceType;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.core.BPPaymentStation;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.locator.BPGateAreaLocatorBle;
import com.bririno.bluepass.locator.Locator;
import com.bririno.bluepass.locator.PayAreaLocator;
import com.bririno.bluepass.utils.BPLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The controller passes itself to the locators and negotiations it creates, so their events arrive
 * through the overriding methods below, most of which lock on this controller.
 */
public class BleAccessController extends BPAccessController implements TitleTransaction.ConnectionListener, TitleVerifier.VerifyListener, TitlePaymentSession.TitlePaymentListener, Locator.LocatorConfig, PayAreaLocator.PayAreaListener {
    /**
     * Registered only after a successful startScanning and unregistered in stopScanning.
     */
    private BeaconScanListener beaconScanListener = new BeaconScanListener();
    /**
     * Set by requestEntrance and nulled by clearNegotiations; abortOperation cancels it while it
     * is set.
     */
    private TitleAcquirer entranceRequest;

    /**
     * Payment areas reported by the pay-area locator, in arrival order and without duplicates
     * because onEnter checks contains first. payTitle and the FAR_AWAY notification use only the
     * first entry.
     */
    private List<BeaconDevice> paymentAreas = new ArrayList<>();

    /**
     * Set by payTitle and nulled by clearNegotiations.
     */
    private TitlePaymentController paymentNegotiation;

    /**
     * Set by verifyTitle and nulled by clearNegotiations.
     */
    private RetryingTitleVerifier verifyRequest;

    /**
     * Written only by updateStatus and reset; null whenever the status is FAR_AWAY.
     */
    private BPGate currentGate;
    /**
     * Non-null exactly while scanning; isScanning, startScanning and stopScanning all test this
     * field.
     */
    private BPGateAreaLocatorBle gateLocator;
    private PayAreaLocator beaconLocator;
    /**
     * Created once and not shut down by reset, so a stop followed by a start reuses the same
     * thread.
     */
    private ExecutorService callbackExecutor;

    /**
     * Set only after both locators have started; the action methods pass it to the negotiations.
     */
    private Context context;

    @Override
    public synchronized boolean isScanning() {
        // Only the gate locator is checked; the pay-area locator is assumed to start and stop
        // together with it.
        return gateLocator != null;
    }

    @Override
    public synchronized void payTitle(BPCredentials credentials, BPTitle title) throws BPAccessControllerException {
        if (!isScanning()) {
            throw new BPAccessControllerException("You should start scanning first.");
        }

        // Guards the get(0) below against an empty list.
        if (paymentAreas.size() <= 0) throw new BPAccessControllerException("No pay area currently available.");

        BeaconDevice pa = paymentAreas.get(0);
        // Only the first-announced area is considered; if it is not a Bluetooth payment area, the
        // call fails even when a later area would qualify.
        if (pa.getDeviceType() != BPDeviceType.PAYMENT_AREA_BT) throw new BPAccessControllerException("Only BT PAs support explicit payTitle.");

        // Scanning is paused before connecting. Every failure or completion path below runs
        // clearNegotiations, which resumes the provider.
        releaseBeaconProvider();
        paymentNegotiation = new TitlePaymentController();
        boolean started = paymentNegotiation.start(context, pa, title, this);
        if (!started) {
            // Resumes the provider paused above and drops the unstarted controller, so a failed
            // start leaves no negotiation behind.
            clearNegotiations();
            throw new BPAccessControllerException("Failure starting the negotiation.");
        }
    }

    @Override
    public synchronized void requestEntrance(BPCredentials credentials, BPTitle title,
                                BPTitle oldTitle, boolean setCurrent) throws BPAccessControllerException {
        if (!isScanning()) throw new BPAccessControllerException("You should start scanning first.");
        // currentGate is non-null only after one of the onGate* callbacks has reported a gate.
        if (null == currentGate) throw new BPAccessControllerException("No gate.");

        BPBeaconBP gb = currentGate.getBeaconGate();
        if (null == gb) throw new BPAccessControllerException("Internal error.");
        // Gates whose beacon is of another type, such as a development beacon, cannot carry a
        // title request.
        if (gb.devType != BPBeacon.BeaconType.BLUEPASS) {
            throw new BPAccessControllerException("This is a dev beacon, not a BluePass beacon.");
        }

        releaseBeaconProvider();
        entranceRequest = new TitleAcquirer();
        // oldTitle and setCurrent are passed through unchanged; the outcome arrives later through
        // onTitleActivated, onTitleResult, onTitleSaved or onTransactionComplete.
        final boolean started = entranceRequest.acquire(context, gb, credentials, title, oldTitle, setCurrent, this);
        if (!started) {
            clearNegotiations();
            throw new BPAccessControllerException("Failed to request title.");
        }
    }

    @Override
    public synchronized void startScanning(Context context) throws BPAccessControllerException {
        // A second start while running does nothing, even if a different context is passed.
        if (this.gateLocator != null) return;

        // Reset before the locators start so that their first callbacks overwrite a clean state.
        m_transactionStatus = BPTransactionStatus.FAR_AWAY;

        try {
            this.gateLocator = new BPGateAreaLocatorBle(this);
            boolean started = this.gateLocator.start(context);
            if (!started) {
                // Cleared so that isScanning stays false after a failed start.
                this.gateLocator = null;
                throw new BPAccessControllerException("Failed to start locator.");
            }

            // Drops areas from a previous session before the new locator can report any.
            paymentAreas.clear();
            this.beaconLocator = new PayAreaLocator(this);
            // The return value of this start is not checked; only a failure of the gate locator
            // aborts startScanning.
            this.beaconLocator.start(context);

            // notifyListeners drops every callback until this executor exists. A later start
            // keeps the one the first start created.
            if (this.callbackExecutor == null) this.callbackExecutor = Executors.newSingleThreadExecutor();
            this.context = context;
        } catch (Exception e) {
            BPLog.mainLogger.warn("Failed to start scanning.", e);
            reset();
            throw new BPAccessControllerException(e.getMessage());
        }

        registerListener(beaconScanListener);
    }

    @Override
    public synchronized void stopScanning() {
        // A stop without a running scan is a no-op, so handleScanFailure can call this safely.
        if (this.gateLocator == null) return;
        unregisterListener(beaconScanListener);
        reset();
    }

    @Override
    public synchronized void switchToBackground() {
        // Both locators follow the same priority; a locator that is null because scanning stopped
        // is skipped.
        if (beaconLocator != null) beaconLocator.setPriority(BPBeaconProvider.BPBeaconProviderPriority.P_BACKGROUND);
        if (gateLocator != null) gateLocator.setPriority(BPBeaconProvider.BPBeaconProviderPriority.P_BACKGROUND);
    }

    @Override
    public synchronized void switchToForeground() {
        if (beaconLocator != null) beaconLocator.setPriority(BPBeaconProvider.BPBeaconProviderPriority.P_FOREGROUND);
        if (gateLocator != null) gateLocator.setPriority(BPBeaconProvider.BPBeaconProviderPriority.P_FOREGROUND);
    }

    @Override
    public synchronized void triggerTransactionStatus() {
        // Replays the stored status to listeners. Each gate status goes back through its onGate*
        // method, which works out the direction again from the gate type. For example,
        // OUTBOUND_AT_GATE with a WAY_IN currentGate is reported as INBOUND_AT_GATE, and a null
        // currentGate becomes FAR_AWAY.
        switch (m_transactionStatus) {
            case FAR_AWAY: onFarAway(); break;
            case INBOUND_IN_FIELD: onGateInField(currentGate); break;
            case INBOUND_AT_GATE: onGateAtGate(currentGate); break;
            case INBOUND_IN_LANE: onGateInLane(currentGate); break;
            case OUTBOUND_IN_FIELD: onGateInField(currentGate); break;
            case OUTBOUND_AT_GATE: onGateAtGate(currentGate); break;
            case OUTBOUND_IN_LANE: onGateInLane(currentGate); break;
            default: onFarAway(); break;
        }
    }

    @Override
    public synchronized void verifyTitle(BPCredentials credentials, BPTitle title) throws BPAccessControllerException {
        if (!isScanning()) {
            throw new BPAccessControllerException("You should start scanning first.");
        }
        if (null == currentGate) {
            throw new BPAccessControllerException("No gate.");
        }

        BPBeaconBP gb = currentGate.getBeaconGate();
        if (null == gb) throw new BPAccessControllerException("Internal error.");
        if (gb.devType != BPBeacon.BeaconType.BLUEPASS) {
            throw new BPAccessControllerException("This is a dev beacon, not a BluePass beacon.");
        }

        // Same preconditions as requestEntrance; the outcome arrives through onTitleAccepted,
        // onTitleFailed or onTransactionResult.
        releaseBeaconProvider();

        this.verifyRequest = new RetryingTitleVerifier();
        final boolean started = verifyRequest.verify(context, gb, title, this);
        if (!started) {
            clearNegotiations();
            throw new BPAccessControllerException("Failed to request verify title.");
        }
    }

    /* --------------------------- ACTION: ABORT ---------------------------- */

    @Override
    public void abortOperation() {
        // Not synchronized, so it can run while another thread holds the controller lock. It only
        // calls cancel on each negotiation that is currently set and leaves the fields unchanged.
        if (paymentNegotiation != null) paymentNegotiation.cancel();
        if (verifyRequest != null) verifyRequest.cancel();
        if (entranceRequest != null) entranceRequest.cancel();
    }

    /* ------------------------- CALLBACK HELPERS --------------------------- */

    private boolean isNullGate(BPGate gate) {
        return null == gate;
    }

    private boolean isInboundGate(BPGate gate) {
        if (null == gate) {
            return false;
        }
        // Any gate type other than WAY_IN is treated as outbound by the onGate* callers.
        return gate.getGateType() == BPDeviceType.WAY_IN;
    }

    /**
     * Shared by stopScanning and a failed startScanning. Neither the negotiations nor the executor
     * are touched here.
     */
    private synchronized void reset() {
        if (beaconLocator != null) {
            beaconLocator.stop();
            beaconLocator = null;
        }
        if (gateLocator != null) {
            gateLocator.stop();
            gateLocator = null;
        }

        paymentAreas.clear();
        this.currentGate = null;
        this.m_transactionStatus = BPTransactionStatus.FAR_AWAY;
    }

    /**
     * The only place, apart from reset, where the gate and the status change, and both change
     * together, so triggerTransactionStatus always replays a matching pair.
     */
    protected synchronized void updateStatus(BPTransactionStatus status, BPGate gate) {
        this.currentGate = gate;
        this.m_transactionStatus = status;
        notifyStatusChanged(status, gate);
    }

    /**
     * Runs later on the executor thread, so every listener call for a status happens there, never
     * on the locator's thread.
     */
    protected synchronized void notifyStatusChanged(final BPTransactionStatus status, final BPGate gate) {
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                switch (status) {
                    case OUTBOUND_IN_LANE:
                        listener.onOutboundInLane(gate);
                        return;
                    case INBOUND_IN_LANE:
                        listener.onInboundInLane(gate);
                        return;
                    case INBOUND_IN_FIELD:
                        listener.onInboundInField(gate);
                        return;
                    case OUTBOUND_IN_FIELD:
                        listener.onOutboundInField(gate);
                        return;
                    case OUTBOUND_AT_GATE:
                        listener.onOutboundAtGate(gate);
                        return;
                    case INBOUND_AT_GATE:
                        listener.onInboundAtGate(gate);
                        return;
                    case FAR_AWAY:
                        // Far from any gate: still report a payment station if one is around
                        // (under the controller lock, which onExit and reset hold to change the list)
                        synchronized (BleAccessController.this) {
                            if (BleAccessController.this.paymentAreas.isEmpty()) {
                                listener.onFarAway();
                                return;
                            }
                            listener.onPaymentStationInField(new BPPaymentStation(BleAccessController.this.paymentAreas.get(0)));
                        }
                        return;
                    // Any other status produces no listener call.
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Holds the controller lock and then the listeners lock only while queuing. The callbacks run
     * afterwards, so they read state as it is when they execute; the FAR_AWAY case, for example,
     * reads paymentAreas at that point.
     */
    private synchronized void notifyListeners(final CallbackPerformer performer) {
        if (null == this.callbackExecutor) return;
        synchronized (listeners) {
            for (final BPAccessControllerListener listener : listeners) {
                // Null entries in the listener list are skipped rather than queued.
                if (listener == null) continue;
                this.callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        performer.callback(listener);
                    }
                });
            }
        }
    }

    /**
     * Counterpart of releaseBeaconProvider: every action failure and every finishing callback
     * comes through here, so the provider is resumed once a negotiation ends.
     */
    private void clearNegotiations() {
        this.entranceRequest = null;
        this.paymentNegotiation = null;
        this.verifyRequest = null;
        final BPBeaconProvider provider = BleBeaconProvider.getInstance();
        // Only the Lollipop provider is paused and resumed; any other provider keeps scanning
        // during negotiations.
        if (provider instanceof BPBeaconProviderSdkLollipop) {
            ((BPBeaconProviderSdkLollipop) provider).resume();
        }
    }

    private void notifyRetried(final int count) {
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onRetried(count);
            }
        });
    }

    private void notifyPaymentSucceed(final BPTitle title) {
        // Clearing happens before queuing, so when listeners hear of the payment, the negotiation
        // is already gone and scanning is resumed.
        clearNegotiations();
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onPaymentSucceed(title);
            }
        });
    }

    private void notifyPaymentFailed(final BPTitle title, final BPTitleDataResult reason) {
        clearNegotiations();
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onPaymentFailed(title, reason);
            }
        });
    }

    /**
     * Does not clear the negotiation; onTitleFailed follows it with finishOutbound, which does.
     */
    private void notifyTitleVerifyFailed(final BPTitle title, final BPTitleDataResult reason) {
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onTitleVerifyFailed(title, reason);
            }
        });
    }

    /**
     * Ends an outbound transaction; used by verify failures and by verifier transaction results.
     */
    private void finishOutbound(final BPTitle title, final BPTitleDataResult reason, final BPTransactionResult result) {
        clearNegotiations();
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onOutboundTransactionFinished(title, reason, result);
            }
        });
    }

    private void notifyTitleVerifySucceed(final BPTitle title) {
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onTitleVerifySucceed(title);
            }
        });
    }

    private void notifyTitleRequestFailed(final BPTitle title, final BPTitleDataResult reason) {
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onTitleRequestFailed(title, reason);
            }
        });
    }

    /**
     * Inbound counterpart of finishOutbound, used after entrance requests.
     */
    private void finishInbound(final BPTitle title, final BPTitleDataResult reason, final BPTransactionResult result) {
        clearNegotiations();
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onInboundTransactionFinished(title, reason, result);
            }
        });
    }

    private void notifyTitleRequestSucceed(final BPTitle title) {
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onTitleRequestSucceed(title);
            }
        });
    }

    /**
     * Called before each action starts a negotiation, so beacon scanning does not run during the
     * connection.
     */
    private void releaseBeaconProvider() {
        final BPBeaconProvider provider = BleBeaconProvider.getInstance();
        if (provider instanceof BPBeaconProviderSdkLollipop) {
            ((BPBeaconProviderSdkLollipop) provider).pause();
        }
    }

    /* -------------------------- LISTENER GLUE ----------------------------- */

    @Override
    public synchronized void onEnter(final BeaconDevice device) {
        // Duplicates are found with equals on BeaconDevice; a repeated announcement is logged and
        // not reported again.
        if (paymentAreas.contains(device)) {
            BPLog.mainLogger.warn("An area already notified was just announced again.");
            return;
        }

        paymentAreas.add(device);
        notifyListeners(new BPAccessController.CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                // Listeners hear of each new area as it arrives, whatever the current gate status
                // is.
                listener.onPaymentStationInField(new BPPaymentStation(device));
            }
        });
    }

    @Override
    public synchronized void onExit(BeaconDevice device) {
        // After removal the status is replayed. If the status is FAR_AWAY, listeners then see the
        // next area, or onFarAway once the list is empty.
        if (paymentAreas.contains(device)) {
            paymentAreas.remove(device);
            triggerTransactionStatus();
        }
    }

    @Override
    public synchronized void onUpdate(BeaconDevice device) {
    }

    @Override
    public synchronized void onFarAway() {
        updateStatus(BPTransactionStatus.FAR_AWAY, null);
    }

    @Override
    public synchronized void onRequestCode(int responseCode) {
        // The response code is reported to listeners as a retry count.
        notifyRetried(responseCode);
    }

    @Override
    public synchronized void handleScanFailure(BPScanFailure e) {
        // Any scan failure stops everything through stopScanning; listeners are not notified from
        // here.
        stopScanning();
    }

    /**
     * Not synchronized, unlike most callbacks here. The negotiation is cleared before listeners
     * are told.
     */
    @Override
    public void onTitleSaved(final BPTitle title, final boolean saved) {
        clearNegotiations();
        notifyListeners(new CallbackPerformer() {
            @Override
            public void callback(BPAccessControllerListener listener) {
                listener.onInboundTitleInvalidated(title, saved);
            }
        });

        // The status is replayed only when the title was saved.
        if (saved) triggerTransactionStatus();
    }

    @Override
    public synchronized void onNegotiationRetry(int retryNumber) {
        notifyRetried(retryNumber);
    }

    @Override
    public synchronized void onGateInLane(BPGate gate) {
        if (isNullGate(gate)) {
            onFarAway();
        } else {
            // A non-null gate moves the status to IN_LANE, with the direction taken from the gate
            // type.
            updateStatus(isInboundGate(gate) ? BPTransactionStatus.INBOUND_IN_LANE : BPTransactionStatus.OUTBOUND_IN_LANE, gate);
        }
    }

    @Override
    public synchronized void onTitleAccepted(BPTitle title) {
        notifyTitleVerifySucceed(title);
    }

    @Override
    public synchronized void onTitleFailed(BPTitle title, BPTitleDataResult reason) {
        // Both notifications go to the same single-thread executor, so listeners get the verify
        // failure before the outbound finish, and the status replay comes after both.
        notifyTitleVerifyFailed(title, reason);
        finishOutbound(title, reason, BPTransactionResult.TITLE_FAILURE);
        triggerTransactionStatus();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public synchronized void onCompleted() {
    }

    @Override
    public synchronized void onTransactionResult(BPTitle title, BPTitleDataResult reason, BPTransactionResult result) {
        // Ends the outbound transaction with the verifier's result and then replays the status.
        finishOutbound(title, reason, result);
        triggerTransactionStatus();
    }

    @Override
    public synchronized void onRetry(int responseCode) {
        notifyRetried(responseCode);
    }

    @Override
    public synchronized void onGateAtGate(BPGate gate) {
        if (isNullGate(gate)) {
            onFarAway();
        } else {
            updateStatus(isInboundGate(gate) ? BPTransactionStatus.INBOUND_AT_GATE : BPTransactionStatus.OUTBOUND_AT_GATE, gate);
        }
    }

    @Override
    public synchronized void onGateInField(BPGate gate) {
        if (isNullGate(gate)) {
            onFarAway();
        } else {
            updateStatus(isInboundGate(gate) ? BPTransactionStatus.INBOUND_IN_FIELD : BPTransactionStatus.OUTBOUND_IN_FIELD, gate);
        }
    }

    @Override
    public synchronized void onPaid(BPTitle title) {
        notifyPaymentSucceed(title);
    }

    @Override
    public synchronized void onFailed(BPTitle title, BPTitleDataResult reason) {
        notifyPaymentFailed(title, reason);
    }

    @Override
    public synchronized void onReadyToRetry() {
    }

    @Override
    public synchronized void onTitleActivated(BPTitle title) {
        notifyTitleRequestSucceed(title);
    }

    @Override
    public synchronized void onTitleResult(BPTitle title, BPTitleDataResult reason) {
        // Inbound mirror of onTitleFailed: request failure first, then the inbound finish, then
        // the status replay.
        notifyTitleRequestFailed(title, reason);
        finishInbound(title, reason, BPTransactionResult.TITLE_FAILURE);
        triggerTransactionStatus();
    }

    @Override
    public void onTransactionComplete(BPTitle title, BPTitleDataResult reason, BPTransactionResult result) {
        finishInbound(title, reason, result);
        triggerTransactionStatus();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        BPLog.mainLogger.debug("BPAccessControllerBle freed.");
    }

}
