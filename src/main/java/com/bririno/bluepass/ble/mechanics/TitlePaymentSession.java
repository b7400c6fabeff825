package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BeaconDevice;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPLog;

/**
 * Drives one title payment over a beacon connection as a state machine: WAIT_REQUEST,
 * WAIT_CONNECTED, WAIT_TITLE_DATA_NOTIFIED, WAIT_TITLE_PROCESSED_WRITTEN, then DEAD. start only
 * runs from WAIT_REQUEST, and only a refused connect returns to it, so a finished session cannot be
 * started again.
 */
public class TitlePaymentSession extends ConnectionMechanics {
	private enum PaymentState {
		WAIT_REQUEST,
		WAIT_CONNECTED,
		WAIT_TITLE_DATA_NOTIFIED,
		WAIT_TITLE_PROCESSED_WRITTEN,
		DEAD,
	}

	private BPTitle title;
	protected TitlePaymentListener listener;
	private PaymentState state;
	private BPTitleDataResult result;

	public interface TitlePaymentListener {
		void onRetry(int count);
		void onPaid(BPTitle title);
		void onFailed(BPTitle title, BPTitleDataResult res);
		void onReadyToRetry();
	}

	public TitlePaymentSession(Context context, BeaconDevice dev, TitlePaymentListener listener) {
		super(context, dev);
		this.listener = listener;
		state = PaymentState.WAIT_REQUEST;
	}

	private synchronized void failWithIllegalState() {
		fail("Illegal state " + state + ".", BPTitleDataResult.BT_EPROTO);
	}

	public void setListener(TitlePaymentListener listener) {
		this.listener = listener;
	}

	public void setState(PaymentState state) {
		if (this.state == state) return;

		BPLog.negotiatorLogger.info("Translating from state " + this.state + " to " + state + ".");
		this.state = state;
	}

