/*
 * Drives one verification of a title over a beacon connection as a state machine. start connects;
 * the CONNECTED event writes the title data; the beacon's title data notification yields the
 * result and updates the stored title; a title-processed write follows; the toggle notification
 * then yields the transaction result. Each step is guarded by VerifyState. Any unexpected event,
 * timeout or failed write goes through fail, which moves to DEAD, reports one failure and
 * disconnects. Listener callbacks are posted rather than called inline, and DEAD is terminal, so a
 * retry needs a new instance.
 */
package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPAccessController.BPTransactionResult;
import com.bririno.bluepass.core.BPDeviceType;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPLog;

public class TitleVerifier extends ConnectionMechanics implements BPBeaconBPIface.BPBeaconBPIfaceListener {

    /**
     * WAIT_REQUEST is the idle start state and DEAD is terminal; the other three name the beacon
     * event expected next.
     */
    public enum VerifyState {
        DEAD,
        WAIT_REQUEST,
        WAIT_CONNECTED,
        WAIT_TITLE_DATA_NOTIFIED,
        WAIT_TITLE_TOGGLE_NOTIFIED
    }

    public interface VerifyListener {
        void onNegotiationRetry(int attempt);

        void onTitleAccepted(BPTitle title);

        void onTitleFailed(BPTitle title, BPTitleDataResult result);

        void onTransactionResult(BPTitle title, BPTitleDataResult result, BPTransactionResult txResult);

        void onCompleted();
    }

    private VerifyState state = VerifyState.WAIT_REQUEST;

    private VerifyListener listener;

    private BPTitle title;
    private BPTitleDataResult result;

    /**
     * Set once fail has reported, so that fail reports at most one failure per instance.
     */
    private boolean resultReported;

    public TitleVerifier(final Context context, final BPBeaconBP beacon, final VerifyListener listener) {
        super(context, beacon);
        this.listener = listener;
    }

    private void reportSuccess() {
        notifyTransactionResult(BPTransactionResult.SUCCESS);
    }

    public synchronized void setListener(final VerifyListener listener) {
        this.listener = listener;
    }

    /**
     * Callers in this class invoke it while holding the instance lock. Only a real change is
     * logged.
     */
    public void transitionTo(VerifyState state) {
        if (this.state != state) {
            BPLog.negotiatorLogger.info("Translating from state " + this.state + " to " + state + ".");
            this.state = state;
        }
    }

    public synchronized void notifyTransactionResult(final BPAccessController.BPTransactionResult transactionResult) {
        // The listener field is read when the task runs, so a listener set after posting still
        // receives the event; with no listener set the event is dropped.
        post(new Runnable() {
            @Override
            public void run() {
                if (TitleVerifier.this.listener != null) {
                    TitleVerifier.this.listener.onTransactionResult(TitleVerifier.this.title, TitleVerifier.this.result,
                            transactionResult);
                }
            }
        });
    }

