/*
 * An Android started service that scans through the shared beacon provider for its whole lifetime.
 * onCreate registers it with the application context, and onDestroy unregisters it. onStartCommand
 * returns START_STICKY, and onBind returns null, so the service can be started but not bound. Only
 * appeared beacons produce output; scan failures are logged, and the other listener events are
 * ignored.
 */
package com.bririno.bluepass.ble.service;

import android.app.Service;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.IBinder;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecord;
import com.bririno.bluepass.ble.IBeaconScanRecord;
import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.utils.BPLog;

/**
 * A small service that uses the library's beacon provider to scan for beacons.
 * <p/>
 * For every appeared beacon whose last sample carries an iBeacon scan record,
 * a broadcast with action {@link #INTENT_B_APPEARED} is sent, holding the
 * extras {@link #KEY_B_MAJOR}, {@link #KEY_B_MINOR} and {@link #KEY_B_UUID}.
 * The result may be caught with BroadcastReceivers.
 * <p/>
 * Register service in manifest.
 */
public class BPService extends Service implements BPBeaconProvider.BPBeaconProviderListener
{
    public static final String KEY_B_MAJOR
            = "KEY_B_MAJOR";

    public static final String KEY_B_MINOR
            = "KEY_B_MINOR";

    public static final String KEY_B_UUID
            = "KEY_B_UUID";

    /**
     * Receivers must filter on this exact action string to get the appeared-beacon broadcasts.
     */
    public static final String INTENT_B_APPEARED
            = "com.bririno.bluepass.service";

    /// beacon provider

    private static final BPBeaconProvider beaconProvider =
            BPStaticConf.BEACON_PROVIDER;

    /// construction

    public BPService()
    {
        super();
    }

    /// beacon provider listener

    @Override
    public BPBeaconProvider.BPBeaconProviderPriority
        getPriority()
    {
        // Always reports background priority, whatever state the app is in.
        return BPBeaconProvider.
                BPBeaconProviderPriority.P_BACKGROUND;
    }

    @Override
    public void onScanResult(ScanResult result) {
    }

    @Override
    public void onScanFailed(BPAccessController.BPScanFailure failure)
    {
        BPLog.serviceLogger.error("Failed scanning!");
    }

    @Override
    public void onBeaconAppeared(BPBeacon b)
    {
        BPLog.serviceLogger.debug("Beacon appeared: " + b + ".");

        // A beacon with no last sample, no scan record or a non-iBeacon record produces only the
        // debug log line and no broadcast.
        BPBeaconSample sample = b.getLastSample();
        if(sample == null) return;

        BPScanRecord scanRecord = sample.scanRecord;
        if(scanRecord == null) return;

        if(!(scanRecord instanceof IBeaconScanRecord)) return;

        // Casts sample.scanRecord, the same object that scanRecord already holds.
        IBeaconScanRecord sr = (IBeaconScanRecord)sample.scanRecord;

        String uuid  = sr.uuid.toString();
        int    major = sr.major;
        int    minor = sr.minor;

        // Major and minor are int extras and the UUID is a string extra, so receivers read them
        // with getIntExtra and getStringExtra.
        Intent i = new Intent(INTENT_B_APPEARED);
        i.putExtra(KEY_B_MAJOR, major);
        i.putExtra(KEY_B_MINOR, minor);
        i.putExtra(KEY_B_UUID , uuid );
        this.sendBroadcast(i);
    }

    @Override
    public void onBeaconSample(BPBeaconSample sample) {
    }

    @Override
    public void onBeaconDisappeared(BPBeacon b)
    {

    }

    @Override
    public void onBeaconEstRssiChanged(BPBeacon b)
    {

    }

    /// service - lifecycle

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BPLog.serviceLogger.info("Starting service...");
        // Passes the application context, not the service itself, as the scanning context.
        beaconProvider.startScanning(
                this.getApplicationContext(), this
        );

    }

    @Override
    public synchronized int onStartCommand(
            Intent intent, int flags, int startId
    )
    {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and starts scanning again.
        return START_STICKY;
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();

        BPLog.serviceLogger.info("Stopping service...");
        beaconProvider.stopScanning(this);
    }
}
