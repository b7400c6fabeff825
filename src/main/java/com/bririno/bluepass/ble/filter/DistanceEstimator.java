/*
 * Turns one raw beacon sample into a smoothed RSSI and distance.
 */
package com.bririno.bluepass.ble.filter;

import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.FilteredSample;

public interface DistanceEstimator {
    FilteredSample estimate(BPBeaconSample sample);
}