    public synchronized void notifyFailure(final BPTitleDataResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TitleVerifier.this.listener != null)
                    TitleVerifier.this.listener.onTitleFailed(TitleVerifier.this.title, result);
            }
        });
    }

    public synchronized void fail(final String msg, final BPTitleDataResult result) {
        // Once DEAD, later failures are ignored, so no second failure is reported and no second
        // disconnect is made.
        if (    state == VerifyState.DEAD ) {
            BPLog.negotiatorLogger.error("Illegal state.");
            return;
        }

        if (msg != null)
            BPLog.negotiatorLogger.warn(msg);

        transitionTo(VerifyState.DEAD);

        if (!resultReported) {
            notifyFailure(result);
            resultReported = true;
        }

        disconnect();
    }

    public synchronized boolean start(final BPTitle title) {
        // start is allowed from WAIT_REQUEST and, through the default branch, from
        // WAIT_TITLE_TOGGLE_NOTIFIED, and only while the interface is disconnected.
        switch (state) {
            case WAIT_CONNECTED:
            case WAIT_TITLE_DATA_NOTIFIED:
            case DEAD:
                return false;
            default:
                break;
        }

        if (!isDisconnected())
            return false;

        BPLog.negotiatorLogger.info("Starting verify title...");
        this.title = title;

        transitionTo(VerifyState.WAIT_CONNECTED);
        // The state is set before connecting so callbacks from connect find WAIT_CONNECTED. If
        // connect fails the state goes back, so start() can be called again.
        if (!iface.connect()) {
            transitionTo(VerifyState.WAIT_REQUEST);
            return false;
        }

        // One timeout covers the whole exchange; onTimeout decides by state what it means.
        startTimeout();

        return true;
    }

    @Override
    protected synchronized void onTimeout() {
        super.onTimeout();

        if (state == VerifyState.DEAD)
            return;

        // A timeout while waiting for the gate toggle counts as success if the title was accepted;
        // a rejected title was already reported.
        if (state == VerifyState.WAIT_TITLE_TOGGLE_NOTIFIED) {
        	transitionTo(VerifyState.DEAD);
            disconnect();
            // The disconnect event that follows finds DEAD and posts onCompleted, so success is
            // reported only once.
            if (result == BPTitleDataResult.SUCCESS)
                reportSuccess();
            return;
        }

        // In any earlier waiting state the timeout becomes a BT_TIMEOUT failure, which both retry
        // wrappers treat as retryable.
        fail("Timeout expired.", BPTitleDataResult.BT_TIMEOUT);
    }

    public void abort() {
        // USERABORTION is in neither retry set, so a wrapper passes an abort straight to its
        // caller.
        fail("", BPTitleDataResult.USERABORTION);
    }

    public synchronized void failWrongEvent() {
        fail("Wrong event in " + state +".", BPTitleDataResult.BT_EPROTO);
    }

    public synchronized void reportTitleResult() {
        // Posts onTitleFailed with the beacon's non-success result, such as NOT_VALID; it does not
        // set resultReported.
        notifyFailure(this.result);
    }

    public synchronized void notifyTitleAccepted() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TitleVerifier.this.listener != null) {
                    TitleVerifier.this.listener.onTitleAccepted(TitleVerifier.this.title);
                }
            }
        });
    }

    /**
     * RetryingTitleVerifier runs its deferred retries from the onCompleted delivered here.
     */
    public void notifyCompleted() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TitleVerifier.this.listener != null) {
					TitleVerifier.this.listener.onCompleted();
				}
            }
        });
    }

    @Override
    public synchronized void onAccessRequestWritten(final BPBeaconBPIface iface, boolean success) {
    }

    @Override
    public synchronized void onAuthenticationFailed(final BPBeaconBPIface iface) {
        if (state == VerifyState.DEAD)
            return;

        // AUTHENTICATION_FAILED and OUT_OF_SERVICE are not in the retry set of
        // RetryingTitleVerifier, so these failures end the verification for its caller.
        fail("Received authentication failed..", BPTitleDataResult.AUTHENTICATION_FAILED);
    }

    @Override
    public synchronized void onConnectionFailed(final BPBeaconBPIface iface) {
        if (    state == VerifyState.DEAD ) {
            BPLog.negotiatorLogger.error("Discarded callback.");
            return;
        }

        fail("Received connection failed cb.", BPTitleDataResult.BT_CONN_ERROR);
    }

    @Override
    public synchronized void onOutOfService(final BPBeaconBPIface iface) {
        if (state == VerifyState.DEAD)
            return;

        fail("Received out of service.", BPTitleDataResult.OUT_OF_SERVICE);
    }

    @Override
    public synchronized void onStateChanged(final BPBeaconBPIface iface, final BPBeaconBPIface.State state) {
        BPLog.negotiatorLogger.info("onStateChanged: " + this.state.name());

        // Transitional states are ignored; only settled states drive the machine.
        switch (state) {
        case CONNECTING:
        case AUTHENTICATING:
        case DISCONNECTING:
            return;
        default:
            break;
        }

        boolean connected = (state == BPBeaconBPIface.State.CONNECTED);

        // Any settled non-connected state ends the verification, even from DEAD. Waiting for the
        // toggle of an accepted title reports success; anything else reports onCompleted.
        if (!connected) {
            cancelTimeout();

            // Example: a title was accepted, the toggle never arrived and the link dropped; this
            // yields onTransactionResult with SUCCESS instead of onCompleted.
            if (this.state == VerifyState.WAIT_TITLE_TOGGLE_NOTIFIED && this.result == BPTitleDataResult.SUCCESS) {
                reportSuccess();
            } else {
                notifyCompleted();
            }
            
            transitionTo(VerifyState.DEAD);

            return;
        }

        // Only a CONNECTED event gets here. While waiting for title data or the toggle, a new
        // connection is a protocol error; in WAIT_REQUEST the event is ignored.
        switch (this.state) {
        case DEAD:
            return;
        case WAIT_CONNECTED:
            if (!connected) {
                fail("Disconnected event while waiting for connected.", BPTitleDataResult.BT_CONN_ERROR);
                return;
            }
            break;
        case WAIT_TITLE_DATA_NOTIFIED:
        case WAIT_TITLE_TOGGLE_NOTIFIED:
            fail("State changed in wrong state.", BPTitleDataResult.BT_EPROTO);
            return;
        case WAIT_REQUEST:
            return;
        }
        
        // The state moves before the write so that the notification following the write is
        // accepted.
        transitionTo(VerifyState.WAIT_TITLE_DATA_NOTIFIED);
        if (!this.iface.requestWriteTitleData(this.title)) {
            fail("Failed to write title.", BPTitleDataResult.BT_CONN_ERROR);
            return;
        }
    }
      
    @Override
    public synchronized void onTitleDataNotified(final BPBeaconBPIface iface, final BPTitle titleData, boolean failed) {
        if ( state == VerifyState.DEAD )
            return;

        if (titleData == null || failed ) {
            fail("Failure receiving title response notification.", BPTitleDataResult.BT_CONN_ERROR);
            return;
        }

        // Only WAIT_TITLE_DATA_NOTIFIED gets past this check, since DEAD already returned above.
        switch (state) {
        case WAIT_REQUEST:
        case WAIT_CONNECTED:
        case WAIT_TITLE_TOGGLE_NOTIFIED:
            failWrongEvent();
            return;
        default:
            break;
        }

        this.result = titleData.getResult();

        // The beacon's reply replaces the local title but keeps its id, extra, access type and
        // state, which the switch below may then change.
        titleData.setId(this.title.getId());
        titleData.setExtra(this.title.getExtra());
        titleData.setAccessType(this.title.getAccessType());
        titleData.setState(this.title.getState());
        this.title = titleData;

        // Rejected titles become DISPOSED, a success at a WAY_OUT_WITH_PAYMENT_AREA_BT device
        // becomes PAID, and DIFFERENCE_TO_BE_PAID becomes ACTIVE. Every other result keeps the
        // copied state.
        switch (this.result) {
        case BLACK_LISTED:
        case ALREADY_USED:
        case NOT_VALID:
            this.title.setState(BPTitle.State.DISPOSED);
            break;
        case SUCCESS:
            if (this.iface.getDeviceType() == BPDeviceType.WAY_OUT_WITH_PAYMENT_AREA_BT)
                this.title.setState(BPTitle.State.PAID);
            break;
        case DIFFERENCE_TO_BE_PAID:
            this.title.setState(BPTitle.State.ACTIVE);
            break;
        // $CASES-OMITTED$
        default:
            break;
        }

        // A storage failure is only logged; the exchange with the beacon goes on.
        try {
            BPAccessController.getInstance().getStorage().updateTitle(this.title);
        } catch (Exception e) {
            BPLog.mainLogger.warn("Failed to update title state in db.");
        }
        
        // A non-success result reaches the listener as a failure here, while the beacon exchange
        // continues.
        if (this.result == BPTitleDataResult.SUCCESS) {
            notifyTitleAccepted();
        } else {
            reportTitleResult();            
        }
        
        // The processed write is sent for every result. onTitleProcessedWritten then closes the
        // connection when the result was not SUCCESS, and otherwise waits for the toggle.
        transitionTo(VerifyState.WAIT_TITLE_TOGGLE_NOTIFIED);
        
        if ( !iface.requestWriteTitleProcessed(true) ) {
            fail("Failure trying to write title processed.", BPTitleDataResult.BT_CONN_ERROR);
            return;
        }
    }
          
    @Override
    public synchronized void onTitleDataWritten(final BPBeaconBPIface iface, boolean failed) {
        if ( state == VerifyState.DEAD )
            return;

        if (failed) {
            fail("Failed to write title data.", BPTitleDataResult.BT_CONN_ERROR);
            return;
        }

        BPLog.negotiatorLogger.info("Title data written.");
    }

    @Override
    public synchronized void onTitleProcessedWritten(final BPBeaconBPIface iface, boolean failed) {
        if ( state == VerifyState.DEAD )
            return;

        if (failed) {
            fail("Failed writing title processed.", BPTitleDataResult.BT_CONN_ERROR);
            return;
        }
        
        // Only continue if we actually got a good title; otherwise it's over
        if (this.result != BPTitleDataResult.SUCCESS) {
            transitionTo(VerifyState.DEAD);
        	disconnect();
        }
        
        // else awaiting gate result
    }
    
    @Override
    public synchronized void onTitleToggleNotified(final BPBeaconBPIface iface, byte result, boolean failed) {
        if ( state == VerifyState.DEAD )
            return;

    	if ( failed ) {
    		fail("Failed notifying toggle. Aborting...", BPTitleDataResult.BT_CONN_ERROR);
    		return;
    	}

        // Only WAIT_TITLE_TOGGLE_NOTIFIED proceeds; an earlier state means the toggle came out of
        // order.
        switch (state) {
        case WAIT_TITLE_TOGGLE_NOTIFIED:
            break;
        case WAIT_REQUEST:
        case WAIT_CONNECTED:
        case WAIT_TITLE_DATA_NOTIFIED:
            failWrongEvent();
            return;
        default:
        	break;
        }

        BPLog.negotiatorLogger.trace("Got title toggled notification with result: " + result + ".");

        // The toggle byte is mapped through BPTransactionResult.parse. Only SUCCESS marks the
        // title CONSUMED and stores it.
        BPTransactionResult transactionResult = BPTransactionResult.parse(result);
        
        if ( transactionResult == BPTransactionResult.SUCCESS ) {
        	title.setState(BPTitle.State.CONSUMED);
        	try {
        		BPAccessController.getInstance().getStorage().updateTitle(this.title);
        	} catch (Exception e) {
        		BPLog.negotiatorLogger.error("Failed to update title state in db.", e);
        	}
        }
        
        // The machine goes DEAD before disconnecting, so the following disconnect event posts
        // onCompleted and not a second result.
        transitionTo(VerifyState.DEAD);
        disconnect();

        notifyTransactionResult(transactionResult);
    }
}
