/*
 * Holds a beacon's MAC address with its one-character label, beacon class and lane index as a
 * short, all in final fields set once by the constructor.
 */
package com.bririno.bluepass.ble.config;

import com.bririno.bluepass.ble.BPBeaconBP;

/**
 * The label, class and lane of a known beacon.
 */
public class BeaconLaneInfo {
    public final String mac;
    public final char label;
    public final BPBeaconBP.BeaconClass beaconClass;
    public final short laneIndex;

    public BeaconLaneInfo(String mac, char label, BPBeaconBP.BeaconClass beaconClass, short laneIndex) {
        this.mac = mac;
        this.label = label;
        this.beaconClass = beaconClass;
        this.laneIndex = laneIndex;
    }
}
