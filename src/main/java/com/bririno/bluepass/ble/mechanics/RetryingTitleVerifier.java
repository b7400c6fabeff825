/*
 * Wraps a TitleVerifier so that a failed title verification is retried once before the caller
 * hears of it. verify installs an inner listener that forwards acceptance and transaction results.
 * On a retryable failure, that listener restarts at once if the link is already disconnected, or
 * otherwise waits for onCompleted. The verifier field is shared by the outer object and the inner
 * listener, and while it is non-null any new verify call is refused.
 */
package com.bririno.bluepass.ble.mechanics;

import android.content.Context;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPUtils;

import java.util.HashSet;
import java.util.Set;

public class RetryingTitleVerifier {
	/**
	 * These are the failures treated as transient; any other result, for example a user abort,
	 * goes straight to the caller with no retry.
	 */
	@SuppressWarnings("serial")
	private static final Set<BPTitleDataResult> retryableResults = new HashSet<BPTitleDataResult>() {{
		add(BPTitleDataResult.STORE_FAILED);
		add(BPTitleDataResult.BT_CONN_ERROR);
		add(BPTitleDataResult.BT_TIMEOUT);
		add(BPTitleDataResult.BT_EPROTO);
	}};

	private TitleVerifier verifier = null;

	/**
	 * Used when start() refuses to begin: it reports BT_CONN_ERROR whatever the cause and frees
	 * the slot for a new verify call.
	 */
	private synchronized void failVerification(TitleVerifier.VerifyListener listener, BPTitle title) {
		BPLog.negotiatorLogger.warn("Failure trying to verify the title...");
		clearVerifier();
		listener.onTitleFailed(title, BPTitleDataResult.BT_CONN_ERROR);
	}

	private synchronized void clearVerifier() {
		this.verifier = null;
	}

	public void cancel() {
		if (verifier != null) {
			verifier.abort();
		}
	}

	public synchronized boolean verify(final Context context, final BPBeaconBP beacon, final BPTitle title,
			final TitleVerifier.VerifyListener listener) {
		// Only one verification runs at a time. The field is cleared only after a final failure or
		// a transaction result has been reported.
		if (verifier != null) {
			return false;
		}

		verifier = new TitleVerifier(context, beacon, null);

		verifier.setListener(new TitleVerifier.VerifyListener() {
			// attempts counts the runs so far. Checked against the limit of 2 in retry, it lets
			// the first retryable failure restart once and makes the second give up with
			// lastResult.
			private int attempts = 1;
			private BPTitleDataResult lastResult;
			private boolean retryPending;

			synchronized void retry() {
				retryPending = false;

				// Example: the first failure sees attempts 1, reports retry 1 and moves to 2; a
				// second failure sees 2 and gives up.
				if (attempts >= 2) {
					BPLog.negotiatorLogger.warn("Negotiation failed " + (attempts) + " times. Giving up...");
					listener.onTitleFailed(title, lastResult);
					clearVerifier();
					return;
				}

				listener.onNegotiationRetry(attempts++);

				BPLog.negotiatorLogger.warn("Negotiation failed " + (attempts) + " times. Retrying...");

				BPUtils.sleepUninterruptibly(2000);

				// The replacement verifier gets this same listener through its constructor, so the
				// attempt counter carries over.
				verifier = new TitleVerifier(context, beacon, this);
				if (!verifier.start(title)) {
					failVerification(listener, title);
				}
			}

			synchronized boolean isRetryable(BPTitleDataResult result) {
				// Any exception thrown here, including one from retry, makes this return false, so
				// onTitleFailed forwards the failure to the caller.
				try {
					if (retryableResults.contains(result)) {
						this.lastResult = result;
						retryPending = true;

						// While the link is still up, the retry stays pending until onCompleted
						// signals that the link has settled.
						if (verifier != null && verifier.iface.getState() == BPBeaconBPIface.State.DISCONNECTED ) {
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
			public synchronized void onNegotiationRetry(int attempt) {
			}

			@Override
			public synchronized void onTitleAccepted(BPTitle title) {
				listener.onTitleAccepted(title);
			}

			@Override
			public void onTitleFailed(BPTitle title, BPTitleDataResult result) {
				if (!isRetryable(result)) {
					listener.onTitleFailed(title, result);
					clearVerifier();
				}
			}

			@Override
			public synchronized void onTransactionResult(BPTitle title, BPTitleDataResult result,
					BPAccessController.BPTransactionResult transactionResult) {
				listener.onTransactionResult(title, result, transactionResult);
				clearVerifier();
			}

			@Override
			public synchronized void onCompleted() {
				// TitleVerifier posts onCompleted when the link settles in a non-connected state,
				// so a deferred retry runs here.
				if (retryPending) {
					isRetryable(lastResult);
				}
			}
		});

		if (!verifier.start(title)) {
			failVerification(listener, title);
			return false;
		}

		return verifier != null;
	}
}
