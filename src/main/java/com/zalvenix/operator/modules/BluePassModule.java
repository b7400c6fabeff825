/*
 * Exposes BluePass Bluetooth beacon scanning and single-device configuration to JavaScript. The
 * constructor registers an access-controller listener that starts scanning when the connection
 * status turns ON and stops it otherwise. As beacons appear or disappear, refreshBeacons rebuilds
 * the shared bpBeacons list and emits it, each entry's id being its index in that list.
 * checkConnectionStatus takes such an id and builds the device interface m_iface, which
 * connectToDevice, disconnectFromDevice, readDevicePower and writeDevicePower all use, so it must
 * run before them. Connection state and power results return to JavaScript as events.
 */
package com.zalvenix.operator.modules;

import android.bluetooth.le.ScanResult;
import android.support.annotation.Nullable;

import com.bririno.bluepass.ble.BPAuthenticationPasswordGeneratorBle;
import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecord;
import com.bririno.bluepass.ble.BPScanRecordBP;
import com.bririno.bluepass.ble.mechanics.BPBeaconBPIface;
import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPAccessControllerListener;
import com.bririno.bluepass.core.BPBrandType;
import com.bririno.bluepass.core.BPConfiguration;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.core.BPPaymentStation;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;
import com.bririno.bluepass.utils.BPUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class BluePassModule extends ReactContextBaseJavaModule implements BPBeaconProvider.BPBeaconProviderListener, BPBeaconBPIface.BPBeaconBPIfaceListener {

    /**
     * These are the event names JavaScript listens for. The device-list event name is written as a
     * literal in refreshBeacons instead.
     */
    public final static String ON_POWER_WRITTEN_RECEIVED = "onPowerWrittenReceived";
    public final static String ON_READ_POWER_RECEIVED = "onReadPowerReceived";
    public final static String ON_BLUPASS_DEVICE_STATE_CHANGE = "onBluPassDeviceStateChange";
    /**
     * This static provider comes from BPStaticConf, so every instance of this module drives the
     * same scanner and the same listener set.
     */
    private static final BPBeaconProvider m_provider;
    private static final String TAG = "BluePassModule";

    static {
        m_provider = BPStaticConf.BEACON_PROVIDER;
    }

    /**
     * Holds the interface for the beacon picked by the most recent checkConnectionStatus. It is
     * null until that first call and replaced on each later one.
     */
    private BPBeaconBPIface m_iface;

    /**
     * Holds the beacons from the last refresh. Positions in this list are the device ids sent to
     * JavaScript.
     */
    private List<BPBeacon> bpBeacons = new ArrayList<>();

    public BluePassModule(ReactApplicationContext reactContext) {
        super(reactContext);

        BPAccessController access = BPAccessController.getInstance();

        access.registerListener(new BPAccessControllerListener() {

            @Override
            public void onConnectionStatusChanged (BPAccessController.BPConnectionStatus accessServiceConnectionStatus) {
                try {
                    // Scanning follows the access controller's connection status. Exceptions are
                    // only printed, so a failed start or stop is never reported to JavaScript.
                    if (accessServiceConnectionStatus == BPAccessController.BPConnectionStatus.ON) {
                        startScanning();
                    } else {
                        stopScanning();
                    }
                } catch (BPAccessController.BPAccessControllerException e) {
                    e.printStackTrace();
                }
            }

            // The remaining access-controller callbacks do nothing, so gate, payment, title and
            // retry events are not forwarded to JavaScript.
            @Override public void onInboundTitleInvalidated (BPTitle epayTitle, boolean done) { }
            @Override public void onInboundTransactionFinished (BPTitle epayTitle, BPTitleDataResult result, BPAccessController.BPTransactionResult transactionResult) { }
            @Override public void onOutboundTransactionFinished (BPTitle epayTitle, BPTitleDataResult result, BPAccessController.BPTransactionResult transactionResult) { }
            @Override public void onFarAway () { }
            @Override public void onInboundAtGate (BPGate bpGate) { }
            @Override public void onOutboundAtGate (BPGate gate) { }
            @Override public void onInboundInField (BPGate bpGate) { }
            @Override public void onOutboundInField (BPGate bpGate) { }
            @Override public void onInboundInLane (BPGate bpGate) { }
            @Override public void onOutboundInLane (BPGate bpGate) { }
            @Override public void onPaymentStationInField (BPPaymentStation bpPaymentStation) { }
            @Override public void onPaymentFailed (BPTitle bpTitle, BPTitleDataResult result) { }
            @Override public void onPaymentSucceed (BPTitle bpTitle) { }
            @Override public void onTitleRequestFailed (BPTitle bpTitle, BPTitleDataResult result) { }
            @Override public void onTitleRequestSucceed (BPTitle bpTitle) { }
            @Override public void onTitleVerifyFailed (BPTitle bpTitle, BPTitleDataResult result) { }
            @Override public void onTitleVerifySucceed (BPTitle bpTitle) { }
            @Override public void onRetried (int count) { }
        });

        access.startBluetoothEventsListener(getReactApplicationContext());
        access.setAuthenticationPasswordGenerator(new BPAuthenticationPasswordGeneratorBle());

        BPConfiguration conf = new BPConfiguration();
        conf.skipHostStatusCheckDuringConnection = true;
        access.setConfiguration(conf);

    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.BluePassModule.
        return TAG;
    }

    private void sendEvent(String eventName, @Nullable Object body) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, body);
    }

    @ReactMethod
    public void startScanning() throws BPAccessController.BPAccessControllerException {
        // Registers this module as the provider listener, which lets the beacon appeared and
        // disappeared callbacks below start firing.
        m_provider.startScanning(getReactApplicationContext(), this);
    }

    @ReactMethod
    public void stopScanning() throws BPAccessController.BPAccessControllerException {
        // This clears every provider listener, not only this module's, before stopping. The final
        // refresh then emits whatever beacons the provider still reports.
        m_provider.clearListeners();
        m_provider.stopScanning(this);
        refreshBeacons();
    }

    @ReactMethod
    public void connectToDevice(int id) throws BPAccessController.BPAccessControllerException {
        // The state sent right after connect is whatever m_iface reports at that moment. Later
        // changes arrive through onStateChanged.
        m_iface.connect();
        sendEvent(ON_BLUPASS_DEVICE_STATE_CHANGE, m_iface.getState().toString().toLowerCase());
    }

    @ReactMethod
    public void disconnectFromDevice() throws BPAccessController.BPAccessControllerException {
        // As with connect, this sends the state as it stands now, and later transitions come
        // through onStateChanged.
        m_iface.disconnect();
        sendEvent(ON_BLUPASS_DEVICE_STATE_CHANGE, m_iface.getState().toString().toLowerCase());
    }

    @ReactMethod
    public void readDevicePower() throws BPAccessController.BPAccessControllerException {
        // The value comes back later through onPtxPowerRead as the onReadPowerReceived event.
        m_iface.requestReadPtxPower();
    }

    @ReactMethod
    public void writeDevicePower(int power) throws BPAccessController.BPAccessControllerException {
        // The int from JavaScript is narrowed to a byte, which keeps its low 8 bits: 4 stays 4,
        // -12 stays -12, and 200 becomes -56. The outcome arrives through onPtxPowerWritten.
        m_iface.requestWritePtxPower((byte) power);
    }

    @ReactMethod
    public void checkConnectionStatus(int id) throws BPAccessController.BPAccessControllerException {
        // id must be an index from the last emitted device list, and an index outside bpBeacons
        // throws IndexOutOfBoundsException. A beacon that is not a BPBeaconBP reports disconnected
        // and leaves m_iface unchanged.
        if (bpBeacons.get(id) instanceof BPBeaconBP) {
            // This module is passed as the interface's listener, so its state and power callbacks
            // land in onStateChanged, onPtxPowerRead and onPtxPowerWritten.
            m_iface = new BPBeaconBPIface((BPBeaconBP) bpBeacons.get(id), this, getReactApplicationContext());

            // A null state is reported as "disconnected", the same string sent for a beacon that
            // is not a BluePass beacon.
            if (m_iface.getState() != null){
                sendEvent(ON_BLUPASS_DEVICE_STATE_CHANGE, m_iface.getState().toString().toLowerCase());
            } else {
                sendEvent(ON_BLUPASS_DEVICE_STATE_CHANGE, "disconnected");
            }
        } else {
            sendEvent(ON_BLUPASS_DEVICE_STATE_CHANGE, "disconnected");
        }
    }

    @Override
    public BPBeaconProvider.BPBeaconProviderPriority getPriority () {
        return BPBeaconProvider.BPBeaconProviderPriority.P_FOREGROUND;
    }

    private void refreshBeacons() {
        // The list is replaced as a whole, so an id from an earlier device-list event may now
        // point to a different beacon or be out of range.
        bpBeacons.clear();
        bpBeacons.addAll(m_provider.computeBeaconsByMac());

        WritableArray devices = Arguments.createArray();
        WritableMap deviceMap;

        for(int i = 0; i < bpBeacons.size(); i++) {
            // i advances even for beacons that are filtered out below, so emitted ids can have
            // gaps yet still index bpBeacons directly. For example, if beacon 1 is skipped, the
            // event holds ids 0 and 2.
            BPScanRecord scanRecord = bpBeacons.get(i).getLastSample().scanRecord;

            if (scanRecord instanceof BPScanRecordBP) {
                BPScanRecordBP bpRecord = (BPScanRecordBP) scanRecord;

                // Only BluePass scan records are sent, and only those with a known brand that is
                // not UNKNOWN and a known device type.
                if (bpRecord.brandType != null &&
                        bpRecord.brandType.id != null &&
                        bpRecord.brandType != BPBrandType.UNKNOWN &&
                        bpRecord.deviceType != null &&
                        bpRecord.deviceType.id != null) {

                    deviceMap = Arguments.createMap();
                    deviceMap.putInt("id", i);
                    // Type ids are narrowed with byteValue, so any id above 127 would arrive in
                    // JavaScript as a negative number. For example, 200 arrives as -56.
                    deviceMap.putInt("deviceType", bpRecord.deviceType.id.byteValue());
                    deviceMap.putInt("brandType", bpRecord.brandType.id.byteValue());
                    deviceMap.putString("installationCode", new String(bpRecord.installationCode));
                    deviceMap.putInt("dispenserId", bpRecord.dispenderId);
                    // adv carries the raw scan record as a hex string, produced by
                    // BPUtils.bytesToHex.
                    deviceMap.putString("adv", BPUtils.bytesToHex(bpRecord.scanRecord));

                    devices.pushMap(deviceMap);
                }
            }
        }

        // The event is sent even when no beacon qualifies, so JavaScript then receives an empty
        // list.
        sendEvent("onBluePassDeviceListChange", devices);
    }

    @Override
    public void onScanResult(ScanResult scanResult) { }

    @Override
    public void onScanFailed(BPAccessController.BPScanFailure bpScanFailure) { }

    @Override
    public void onBeaconSample(BPBeaconSample bpBeaconSample) { }

    @Override
    public void onBeaconAppeared(BPBeacon bpBeacon) {
        // Both appearance and disappearance trigger a full rebuild, while RSSI changes and
        // individual samples do not.
        refreshBeacons();
    }

    @Override
    public void onBeaconEstRssiChanged(BPBeacon bpBeacon) { }

    @Override
    public void onBeaconDisappeared(BPBeacon bpBeacon) {
        refreshBeacons();
    }

    @Override
    public void onStateChanged(BPBeaconBPIface bpBeaconBPIface, BPBeaconBPIface.State state) {
        // States are sent as lowercased enum names, the same form used by connect, disconnect and
        // checkConnectionStatus.
        sendEvent(ON_BLUPASS_DEVICE_STATE_CHANGE, state.toString().toLowerCase());
    }

    @Override
    public void onTitleDataNotified(BPBeaconBPIface bpBeaconBPIface, BPTitle bpTitle, boolean didFail) { }

    @Override
    public void onTitleDataWritten(BPBeaconBPIface bpBeaconBPIface, boolean didFail) { }

    @Override
    public void onTitleProcessedWritten(BPBeaconBPIface bpBeaconBPIface, boolean didFail) { }

    @Override
    public void onTitleToggleNotified(BPBeaconBPIface bpBeaconBPIface, byte toggle, boolean didFail) { }

    @Override
    public void onPtxPowerWritten(BPBeaconBPIface bpBeaconBPIface, boolean didFail) {
        // Sends true on success, the inverse of didFail.
        sendEvent(ON_POWER_WRITTEN_RECEIVED, !didFail);
    }

    @Override
    public void onPtxPowerRead(BPBeaconBPIface bpBeaconBPIface, byte power, boolean didFail) {
        // The byte is widened to an int and keeps its sign, so a read of -12 arrives as -12.
        // didFail is not part of the event.
        sendEvent(ON_READ_POWER_RECEIVED, (int) power);
    }

    @Override
    public void onAccessRequestWritten(BPBeaconBPIface bpBeaconBPIface, boolean didFail) { }

    @Override
    public void onAuthenticationFailed(BPBeaconBPIface bpBeaconBPIface) { }

    @Override
    public void onOutOfService(BPBeaconBPIface bpBeaconBPIface) { }

    @Override
    public void onConnectionFailed(BPBeaconBPIface bpBeaconBPIface) { }

}
