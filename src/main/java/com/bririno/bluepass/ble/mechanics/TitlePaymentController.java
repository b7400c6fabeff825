/*
 * Wraps a TitlePaymentSession with a listener that intercepts its failures. Results in the
 * retryable set are held back, and once the session's connection reads as disconnected, a fresh
 * session is started for the same beacon and title. Other results, success, or a retryable failure
 * after the one retry all go to the caller's listener. The session field is shared by start,
 * cancel and the retry path, and clearing it lets start run again.
 */
package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BeaconDevice;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tries to pay a title on a certain beacon, retrying once with a new
 * connection when a transient error occurs.
 *
 */
public class TitlePaymentController {
	/**
	 * Current payment session
	 */
	private TitlePaymentSession session = null;
	/**
	 * Failures that allow one more attempt over a new connection; any other result is passed
	 * straight to the caller.
	 */
	private static final Set<BPTitleDataResult> RETRYABLE_RESULTS = new HashSet<BPTitleDataResult>() {{
		add(BPTitleDataResult.STORE_FAILED);
		add(BPTitleDataResult.BT_CONN_ERROR);
		add(BPTitleDataResult.BT_TIMEOUT);
		add(BPTitleDataResult.BT_EPROTO);
	}};

	/**
	 * Always reports BT_CONN_ERROR, whatever stopped the session from starting.
	 */
	private synchronized void failPayment(TitlePaymentSession.TitlePaymentListener listener, BPTitle title) {
		BPLog.negotiatorLogger.warn("Failure trying to pay the title...");
		clearSession();
		listener.onFailed(title, BPTitleDataResult.BT_CONN_ERROR);
	}

	private synchronized void clearSession() {
		session = null;
	}

	public void cancel() {
		if (session != null)
			session.abort();
	}

	public boolean start(final Context context,
	                     final BeaconDevice dev,
	                     final BPTitle title,
	                     final TitlePaymentSession.TitlePaymentListener listener) {
		// Only one payment at a time: while a session is running or retrying, this returns false
		// without touching it.
		if (session != null) return false;
		session = new TitlePaymentSession(context, dev, listener);
		session.setListener(new TitlePaymentSession.TitlePaymentListener() {
			// Starts at 1, so retry() makes one new attempt (count 1 becomes 2), and the next
			// retryable failure, finding 2, gives up with that failure's result.
			private int retryCount = 1;
			private BPTitleDataResult lastResult;
			private boolean retryPending;

			private synchronized void retry() {
				retryPending = false;
				if (retryCount >= 2) {
					BPLog.negotiatorLogger.warn("Negotiation failed " + retryCount + " times. Giving up...");
					listener.onFailed(title, lastResult);
					clearSession();
					return;
				}

				listener.onRetry(retryCount);
				BPLog.negotiatorLogger.warn("Negotiation failed " + (retryCount++) + " times. Retrying...");
				// Waits two seconds on the calling thread, holding this listener's lock, before
				// reconnecting.
				BPUtils.sleepUninterruptibly(2000L);
				session = new TitlePaymentSession(context, dev, this);
				if (!session.start(title)) {
					failPayment(listener, title);
				}
			}

			private synchronized boolean handleFailure(BPTitleDataResult res) {
				try {
					if (RETRYABLE_RESULTS.contains(res)) {
						lastResult = res;
						retryPending = true;
						// Retries only once the connection is down; otherwise the session's later
						// disconnect report reaches onReadyToRetry, which calls back here with
						// lastResult.
						if (session != null && session.iface.getState() == BPBeaconBPIface.State.DISCONNECTED) {
							retry();
							lastResult = null;
							retryPending = false;
						}
						// True tells onFailed the failure is handled here, so the caller hears
						// nothing yet; an exception returns false and the failure is forwarded.
						return true;
					} else {
						BPLog.negotiatorLogger.info("Error that does not require retry. Giving up...");
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			public synchronized void onRetry(int count) {
				// retries are reported directly by retry()
			}

			@Override
			public synchronized void onPaid(BPTitle title) {
				listener.onPaid(title);
				clearSession();
			}

			@Override
			public synchronized void onFailed(BPTitle title, BPTitleDataResult res) {
				if (handleFailure(res)) return;

				listener.onFailed(title, res);
				clearSession();
			}

			@Override
			public synchronized void onReadyToRetry() {
				// Ignores disconnect reports unless a retryable failure is waiting for one.
				if (!retryPending) return;
				handleFailure(lastResult);
			}
		});

		if (!session.start(title)) {
			failPayment(listener, title);
			return false;
		}

		return session != null;
	}
}
