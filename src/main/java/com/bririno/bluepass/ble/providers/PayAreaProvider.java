/*
 * Forwards only payment-area beacons from the shared beacon provider to a PayAreaCallback.
 * startScanning registers this object with the provider and then replays the provider's current
 * beacon map as appeared events, so the callback also learns about beacons found before
 * registration. After that, appeared, disappeared and RSSI events pass through toPaymentBeacon and
 * then to the matching dispatch method. Raw scan results, scan failures and samples are ignored.
 * The priority set through setPriority is what getPriority reports back to the provider.
 */
package com.bririno.bluepass.ble.providers;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BeaconDevice;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.utils.BPLog;

import java.util.Map;

/**
 * Provider to capture BPPaymentArea beacons.
 * <p/>
 * To capture such beacons it uses the generic BP beacon provider.
 */
public class PayAreaProvider implements BPBeaconProvider.BPBeaconProviderListener
{

    private PayAreaCallback callback;

    /**
     * BPService scans through this same static provider instance.
     */
    private BPBeaconProvider provider = BPStaticConf.BEACON_PROVIDER;

    /**
     * Stays null until setPriority is called, so getPriority returns null before then.
     */
    private BPBeaconProvider.BPBeaconProviderPriority priority;

    /// interface

    public PayAreaProvider(PayAreaCallback callback)
    {
        this.callback = callback;
    }

    // util

    private BeaconDevice toPaymentBeacon(BPBeacon beacon)
    {
        // Only BLUEPASS-typed beacons are cast to BPBeaconBP, so this check guards the cast that
        // follows; a null result means "not a payment beacon" to every caller.
        if (beacon.devType != BPBeacon.BeaconType.BLUEPASS)
            return null;

        BPBeaconBP bpBeacon = (BPBeaconBP) beacon;

        switch (bpBeacon.getDeviceType())
        {
            case PAYMENT_AREA_BT:
                // The provider's own object is passed on, cast to BeaconDevice; a
                // WAY_OUT_WITH_PAYMENT_AREA_BT beacon falls to the default case and is dropped.
                return (BeaconDevice) beacon;
            default:
                return null;
        }
    }

    private void dispatchAppeared(BeaconDevice payBeacon)
    {
        // The constructor accepts a null callback; events are then dropped here without error.
        if (callback != null)
        {
            callback.onPaymentBeaconAppeared(payBeacon);
        }
    }

    private void dispatchDisappeared(BeaconDevice payBeacon)
    {
        if (callback != null)
        {
            callback.onPaymentBeaconDisappeared(payBeacon);
        }
    }

    private void dispatchRssiChanged(BeaconDevice payBeacon)
    {
        if (callback != null)
        {
            callback.onPaymentBeaconRssiChanged(payBeacon);
        }
    }

    /// interface

    public synchronized void stopScanning()
    {
        provider.stopScanning(this);
    }

    /**
     * Null and unchanged values return early, so provider.resetPriority runs only when the
     * priority really changes.
     */
    public void setPriority(
            BPBeaconProvider.BPBeaconProviderPriority priority
    )
    {
        if (priority == null)
            return;

        if (priority == this.priority)
            return;

        this.priority = priority;
        provider.resetPriority();
    }

    /**
     * Returns false if the provider throws or refuses to start; in both cases nothing is
     * dispatched.
     */
    public synchronized boolean startScanning(
            Context context
    )
    {
        boolean started;

        try
        {
            started = provider.startScanning(context, this);
        }
        catch (Exception ex)
        {
            BPLog.mainLogger.warn(
                    "Failed to start pay area provider.", ex
            );
            return false;
        }

        if (!started)
            return false;

        // push current sample set of beacons

        Map<String, BPBeacon> beacons =
                provider.getBeaconMap();

        // For example, if the map holds three beacons and one is a payment-area beacon, the
        // callback gets one onPaymentBeaconAppeared before true is returned.
        for (BPBeacon b : beacons.values())
        {
            BeaconDevice payBeacon = this.toPaymentBeacon(b);
            if (payBeacon == null)
                continue;

            this.dispatchAppeared(payBeacon);
        }

        return true;
    }

    /// listener implementation

    @Override
    public BPBeaconProvider.BPBeaconProviderPriority getPriority()
    {
        return this.priority;
    }

    @Override
    public synchronized void onScanResult(ScanResult result) {
    }

    @Override
    public void onScanFailed(BPAccessController.BPScanFailure failure)
    {
    }

    /**
     * Synchronized like startScanning, so a provider event from another thread waits until the
     * replay loop has finished.
     */
    @Override
    public synchronized void onBeaconAppeared(BPBeacon beacon)
    {
        BeaconDevice payBeacon = this.toPaymentBeacon(beacon);
        if (payBeacon == null)
            return;

        this.dispatchAppeared(payBeacon);
    }

    @Override
    public synchronized void onBeaconDisappeared(BPBeacon beacon)
    {
        BeaconDevice payBeacon = this.toPaymentBeacon(beacon);
        if (payBeacon == null)
            return;

        this.dispatchDisappeared(payBeacon);
    }

    @Override
    public synchronized void onBeaconEstRssiChanged(BPBeacon beacon)
    {
        BeaconDevice payBeacon = this.toPaymentBeacon(beacon);
        if (payBeacon == null)
            return;

        this.dispatchRssiChanged(payBeacon);
    }

    @Override
    public void onBeaconSample(BPBeaconSample sample) {
    }

    /// callback interface

    public interface PayAreaCallback
    {
        /**
         * Each callback runs on the thread that called the listener method or startScanning, while
         * this provider's lock is held.
         */
        void onPaymentBeaconAppeared(BeaconDevice payBeacon);

        void onPaymentBeaconDisappeared(BeaconDevice payBeacon);

        void onPaymentBeaconRssiChanged(BeaconDevice payBeacon);
    }
}
