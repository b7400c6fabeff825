/*
 * Base for beacon scanners: it keeps the beacons seen so far in a map and a list of listeners, and
 * fans events out to them. The first startScanning call registers with the shared classifier,
 * starts the platform scan through doStartScanning and creates the handler thread. The
 * stopScanning call that empties the list reverses these steps and clears the map. Listener
 * callbacks run on that handler thread, over a copy of the list taken when the event was raised.
 * The scan priority is the highest one any listener asks for, recomputed after startScanning adds
 * a listener and after stopScanning removes one.
 */
package com.bririno.bluepass.ble.providers;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.inspect.BeaconClassifier;
import com.bririno.bluepass.ble.inspect.BeaconInspector;
import com.bririno.bluepass.ble.service.BPService;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.utils.BPCallback;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPThreadedHandler;
import com.bririno.bluepass.utils.BPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BPBeaconProvider implements BeaconInspector.BeaconListener {
	/**
	 * The mode number orders priorities: computeCurrentPriority keeps the listener priority with
	 * the larger mode, so P_FOREGROUND (2) beats P_BACKGROUND (0).
	 */
	public enum BPBeaconProviderPriority {
		P_FOREGROUND(2),
		P_BACKGROUND(0);

		public int mode;

		BPBeaconProviderPriority(int mode) {
			this.mode = mode;
		}
	}

	public interface BPBeaconProviderListener {
		void onBeaconAppeared(BPBeacon beacon);
		void onBeaconDisappeared(BPBeacon beacon);
		void onBeaconSample(BPBeaconSample sample);
		void onBeaconEstRssiChanged(BPBeacon beacon);
		void onScanFailed(BPAccessController.BPScanFailure failure);
		void onScanResult(ScanResult result);
		BPBeaconProviderPriority getPriority();
	}


	/**
	 * Beacons unseen for longer than this are dropped by expireStaleBeacons in the subclass, where
	 * 5000 ms is compared as 5,000,000,000 ns.
	 */
	protected static final int EXPIRATION_INTERVAL_MS = 5000;
	protected List<BPBeaconProviderListener> m_listeners = new ArrayList<>(1);
	/**
	 * Keyed by the sample MAC in handleSample, and by getBluetoothDeviceMac in registerDevice.
	 */
	protected HashMap<String, BPBeacon> m_beacons = new HashMap<String, BPBeacon>();
	protected BPThreadedHandler m_handler;
	/**
	 * Single shared provider, created lazily by BleBeaconProvider.getInstance.
	 */
	protected static BPBeaconProvider instance;

	protected BPBeaconProvider() {
	}

	private synchronized void registerListener(BPBeaconProviderListener listener) {
		if (m_listeners.contains(listener)) return;
		m_listeners.add(listener);
	}

	public static void startService(Context context) {
		// Start the service (if it's not already started).
		Intent i = new Intent(context, BPService.class);
		context.startService(i);
	}

	private synchronized void unregisterListener(BPBeaconProviderListener listener) {
		m_listeners.remove(listener);
	}

	public synchronized void clearListeners() {
		m_listeners.clear();
	}

	public synchronized List<BPBeacon> computeBeaconsByEstRssi() {
		return BPUtils.computeBeaconsByEstRssi(m_beacons.values());
	}

	public synchronized List<BPBeacon> computeBeaconsByMac() {
		return BPUtils.computeBeaconsByMac(m_beacons.values());
	}

	/**
	 * Starts at P_BACKGROUND, only moves up, and skips listeners with no priority. For example,
	 * listeners reporting P_BACKGROUND, null and P_FOREGROUND give P_FOREGROUND, and an empty list
	 * gives P_BACKGROUND.
	 */
	protected synchronized BPBeaconProviderPriority computeCurrentPriority() {
		BPBeaconProviderPriority priority = BPBeaconProviderPriority.P_BACKGROUND;
		for (BPBeaconProviderListener l : m_listeners) {
			if (l.getPriority() == null) continue;
			if (priority.mode < l.getPriority().mode) {
				BPLog.mainLogger.debug("Listener " + l + " p " + l.getPriority());
				priority = l.getPriority();
			}
		}

		return priority;
	}

	protected abstract boolean doStartScanning(Context context, final Object scanner) throws RuntimeException;
	protected abstract void doStopScanning(Object scanner);

	@Override
	protected void finalize()
			throws Throwable
	{
		super.finalize();
		BPLog.mainLogger.debug("BPAccessControllerBle freed.");
	}

	public synchronized Map<String, BPBeacon> getBeaconMap() {
		// Read-only copy taken under the lock, so later changes do not reach the caller.
		return Collections.unmodifiableMap(new HashMap<>(m_beacons));
	}

	/**
	 * Asks each configured inspector in order and returns the first beacon one builds. If none
	 * recognizes the sample, an UNKNOWN beacon is made from its MAC and fed this sample, so it
	 * starts with a reading.
	 */
	protected BPBeacon inspectBeacon(BPBeaconSample sample) {
		for (BeaconInspector i : BPStaticConf.INSPECTORS) {
			BPBeacon beacon = i.toBeacon(sample);
			if (beacon != null) {
				return beacon;
			}
		}

		BPBeacon beacon = new BPBeacon(sample.mac, BPBeacon.BeaconType.UNKNOWN);
		beacon.registerSample(sample);
		return beacon;
	}

	protected synchronized void notifyAll(final BPCallback<BPBeaconProviderListener> callback) {
		// Copies the list under the lock so the handler thread iterates a snapshot, unaffected by
		// listeners added or removed afterwards; with no handler, as when not scanning, the event
		// is dropped.
		final List<BPBeaconProviderListener> listeners = new ArrayList<>(m_listeners);
		if (m_handler != null) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					for (BPBeaconProviderListener l : listeners) {
						callback.callback(l);
					}
				}
			});
		}
	}

	protected synchronized void notifyBeaconAppeared(final BPBeacon beacon) {
		// Raw BPCallback whose callback casts back to the listener type; each notify method below
		// repeats this shape for its own event.
		notifyAll(new BPCallback() {
			public void deliver(BPBeaconProviderListener l) {
				l.onBeaconAppeared(beacon);
			}

			@Override
			public void callback(Object o) {
				deliver((BPBeaconProviderListener) o);
			}
		});
	}

	protected synchronized void notifyBeaconDisappeared(final BPBeacon beacon) {
		notifyAll(new BPCallback() {
			public void deliver(BPBeaconProviderListener l) {
				l.onBeaconDisappeared(beacon);
			}

			@Override
			public void callback(Object o) {
				deliver((BPBeaconProviderListener) o);
			}
		});
	}

	protected synchronized void notifyBeaconEstRssiChanged(final BPBeacon beacon) {
		notifyAll(new BPCallback() {
			public void deliver(BPBeaconProviderListener l) {
				l.onBeaconEstRssiChanged(beacon);
			}

			@Override
			public void callback(Object o) {
				deliver((BPBeaconProviderListener) o);
			}
		});
	}

	protected synchronized void notifyBeaconSample(final BPBeaconSample sample) {
		notifyAll(new BPCallback() {
			public void deliver(BPBeaconProviderListener l) {
				l.onBeaconSample(sample);
			}

			@Override
			public void callback(Object o) {
				deliver((BPBeaconProviderListener) o);
			}
		});
	}

	protected synchronized void notifyScanFailure(final BPAccessController.BPScanFailure failure) {
		notifyAll(new BPCallback() {
			public void deliver(BPBeaconProviderListener l) {
				l.onScanFailed(failure);
			}

			@Override
			public void callback(Object o) {
				deliver((BPBeaconProviderListener) o);
			}
		});
	}

	protected synchronized void notifyScanResult(final ScanResult result) {
		notifyAll(new BPCallback() {
			public void deliver(BPBeaconProviderListener l) {
				l.onScanResult(result);
			}

			@Override
			public void callback(Object o) {
				deliver((BPBeaconProviderListener) o);
			}
		});
	}

	// Registers a beacon under its bluetooth device MAC address
	protected synchronized void registerDevice(BPBeacon beacon) {
		m_beacons.put(beacon.getBluetoothDeviceMac(), beacon);
	}

	protected synchronized void resetPriority() {
		BPBeaconProviderPriority priority = computeCurrentPriority();
		BPLog.mainLogger.debug("Setting new provider priority to: " + priority + ".");
		resetScannerPriority(priority);
	}
	protected abstract void resetScannerPriority(BPBeaconProviderPriority priority);

	public synchronized boolean startScanning(Context context, BPBeaconProviderListener listener)
		throws RuntimeException {
		// Both location permissions are required; missing either returns false before any state
		// changes.
		if (!BPUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
		{
			BPLog.serviceLogger.warn("ACCESS_COARSE_LOCATION is missing");
			return false;
		}

		if (!BPUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")){
			BPLog.serviceLogger.warn("ACCESS_FINE_LOCATION is missing");
			return false;
		}

		// A listener already registered counts as success without restarting anything.
		if (m_listeners.contains(listener)) return true;
		// Only the first listener brings up the classifier, the scan and the handler. If the scan
		// will not start, the classifier registration is undone and false is returned.
		if (m_listeners.isEmpty()) {
			if (!m_inspectorBP.register(context, this)) return false;

			if (!doStartScanning(context, this)) {
				m_inspectorBP.unregister(this);
				return false;
			}

			if (m_handler != null)
				BPLog.mainLogger.error("Leaking a handler.");
			m_handler = new BPThreadedHandler("BPBeaconProvider");
		}

		// Added only after setup succeeds, so a failed start leaves the list empty and the next
		// call runs setup again.
		m_listeners.add(listener);
		resetPriority();

		return true;
	}

	public synchronized void stopScanning(BPBeaconProviderListener listener) {
		// Priority is recomputed only when the listener was actually present.
		if (m_listeners.remove(listener)) {
			resetPriority();
		}

		// Teardown runs only when no listener remains; once the handler is quit and nulled,
		// notifyAll drops any further events.
		if (!m_listeners.isEmpty())
			return;

		if (m_handler != null) {
			m_handler.quitSafely();
			m_handler = null;
		}

		doStopScanning(listener);
		m_inspectorBP.unregister(this);
		// Forgets all beacons, so after the next start every beacon is reported as appearing
		// again.
		m_beacons.clear();
	}

	/**
	 * Static, so one classifier is shared by every provider instance.
	 */
	protected static final BeaconClassifier m_inspectorBP = new BeaconClassifier();
}
