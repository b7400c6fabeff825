/*
 * Drives one BLE exchange with a BPBeaconBP to validate, obtain or activate a title, as a state
 * machine over TitleState advanced by synchronized callbacks from BPBeaconBPIface. requestTitle
 * connects and starts the timeout. On CONNECTED the machine either writes a pending title for
 * validation or writes an access request. Title data that comes back is either saved (validation)
 * or activated, after which a processed flag is written and a toggle notification ends the
 * transaction. Errors, illegal events, abort and timeout all go through failWith, which sets DEAD,
 * reports one title result and disconnects.
 */
package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPAccessType;
import com.bririno.bluepass.core.BPCredentials;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPLog;

public class TitleTransaction extends ConnectionMechanics {
    public interface ConnectionListener {
        void onTitleSaved(BPTitle title, boolean newTitle);
        void onTitleActivated(BPTitle title);
        void onTitleResult(BPTitle title, BPTitleDataResult result);
        void onTransactionComplete(BPTitle title, BPTitleDataResult result, BPAccessController.BPTransactionResult txResult);
        void onCancelled();
        void onRequestCode(int code);
    }
    /**
     * May be null; each posted notification checks it only when the runnable runs.
     */
    private ConnectionListener listener;

    /**
     * A non-null value selects the validation path in onStateChanged and onTitleDataNotified; it
     * is cleared once the validated title is stored.
     */
    protected BPTitle pendingTitle;
    /**
     * Null means a transient title will be requested and, on success, inserted as a new title.
     */
    protected BPTitle title;
    private BPCredentials credentials;
    /**
     * Decides what follows a stored disposed title: true stops the exchange, false goes on to an
     * access request.
     */
    private boolean isTransient;

    /**
     * requestTitle starts only from WAIT_CONNECTED, so once DEAD is reached this instance cannot
     * run again.
     */
    public enum TitleState {
        WAIT_CONNECTED,
        WAIT_ACCESS_REQUEST_WRITTEN,
        WAIT_TITLE_DATA_NOTIFIED,
        WAIT_TITLE_TOGGLE_NOTIFIED,
        DEAD
    }
    private TitleState state;

    /**
     * Set only by activateTitle; SUCCESS there decides whether a later disconnect or timeout
     * counts as a completed transaction.
     */
    private BPTitleDataResult lastResult;
    /**
     * Guards only failWith's report, so failWith sends at most one title result.
     */
    private boolean resultReported;

    public TitleTransaction(Context context,
                            BPBeaconBP beacon,
                            BPCredentials credentials,
                            BPTitle pendingTitle,
                            BPTitle title,
                            boolean isTransient) {
        super(context, beacon);
        this.context = context;
        this.state = TitleState.WAIT_CONNECTED;
        this.credentials = credentials;
        this.title = title;
        this.pendingTitle = pendingTitle;
        this.isTransient = isTransient;
    }

    /**
     * Repeating the current state is a no-op, so the log shows only real transitions; requestTitle
     * assigns the field directly and bypasses this.
     */
    private synchronized void setState(TitleState state) {
        if (this.state == state) {
            return;
        }

        BPLog.negotiatorLogger.info("Translating from state "+this.state+" to "+state+".");
        this.state = state;
    }