	protected synchronized void notifyResult(final BPTitle title, final BPTitleDataResult res) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailed(title, res);
				}
			});
		}
	}

	/**
	 * Reports at most once: a session already DEAD only logs. DEAD is set before notifying and
	 * disconnecting, so handlers that check for DEAD ignore the events the disconnect raises.
	 */
	public synchronized void fail(String message, BPTitleDataResult res) {
		if (state == PaymentState.DEAD) {
			BPLog.negotiatorLogger.error("Illegal state.");
			return;
		}

		if (message != null) {
			BPLog.negotiatorLogger.warn(message);
		}
		setState(PaymentState.DEAD);
		notifyResult(title, res);
		disconnect();
	}

	/**
	 * Start title payment process
	 */

	public synchronized boolean start(BPTitle title) {
		// Rejects a null title, a session that is not disconnected, or one already started.
		if (title == null) return false;
		if (!isDisconnected()) return false;
		if (state != PaymentState.WAIT_REQUEST) return false;
		// The state moves before connect() so that a CONNECTED event arriving during the call
		// finds WAIT_CONNECTED; it moves back if connect() refuses.
		setState(PaymentState.WAIT_CONNECTED);

		this.title = title;
		BPLog.negotiatorLogger.info("Starting pay title...");
		if (!iface.connect()) {
			setState(PaymentState.WAIT_REQUEST);
			return false;
		}
		// The timeout is armed only after connect() accepted the request. onTimeout fails with
		// BT_TIMEOUT unless the session is already DEAD.
		startTimeout();
		return true;
	}

	protected synchronized void notifyPaid(final BPTitle title) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onPaid(title);
				}
			});
		}
	}

	@Override
	public void onAccessRequestWritten(BPBeaconBPIface iface, boolean error)
	{
		// do nothing
	}

	/**
	 * Called when authentication with the bluetooth device fails.
	 */
	@Override
	public synchronized void onAuthenticationFailed(BPBeaconBPIface iface) {
		if (state == PaymentState.DEAD) return;
		fail("Received authentication failed.", BPTitleDataResult.AUTHENTICATION_FAILED);
	}

	@Override
	public void onConnectionFailed(BPBeaconBPIface iface) {
		if (state == PaymentState.DEAD) return;
		fail("Failed to connect.", BPTitleDataResult.BT_CONN_ERROR);
	}

	/**
	 * Called when the bluetooth device reports that it is out of service.
	 */
	@Override
	public synchronized void onOutOfService(BPBeaconBPIface iface) {
		if (state == PaymentState.DEAD) return;
		fail("Received out of service.", BPTitleDataResult.OUT_OF_SERVICE);
	}

	@Override
	public synchronized void onStateChanged(BPBeaconBPIface iface, BPBeaconBPIface.State state) {
		BPLog.negotiatorLogger.info("onStateChanged: " + state.name());
		switch (state) {
			case CONNECTING:
			case DISCONNECTING:
			case AUTHENTICATING:
				// All transient states, ignored.
				return;
			default:
				break;
		}

		// Any settled state other than CONNECTED ends the session without a failure report. The
		// timeout is cancelled and the listener gets onReadyToRetry, which the controller uses to
		// launch a pending retry.
		boolean connected = (state == BPBeaconBPIface.State.CONNECTED);
		if (!connected) {
			cancelTimeout();
			notifyReadyToRetry();
			setState(PaymentState.DEAD);
			return;
		}

		switch (this.state) {
			case WAIT_CONNECTED:
				if (!connected) {
					fail("Disconnected event while waiting for connected event.", BPTitleDataResult.BT_CONN_ERROR);
					return;	// Protocol error
				}

				// Connected: write the title data
				break;
			case WAIT_REQUEST:
			case DEAD:
				return; // silently ignore spurious events.
			case WAIT_TITLE_DATA_NOTIFIED:
			case WAIT_TITLE_PROCESSED_WRITTEN:
				// Unexpected in these states.
				failWithIllegalState();
				return;
		}

		// The state moves before the write is requested so the notification that answers it is
		// accepted.
		setState(PaymentState.WAIT_TITLE_DATA_NOTIFIED);
		if (!iface.requestWriteTitleData(title)) {
			fail("Failed to write title.", BPTitleDataResult.BT_CONN_ERROR);
			return;
		}
	}

	/**
	 * Called when the bluetooth device notifies the processed title data.
	 */
	@Override
	public synchronized void onTitleDataNotified(BPBeaconBPIface iface, BPTitle title, boolean error) {
		if (state == PaymentState.DEAD) return; // silently drop events for dead sessions.
		if (title == null || error) {
			fail("Failure received in title error notification.", BPTitleDataResult.BT_CONN_ERROR);
			return;
		}

		switch (this.state) {
			case WAIT_REQUEST:
			case WAIT_CONNECTED:
				failWithIllegalState();	// Protocol error
				return;
			case DEAD:
				return; // silently ignore spurious events for dead sessions.
			case WAIT_TITLE_DATA_NOTIFIED:  // This is the state we're supposed to be. Normal path.
				break;
			case WAIT_TITLE_PROCESSED_WRITTEN:
				failWithIllegalState();
				return;
		}

		// The result comes from the device's title. Id, extra, access type and state come from the
		// title passed to start, and the merged object replaces it.
		result = title.getResult();
		title.setId(this.title.getId());
		title.setExtra(this.title.getExtra());
		title.setAccessType(this.title.getAccessType());
		title.setState(this.title.getState());
		this.title = title;

		// SUCCESS marks the title PAID. ALREADY_USED, NOT_VALID and BLACK_LISTED mark it DISPOSED.
		// Any other result keeps the state copied from the original title.
		switch (this.result) {
			case SUCCESS:
				this.title.setState(BPTitle.State.PAID);
				break;
			case ALREADY_USED:
			case NOT_VALID:
			case BLACK_LISTED:
				this.title.setState(BPTitle.State.DISPOSED);
				break;
			default:
				break;
		}


		try {
			BPAccessController.getInstance().getStorage().updateTitle(this.title);
		} catch (Exception e) {
			BPLog.negotiatorLogger.error("Failed to update title state in db.", e);
			// Not fatal: we still continue and write the title processed flag.
		}

		// Writing title processed completes the exchange. The outcome is reported only after
		// onTitleProcessedWritten confirms the write.
		setState(PaymentState.WAIT_TITLE_PROCESSED_WRITTEN);
		if (!iface.requestWriteTitleProcessed(true)) {
			fail("Failure trying to write title processed.", BPTitleDataResult.BT_CONN_ERROR);
			return;
		}
	}

	@Override
	public synchronized void onTitleDataWritten(BPBeaconBPIface iface, boolean error) {
		if (state == PaymentState.DEAD) return; // silently drop events for dead sessions.
		if (error) {
			// Write failed, abort.
			fail("Failed to write title data.", BPTitleDataResult.BT_CONN_ERROR);
			return;
		}

		BPLog.negotiatorLogger.info("Title data written.");
		// nothing more to do here...
	}

	@Override
	public synchronized void onTitleProcessedWritten(BPBeaconBPIface iface, boolean error) {
		if (state == PaymentState.DEAD) return; // silently drop events for dead sessions.
		if (error) {
			// Write failed, abort.
			fail("Failed to write title processed.", BPTitleDataResult.BT_CONN_ERROR);
			return;
		}

		switch (this.state) {
			case WAIT_REQUEST:
			case WAIT_CONNECTED:
			case WAIT_TITLE_DATA_NOTIFIED:
				failWithIllegalState();
				return;
			case DEAD:
				return; // silently ignore spurious events for dead sessions.
			case WAIT_TITLE_PROCESSED_WRITTEN:  // this is our expected state.
				break;
		}

		// The session ends before listeners are told. SUCCESS goes to onPaid, and any other stored
		// result goes to onFailed through notifyResult.
		setState(PaymentState.DEAD);
		disconnect();
		if (result == BPTitleDataResult.SUCCESS)
			notifyPaid(title);
		else
			notifyResult(title, result);
	}

	@Override
	public void onTitleToggleNotified(BPBeaconBPIface iface, byte value, boolean error)
	{
		// do nothing
	}

	@Override
	public synchronized void onTimeout() {
		if (state == PaymentState.DEAD) return;
		// super.onTimeout runs first. fail then reports BT_TIMEOUT and disconnects.
		super.onTimeout();
		fail("Timeout expired.", BPTitleDataResult.BT_TIMEOUT);
	}

	public void abort() {
		// An empty message is still logged, since fail skips only a null one.
		fail("", BPTitleDataResult.USERABORTION);
	}

	/**
	 * Posted through post(), not the handler that notifyPaid and notifyResult require. A null
	 * listener is skipped.
	 */
	public void notifyReadyToRetry() {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReadyToRetry();
				}
			}
		});
	}

}
