/*
 * Runs a title acquisition through a TitleTransaction and retries it once when it fails with a
 * transient result. acquire builds the transaction, installs an inner listener and calls
 * requestTitle. The listener forwards activation, save and completion events. On a retryable
 * failure it restarts at once if the link is already disconnected, or otherwise waits for
 * onCancelled. The acquisition field is shared by both, and while it is non-null acquire refuses
 * new requests.
 */
package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPCredentials;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPUtils;

import java.util.HashSet;
import java.util.Set;

public class TitleAcquirer {
	@SuppressWarnings("serial")
	private static final Set<BPTitleDataResult> retryableResults = new HashSet<BPTitleDataResult>() {{
		add(BPTitleDataResult.STORE_FAILED);
		add(BPTitleDataResult.BT_CONN_ERROR);
		add(BPTitleDataResult.BT_TIMEOUT);
		add(BPTitleDataResult.BT_EPROTO);
	}};

	private TitleTransaction acquisition = null;

	/**
	 * Reports BT_CONN_ERROR for a transaction that could not be started, whatever the cause, and
	 * frees the slot for a new acquire call.
	 */
	private synchronized void failAcquisition(BPTitle title, TitleTransaction.ConnectionListener listener) {
		BPLog.negotiatorLogger.warn("Failure trying to acquire the title...");

		clearAcquisition();
		listener.onTitleResult(title, BPTitleDataResult.BT_CONN_ERROR);
	}

	private synchronized void clearAcquisition() {
		this.acquisition = null;
	}

	public void cancel() {
		if (acquisition != null) {
			acquisition.abort();
		}
	}

	public synchronized boolean acquire(final Context context, final BPBeaconBP beacon, final BPCredentials credentials,
			final BPTitle title, final BPTitle requestedTitle, final boolean isTransient, final TitleTransaction.ConnectionListener listener) {
		// Once a transaction is in progress, reject further activations.
		if (acquisition != null) {
			return false;
		}

		// Construct the internal acquisition object, set the listener, and fire the acquisition
		acquisition = new TitleTransaction(context, beacon, credentials, title, requestedTitle, isTransient);

		acquisition.setListener(new TitleTransaction.ConnectionListener() {
			// attempts starts at 1 and retry gives up at 2, so one failed run is retried once and
			// a second failure is final.
			private int attempts = 1;
			private BPTitleDataResult lastResult;
			private boolean retryPending = false;

			synchronized void retry() {
				retryPending = false;

				// The new transaction starts from the current transaction's pendingTitle, not from
				// the title first passed to acquire.
				BPTitle title = TitleAcquirer.this.acquisition.pendingTitle;
				if (attempts >= 2) {
					BPLog.negotiatorLogger.warn("Negotiation failed " + (attempts) + " times. Giving up...");
					// The final failure is reported against requestedTitle with the last retryable
					// result that was seen.
					listener.onTitleResult(requestedTitle, lastResult);
					clearAcquisition();
					return;
				}

				// The caller gets the attempt number before the counter advances. Example: the
				// first retry reports 1, attempts becomes 2, and the next failure gives up.
				listener.onRequestCode(attempts);

				BPLog.negotiatorLogger.warn("Negotiation failed " + (attempts++) + " times. Retrying...");

				BPUtils.sleepUninterruptibly(2000);

				TitleAcquirer.this.acquisition = new TitleTransaction(context, beacon, credentials, title, requestedTitle, isTransient);
				// The TitleTransaction constructor takes no listener, so this listener is attached
				// explicitly to keep the attempt counter.
				TitleAcquirer.this.acquisition.setListener(this);
				if (!TitleAcquirer.this.acquisition.requestTitle()) {
					failAcquisition(requestedTitle, listener);
				}
			}

			synchronized boolean isRetryable(BPTitleDataResult result) {
				// Any exception thrown here, including one from retry, makes this return false, so
				// onTitleResult forwards the result and clears the slot.
				try {
					if (retryableResults.contains(result)) {
						this.lastResult = result;
						retryPending = true;

						if (TitleAcquirer.this.acquisition != null &&
							TitleAcquirer.this.acquisition.iface.getState() == BPBeaconBPIface.State.DISCONNECTED) {
							// we're already disconnected, retry right now
							retry();

							lastResult = null;
							retryPending = false;
						}

						return true;
					} else {
						BPLog.negotiatorLogger.info("Error that does not require retry. Giving up...");
						return false;
					}
				} catch (Exception ex) {
					// Should never happen
					return false;
				}
			}

			@Override
			public synchronized void onRequestCode(int code) {
			}

			@Override
			public synchronized void onTitleActivated(BPTitle title) {
				listener.onTitleActivated(title);
			}

			@Override
			public synchronized void onTitleResult(BPTitle title, BPTitleDataResult result) {
				if (!isRetryable(result)) {
					listener.onTitleResult(title, result);
					clearAcquisition();
				}
				// no retry, clean
			}

			@Override
			public synchronized void onTransactionComplete(BPTitle title, BPTitleDataResult result,
					BPAccessController.BPTransactionResult transactionResult) {
				listener.onTransactionComplete(title, result, transactionResult);
				clearAcquisition();
			}

			@Override
			public void onTitleSaved(BPTitle title, boolean success) {
				// Every save is forwarded, but only a successful one ends the acquisition; after a
				// failed save the field stays set.
				listener.onTitleSaved(title, success);

				if (success) {
					clearAcquisition();
				}
			}

			@Override
			public synchronized void onCancelled() {
				// A retry deferred in isRetryable, because the link was still up, runs when the
				// transaction reports onCancelled.
				if (retryPending) {
					isRetryable(lastResult);
				}
			}
		});

		if (!acquisition.requestTitle()) {
			// This early failure is reported against the transaction's title, while a later
			// give-up uses requestedTitle.
			failAcquisition(acquisition.title, listener);
			return false;
		}

		return acquisition != null;
	}
}