    /**
     * title and lastResult are read when the runnable runs on the handler thread, not when this is
     * called.
     */
    private void notifyTransactionResult(final BPAccessController.BPTransactionResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTransactionComplete(title, lastResult, result);
                }
            }
        });
    }

    private void saveReceivedTitle(BPTitle receivedTitle) {
        // copy parts from former title
        receivedTitle.setId(pendingTitle.getId());
        receivedTitle.setAccessType(pendingTitle.getAccessType());
        receivedTitle.setExtra(pendingTitle.getExtra());
        receivedTitle.setState(pendingTitle.getState());

        // NOT_VALID forces DISPOSED whatever state was copied from the pending title.
        if (receivedTitle.getResult() == BPTitleDataResult.NOT_VALID) {
            receivedTitle.setState(BPTitle.State.DISPOSED);
        }

        try {
            BPLog.mainLogger.info("Saveing title: " + receivedTitle.toString() + ".");
            BPAccessController.getInstance().getStorage().updateTitle(receivedTitle);
        } catch (Exception e) {
            BPLog.negotiatorLogger.error("Error saving title: " + e.getLocalizedMessage(), e);
            failWith("Failed to store title.", BPTitleDataResult.STORE_FAILED);
            return;
        }
        // Cleared only after storage succeeds, so a later title data notification goes to
        // activateTitle instead.
        pendingTitle = null;

        // Three outcomes: DISPOSED and not transient gives onTitleSaved(received, false) followed
        // by an access request. DISPOSED and transient gives DEAD, a disconnect and
        // onTitleSaved(received, true). Any other state ends with VALID_TITLE_AVAILBLE if the
        // result was SUCCESS, and otherwise with TITLE_VALIDATION_FAILED.
        if (receivedTitle.getState() == BPTitle.State.DISPOSED) {

            if (isTransient) {
                // will not continue the transaction, stop.
                setState(TitleState.DEAD);
                disconnect();
            }

            // Called directly on the current thread while the lock is held, unlike the other
            // notifications, which are posted.
            listener.onTitleSaved(receivedTitle, isTransient);

            if (!isTransient) {
                // continue with the access request
                if (!writeAccessRequest()) {
                    failWith("Filed to write request access.", BPTitleDataResult.BT_CONN_ERROR);
                }
            }
        } else {
            // the title is not disposed, we won't continue but
            // report the validation result
            setState(TitleState.DEAD);
            // failWith then sets DEAD again, which is a no-op, and disconnects a second time.
            disconnect();
            failWith("A valid title is already available.",
                    receivedTitle.getResult() == BPTitleDataResult.SUCCESS ?
                    BPTitleDataResult.VALID_TITLE_AVAILBLE :
                    BPTitleDataResult.TITLE_VALIDATION_FAILED);
        }
    }

    private void notifyTitleResult(final BPTitleDataResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTitleResult(title, result);
                }
            }
        });
    }

    /**
     * Order matters: DEAD is set first so later callbacks return early, the result is reported at
     * most once, and disconnect always runs. abort passes an empty, non-null message, which is
     * still logged.
     */
    private void failWith(String message, BPTitleDataResult errorCode) {
        if (message != null) {
            BPLog.negotiatorLogger.warn(message);
        }

        setState(TitleState.DEAD);
        if (!resultReported) {
            notifyTitleResult(errorCode);
            resultReported = true;
        }

        disconnect();
    }

    /**
     * Example: with a null title and SUCCESS, the title becomes TRANSIENT and ACTIVE and is
     * inserted as new. With a null title and any other result, nothing is stored but the result is
     * reported. An existing title has its id, access type, extra and state copied and is updated
     * whatever the result.
     */
    private void activateTitle(BPTitle receivedTitle) {
        lastResult = receivedTitle.getResult();

        boolean newTitle = false;
        if (title != null) {
            receivedTitle.setId(title.getId());
            receivedTitle.setAccessType(title.getAccessType());
            receivedTitle.setExtra(title.getExtra());
            receivedTitle.setState(title.getState());
        } else {
            receivedTitle.setAccessType(BPAccessType.TRANSIENT);
            newTitle = true;
        }

        if (lastResult == BPTitleDataResult.SUCCESS) {
            receivedTitle.setState(BPTitle.State.ACTIVE);
        }

        // The received object replaces title even when it is not stored, so the toggle handling
        // and notifications use it.
        title = receivedTitle;

        try {
            if (newTitle) {
                if (lastResult == BPTitleDataResult.SUCCESS) {
                    BPLog.mainLogger.info("Activating new title: " + title.toString() + ".");
                    BPAccessController.getInstance().getStorage().insertNewTitle(title);
                }
            } else {
                BPLog.mainLogger.info("Activating title: " + title.toString() + ".");
                BPAccessController.getInstance().getStorage().updateTitle(title);
            }
        } catch (Exception e) {
            BPLog.negotiatorLogger.error("Error saving title: " + e.getLocalizedMessage(), e);
            failWith("Failed to store title.", BPTitleDataResult.STORE_FAILED);
            return;
        }

        // SUCCESS posts onTitleActivated; any other result posts onTitleResult with lastResult.
        if (lastResult == BPTitleDataResult.SUCCESS) {
            notifyTitleActivated();
        } else {
            notifyLastResult();
        }

        // successfully saved
        setState(TitleState.WAIT_TITLE_TOGGLE_NOTIFIED);
        if (iface.requestWriteTitleProcessed(true)) {
            // ok
        } else {
            failWith(
                    "Failure trying to write title processed.",
                    BPTitleDataResult.BT_CONN_ERROR
            );
        }
    }

    /**
     * Without a title the state goes straight to WAIT_TITLE_DATA_NOTIFIED, since title data is
     * expected back. With a title it waits for the write acknowledgement before sending the
     * title's data. A null title requests TRANSIENT access.
     */
    private boolean writeAccessRequest() {
        setState(title == null ?
                TitleState.WAIT_TITLE_DATA_NOTIFIED :
                TitleState.WAIT_ACCESS_REQUEST_WRITTEN);

        return iface.requestWriteAccessRequest(
                title == null ?
                        BPAccessType.TRANSIENT :
                        title.getAccessType(),
                credentials
        );
    }

    /**
     * Reports BT_EPROTO for any callback that arrives in a state where it cannot occur.
     */
    private void onIllegalEvent() {
        failWith("Illegal event in state "+state+".", BPTitleDataResult.BT_EPROTO);
    }

    private void finishSuccess() {
        notifyTransactionResult(BPAccessController.BPTransactionResult.SUCCESS);
    }

    /**
     * Posts onCancelled to the handler thread.
     */
    private synchronized void notifyDisconnected() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
    }

    private void notifyTitleActivated() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTitleActivated(title);
                }
            }
        });
    }

    private void notifyLastResult() {
        notifyTitleResult(lastResult);
    }

    public synchronized void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the Timer thread; super.onTimeout only logs and cancels the timer.
     */
    @Override
    protected synchronized void onTimeout() {
        super.onTimeout();
        // The timer thread takes the lock like the callbacks. A finished transaction ignores the
        // timeout.
        if (state == TitleState.DEAD) {
            return;
        }

        if (state == TitleState.WAIT_TITLE_TOGGLE_NOTIFIED) {
            // if we waited already for the toggle,
            //  the access has been granted so
            //  ignore the timeout (a rejected title was already reported)
            setState(TitleState.DEAD);
            disconnect();
            // finishSuccess runs only when the activation result was SUCCESS; any other result was
            // already reported through notifyLastResult.
            if (lastResult == BPTitleDataResult.SUCCESS)
                finishSuccess();
        } else {
            failWith("Timeout expired.", BPTitleDataResult.BT_TIMEOUT);
        }
    }

    /**
     * Returns false unless the state is WAIT_CONNECTED and the interface reports DISCONNECTED. If
     * connect fails, the state stays WAIT_CONNECTED with no timer started, so the call can be
     * retried.
     */
    public synchronized boolean requestTitle() {
        switch (state) {
            case WAIT_ACCESS_REQUEST_WRITTEN:
            case WAIT_TITLE_DATA_NOTIFIED:
            case WAIT_TITLE_TOGGLE_NOTIFIED:
            case DEAD:
                return false;
            default:
                break;
        }

        if (!isDisconnected()) {
            BPLog.negotiatorLogger.warn("Cannot request. Not currently disconnected.");
            return false;
        }

        BPLog.negotiatorLogger.info("Starting request title...");

        this.state = TitleState.WAIT_CONNECTED;

        if (!iface.connect()) {
            return false;
        }

        // just started, wait for the connection
        startTimeout();
        return true;
    }

    public synchronized void abort() {
        // USERABORTION is reported only if no result has been reported yet.
        failWith("", BPTitleDataResult.USERABORTION);
    }

    // from connection listener
    @Override
    public synchronized void onAccessRequestWritten(BPBeaconBPIface sender, boolean error) {
        // The DEAD check comes before the error check, so a late failure after the end reports
        // nothing.
        if (state == TitleState.DEAD) {
            return;
        }

        if (error) {
            failWith(
                    "Failed to write title request.",
                    BPTitleDataResult.BT_CONN_ERROR
            );
            return;
        }

        BPLog.negotiatorLogger.trace("Title request written cb.");

        switch (state) {
            case WAIT_CONNECTED:
                // impossible
                onIllegalEvent();
                break;
            // Reached when no title was present: the acknowledgement is ignored and title data is
            // awaited.
            case WAIT_TITLE_DATA_NOTIFIED:
                break;
            case WAIT_TITLE_TOGGLE_NOTIFIED:
                // impossible
                onIllegalEvent();
                break;
            // The only state that can reach here is WAIT_ACCESS_REQUEST_WRITTEN, since DEAD
            // returned earlier. If a title is present its data is written next, and the reply
            // arrives as a title data notification.
            default:
                // ok, write state to be ready to get the title
                setState(TitleState.WAIT_TITLE_DATA_NOTIFIED);
                if (title != null) {
                    // we already have a title, send its data
                    if (!iface.requestWriteTitleData(title)) {
                        failWith(
                                "Failed to write title.",
                                BPTitleDataResult.BT_CONN_ERROR
                        );
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Each failure callback below ignores events after DEAD and otherwise ends through failWith
     * with its own code.
     */
    @Override
    public synchronized void onAuthenticationFailed(BPBeaconBPIface sender) {
        if (state == TitleState.DEAD) {
            return;
        }

        failWith(
                "Received authentication failed.",
                BPTitleDataResult.AUTHENTICATION_FAILED
        );
    }

    @Override
    public synchronized void onConnectionFailed(BPBeaconBPIface sender) {
        if (state == TitleState.DEAD) {
            return;
        }

        failWith(
                "Received connection failed cb.",
                BPTitleDataResult.BT_CONN_ERROR
        );
    }

    @Override
    public synchronized void onOutOfService(BPBeaconBPIface sender) {
        if (state == TitleState.DEAD) {
            return;
        }

        failWith(
                "Received out of service.",
                BPTitleDataResult.OUT_OF_SERVICE
        );
    }

    /**
     * Unlike the other callbacks this has no DEAD check. A DISCONNECTED report that arrives after
     * failWith or after the toggle result therefore still cancels the timer and posts onCancelled.
     */
    @Override
    public synchronized void onStateChanged(BPBeaconBPIface sender, BPBeaconBPIface.State newState) {
        BPLog.negotiatorLogger.info("onStateChanged: " + this.state.name());
        switch (newState) {
            case AUTHENTICATING:
            case DISCONNECTING:
            case CONNECTING:
                // wait, ignore
                return;
            default:
                // connected or disconnected, continue
                break;
        }

        boolean isConnected = newState == BPBeaconBPIface.State.CONNECTED;

        if (!isConnected) {
            cancelTimeout();
            // we are not connected anymore. If we
            // were still waiting to get the toggled notification of an activated title,
            // we will interpret this as a non-negative response.
            // If we weren't, we notify the user we were disconnected.
            if (state == TitleState.WAIT_TITLE_TOGGLE_NOTIFIED && lastResult == BPTitleDataResult.SUCCESS) {
                finishSuccess();
            } else {
                notifyDisconnected();
            }
            // DEAD is set after the notification is chosen, because the choice depends on the
            // earlier state.
            setState(TitleState.DEAD);
        } else {
            // we are connected, go on with the state machine
            switch (state) {
                case DEAD:
                    // ignore, it's already dead!
                    break;
                case WAIT_CONNECTED:
                    if (pendingTitle != null) {
                        // first send the pending title for validation
                        String errorMessage;
                        BPTitleDataResult errorCode;
                        if (beacon.isTitleValidationSupported()) {
                            setState(TitleState.WAIT_TITLE_DATA_NOTIFIED);
                            // On success the state stays WAIT_TITLE_DATA_NOTIFIED, and because
                            // pendingTitle is set the reply goes to saveReceivedTitle.
                            if (iface.requestWriteTitleData(pendingTitle)) {
                                return;
                            } else {
                                errorMessage = "Failed to write title data.";
                                errorCode = BPTitleDataResult.BT_CONN_ERROR;
                            }
                        } else {
                            // the beacon does not support title validation
                            errorMessage = "Title validation not supported.";
                            errorCode = BPTitleDataResult.TITLE_VALIDATION_FAILED;
                        }

                        failWith(
                            errorMessage,
                            errorCode
                        );
                        return;
                    }

                    // With no pending title the access request starts directly.
                    if (!writeAccessRequest()) {
                        failWith(
                                "Filed to write request access.",
                                BPTitleDataResult.BT_CONN_ERROR
                        );
                    }
                    break;
                // A new CONNECTED report in any later state is treated as illegal.
                case WAIT_ACCESS_REQUEST_WRITTEN:
                    onIllegalEvent();
                    break;
                case WAIT_TITLE_DATA_NOTIFIED:
                    onIllegalEvent();
                    break;
                case WAIT_TITLE_TOGGLE_NOTIFIED:
                    onIllegalEvent();
                    break;
            }
        }
    }

    @Override
    public synchronized void onTitleDataNotified(BPBeaconBPIface sender, BPTitle data, boolean error) {
        if (state == TitleState.DEAD) {
            return;
        }

        // Null data is treated like a read error.
        if (error || data == null) {
            failWith(
                    "Failed to read title data.",
                    BPTitleDataResult.BT_CONN_ERROR
            );
            return;
        }

        BPLog.negotiatorLogger.trace("Received title read cb.");

        switch (state) {
            case WAIT_CONNECTED:
                onIllegalEvent();
                break;
            case WAIT_ACCESS_REQUEST_WRITTEN:
                onIllegalEvent();
                break;
            case WAIT_TITLE_TOGGLE_NOTIFIED:
                // impossible
                onIllegalEvent();
                break;
            case WAIT_TITLE_DATA_NOTIFIED:
                // pendingTitle selects validation (store and maybe continue) over activation of
                // the received title.
                if (pendingTitle != null) {
                    saveReceivedTitle(data);
                } else {
                    activateTitle(data);
                }
                break;
        }
    }

    @Override
    public synchronized void onTitleDataWritten(BPBeaconBPIface sender, boolean error) {
        if (state == TitleState.DEAD) {
            return;
        }

        if (error) {
            failWith(
                    "Failed to write title request.",
                    BPTitleDataResult.BT_CONN_ERROR
            );
            return;
        }

        BPLog.negotiatorLogger.trace("Title request written cb.");

        // Write acknowledgements are ignored in the data and toggle states; the outcome arrives
        // through later notifications.
        switch (state) {
            case WAIT_CONNECTED:
                // impossible
                onIllegalEvent();
                break;
            case WAIT_ACCESS_REQUEST_WRITTEN:
                // impossible
                onIllegalEvent();
                break;
            case WAIT_TITLE_TOGGLE_NOTIFIED:
                // ignored
                break;
            case WAIT_TITLE_DATA_NOTIFIED:
                // ignored
                break;
            case DEAD:
                // ignored
                break;
        }
    }

    @Override
    public synchronized void onTitleProcessedWritten(BPBeaconBPIface sender, boolean error) {
        if (state == TitleState.DEAD) {
            return;
        }

        if (error) {
            failWith(
                    "Failed to write title processed data.",
                    BPTitleDataResult.BT_CONN_ERROR
            );
            return;
        }

        BPLog.negotiatorLogger.trace("Title processed written cb.");

        // After a failed activation there is no toggle to wait for, so the exchange ends here;
        // after SUCCESS the state stays WAIT_TITLE_TOGGLE_NOTIFIED.
        if (lastResult != BPTitleDataResult.SUCCESS) {
            setState(TitleState.DEAD);
            disconnect();
        }
    }

    @Override
    public synchronized void onTitleToggleNotified(
            BPBeaconBPIface sender,
            byte result,
            boolean error
    ) {
        if (state == TitleState.DEAD) {
            return;
        }

        if (error) {
            failWith(
                    "Failed to get notification of title toggle.",
                    BPTitleDataResult.BT_CONN_ERROR
            );
            return;
        }

        BPLog.negotiatorLogger.trace("Received title toggled notification cb.");

        switch (state) {
            case WAIT_CONNECTED:
                // impossible
                onIllegalEvent();
                break;
            case WAIT_ACCESS_REQUEST_WRITTEN:
                // impossible
                onIllegalEvent();
                break;
            case WAIT_TITLE_DATA_NOTIFIED:
                // impossible
                onIllegalEvent();
                break;
            case WAIT_TITLE_TOGGLE_NOTIFIED:
                if (title == null) {
                    failWith(
                            "Trying to toggle a null title.",
                            BPTitleDataResult.BT_EPROTO
                    );
                    return;
                }

                // Integer.toHexString sign-extends a negative byte, e.g. -1 logs as ffffffff.
                BPLog.negotiatorLogger.trace("Got title toggled notification with result: "+result+", "+Integer.toHexString(result)+".");
                BPAccessController.BPTransactionResult txResult =
                        BPAccessController.BPTransactionResult.parse(result);

                // On rollback a SUBSCRIPTION title goes back to NOT_ACTIVE and any other title
                // becomes DISPOSED. A storage failure is only logged, and the transaction still
                // completes with the rolled-back result.
                if (txResult == BPAccessController.BPTransactionResult.ROLLED_BACK) {
                    title.setState(
                            title.getAccessType() != BPAccessType.SUBSCRIPTION ?
                                    BPTitle.State.DISPOSED :
                                    BPTitle.State.NOT_ACTIVE
                    );

                    // update title state in db
                    try {
                        BPAccessController.getInstance().getStorage().updateTitle(title);
                    } catch (Exception e) {
                        BPLog.negotiatorLogger.error("Failed to update title state in db.", e);
                    }
                }

                // DEAD is set before disconnecting, so the resulting DISCONNECTED report takes the
                // onCancelled branch instead of calling finishSuccess a second time.
                setState(TitleState.DEAD);
                disconnect();

                // Whatever parse returned is passed on, not only SUCCESS or ROLLED_BACK.
                notifyTransactionResult(txResult);

                break;
            case DEAD:
                break;
        }
    }
}
