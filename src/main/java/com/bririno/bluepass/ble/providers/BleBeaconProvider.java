/*
 * Turns scan samples into beacon events for the BLE subclasses. handleSample reports each sample,
 * replaces a beacon whose device type changed, and then either adds a new beacon or reports an
 * estimated RSSI change. expireStaleBeacons drops beacons unseen for more than five seconds.
 * getInstance picks the Lollipop or legacy provider by SDK level, and while a foreground listener
 * is scanning, a restart triggerer is started and joins the listener list.
 */
package com.bririno.bluepass.ble.providers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecordBP;
import com.bririno.bluepass.core.BPAccessController;

import java.util.Iterator;
import java.util.Map;

public abstract class BleBeaconProvider extends BPBeaconProvider {
	protected BluetoothAdapter adapter;
	protected BeaconRestartTriggerer restartTriggerer = new BeaconRestartTriggerer(this);


	protected BleBeaconProvider() {

	}

	public synchronized static BPBeaconProvider getInstance() {
		if (instance == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				instance = new BPBeaconProviderSdkLollipop();
			} else {
				instance = new BPBeaconProviderSdkLegacy();
			}
		}
		return instance;
	}

	@Override
	public synchronized void onBeacon(BPBeacon beacon) {
		notifyBeaconAppeared(beacon);
	}

	abstract public void startPlatformScan();
	abstract public void stopPlatformScan();

	protected synchronized void handleSample(BPBeaconSample sample) {
		notifyBeaconSample(sample);

		BPBeacon beacon = m_beacons.get(sample.mac);
		if (beacon instanceof BPBeaconBP &&
			sample.scanRecord instanceof BPScanRecordBP) {
			BPBeaconBP currentBPBeacon = (BPBeaconBP)beacon;
			BPScanRecordBP sampleRecord = (BPScanRecordBP)sample.scanRecord;

			// A changed device type means the stored beacon no longer matches the device: it is
			// removed by identity and reported gone, so the lookup below builds a new one from
			// this sample.
			if (currentBPBeacon.getDeviceType() != sampleRecord.deviceType) {
				// Invalidate this beacon
				for (Iterator<Map.Entry<String, BPBeacon>> it = m_beacons.entrySet().iterator(); it.hasNext();) {
					BPBeacon b = it.next().getValue();
					if (b == beacon) {
						it.remove();
						notifyBeaconDisappeared(beacon);
					}
				}
			}
		}

		beacon = m_beacons.get(sample.mac);
		if (beacon == null) {
			beacon = inspectBeacon(sample);
			m_beacons.put(sample.mac, beacon);
			notifyBeaconAppeared(beacon);
		} else {
			// When registerSample returns true, no RSSI event is sent; false reports an estimated
			// RSSI change.
			if (beacon.registerSample(sample)) return;
			notifyBeaconEstRssiChanged(beacon);
		}
	}

	protected synchronized void handleScanFailure(BPAccessController.BPScanFailure failure) {
		notifyScanFailure(failure);
		stopScanning(null); // We silently stop whatever we were doing on failure
	}

	protected synchronized void expireStaleBeacons() {
		for (Iterator<Map.Entry<String, BPBeacon>> it = m_beacons.entrySet().iterator(); it.hasNext();) {
			BPBeacon beacon = it.next().getValue();

			long ts = beacon.getLastSeenNanos();
			long deltaNanos = SystemClock.elapsedRealtimeNanos() - ts;
			// Kept only with a non-negative timestamp and an age of at most 5,000,000,000 ns. For
			// example, a beacon last seen 6 s ago is 6,000,000,000 ns old and is removed and
			// reported; a negative timestamp is always removed.
			if ((ts >= 0) && !(deltaNanos > EXPIRATION_INTERVAL_MS * 1000000L))
				continue;

			it.remove();

			notifyBeaconDisappeared(beacon);
		}
	}

	@Override
	public synchronized boolean startScanning(Context context,
	                                          BPBeaconProviderListener listener) {
		if (!super.startScanning(context, listener))
		{
			return false;
		}

		// Checked after super has added the listener, so the new listener's own priority counts.
		if (computeCurrentPriority() == BPBeaconProviderPriority.P_FOREGROUND && restartTriggerer != null) {
			restartTriggerer.start(context);
			// Joins the listener list so it receives provider events like any other listener.
			m_listeners.add(restartTriggerer);
		}

		return true;
	}

	@Override
	public synchronized void stopScanning(BPBeaconProviderListener listener) {
		super.stopScanning(listener);
		// When no foreground listener remains, the triggerer is stopped and taken off the list.
		if (computeCurrentPriority() != BPBeaconProviderPriority.P_FOREGROUND) {
			if (restartTriggerer != null) {
				restartTriggerer.stop();
				m_listeners.remove(restartTriggerer);
			}
			super.stopScanning(listener);
		}
	}
}
