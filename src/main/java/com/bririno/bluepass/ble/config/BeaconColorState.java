/*
 * Pairs a beacon's MAC address with the colour, beacon class and index it is shown with; every
 * field is final and set once in the constructor.
 */
package com.bririno.bluepass.ble.config;

import com.bririno.bluepass.ble.BPBeaconBP;

/**
 * The colour a known beacon is shown in.
 */
public class BeaconColorState {
    public enum Color {
        BLUE, GREEN, PURPLE
    }

    public final String mac;
    public final Color color;
    public final BPBeaconBP.BeaconClass beaconClass;
    public final int index;

    public BeaconColorState(String mac, Color color, BPBeaconBP.BeaconClass beaconClass, int index) {
        this.mac = mac;
        this.color = color;
        this.beaconClass = beaconClass;
        this.index = index;
    }
}
