/*
 * Turns scanned samples into typed beacons and passes every sample on to listeners. handleSample
 * asks toBeacon for a BPBeaconBP or BeaconDevice. When toBeacon returns null it wraps the sample
 * in a generic UNKNOWN beacon instead, then hands the result to the base class's notifyListeners.
 * A sample is recognized only if its record is a gate or payment-area BPScanRecordBP with a device
 * type and park information.
 */
package com.bririno.bluepass.ble.inspect;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.BPScanRecordBP;
import com.bririno.bluepass.ble.BeaconDevice;
import com.bririno.bluepass.ble.PaymentAreaScanRecord;

public class BeaconClassifier extends BeaconInspector {
    /**
     * Returns null for any other record type, for a record that is not a BPScanRecordBP, for a
     * null deviceType, for a device type outside the four listed, or for a resulting beacon whose
     * park is null.
     */
    @Override
    public BPBeacon toBeacon(BPBeaconSample sample) {
        String mac = sample.mac;

        BPBeaconBP beacon = null;
        switch (sample.scanRecord.type) {
            case BLUEPASS_GATE:
            case BLUEPASS_PAYMENT_AREA_BT:
                if (sample.scanRecord instanceof BPScanRecordBP) {
                    BPScanRecordBP scanRecordBP = (BPScanRecordBP)sample.scanRecord;
                    if (scanRecordBP.deviceType != null) {
                        switch (scanRecordBP.deviceType) {
                            case WAY_IN:
                            case WAY_OUT:
                            case WAY_OUT_WITH_PAYMENT_AREA_BT:
                                beacon = new BPBeaconBP(mac, scanRecordBP);
                                break;
                            case PAYMENT_AREA_BT:
                                // Assigning this to a BPBeaconBP variable means BeaconDevice is a
                                // subtype of it. A PAYMENT_AREA_BT record that is not a
                                // PaymentAreaScanRecord throws ClassCastException here.
                                beacon = new BeaconDevice(
                                        mac, (PaymentAreaScanRecord) scanRecordBP
                                );
                                break;
                        }

                        if (beacon != null) {
                            if (beacon.park == null) {
                                // ignore devices with no park info
                                beacon = null;
                            } else {
                                // Class and lane are copied from the scan record, and the sample
                                // is registered only on accepted beacons.
                                beacon.beaconClass = scanRecordBP.deviceClass;
                                beacon.lane = scanRecordBP.laneNumber;

                                beacon.registerSample(sample);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }

        return beacon;
    }

    /**
     * Holds the same monitor as addListener and removeListener, so the listener list cannot change
     * while a sample is being delivered.
     */
    @Override
    protected synchronized void handleSample(BPBeaconSample sample) {
        String mac = sample.mac;

        BPBeacon beacon = toBeacon(sample);
        if (beacon == null) {
            // A fresh UNKNOWN beacon is made for each unrecognized sample, so listeners get
            // exactly one beacon per sample either way.
            BPBeacon unknown = new BPBeacon(mac, BPBeacon.BeaconType.UNKNOWN);
            unknown.registerSample(sample);
            notifyListeners(unknown);
            return;
        }

        notifyListeners(beacon);
    }
}
