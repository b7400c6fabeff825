/*
 * Builds two fixed lookup tables of known beacons, each keyed by MAC address string. One table
 * pairs each address with a colour, a beacon class and an int lane; the other pairs it with a
 * one-letter label, a beacon class and a short lane. Each call builds a new HashMap, so a caller
 * can change its copy without affecting later calls.
 */
package com.bririno.bluepass.ble.config;

import com.bririno.bluepass.ble.BPBeaconBP;

import java.util.HashMap;

public class BeaconRegistry {
    /**
     * Holds four entries, one LANE and one GATE beacon per lane: lane 0 is BLUE and lane 1 is
     * GREEN.
     */
    public static HashMap<String, BeaconColorState> createColoredBeaconMap() {
        HashMap<String, BeaconColorState> beacons = new HashMap<>();
        BeaconColorState[] entries = new BeaconColorState[] {
                new BeaconColorState(
                        "C9:FF:FA:14:5C:64",
                        BeaconColorState.Color.BLUE,
                        BPBeaconBP.BeaconClass.LANE,
                        0
                ),
                new BeaconColorState(
                        "F7:EB:AC:3F:6C:C9",
                        BeaconColorState.Color.BLUE,
                        BPBeaconBP.BeaconClass.GATE,
                        0
                ),
                new BeaconColorState(
                        "C5:54:DA:07:6C:D3",
                        BeaconColorState.Color.GREEN,
                        BPBeaconBP.BeaconClass.LANE,
                        1
                ),
                new BeaconColorState(
                        "FD:85:05:0D:D6:36",
                        BeaconColorState.Color.GREEN,
                        BPBeaconBP.BeaconClass.GATE,
                        1
                ),

        };
        // Keys come from each entry's mac field. HashMap.put overwrites on a repeated key, so a
        // later entry with the same address would replace an earlier one; the map size is the
        // number of distinct addresses (4 here).
        for (BeaconColorState c : entries) {
            beacons.put(c.mac, c);
        }
        return beacons;
    }

    /**
     * Holds eight entries labelled A to H, four per lane. Lane 0 has gates A and E and lanes C and
     * D; lane 1 has gates B and F and lanes G and H.
     */
    public static HashMap<String, BeaconLaneInfo> createLabeledBeaconMap() {
        HashMap<String, BeaconLaneInfo> beacons = new HashMap<>();
        BeaconLaneInfo[] entries = new BeaconLaneInfo[] {
                new BeaconLaneInfo(
                    "5C:F3:70:65:02:8E",
                    'A',
                    BPBeaconBP.BeaconClass.GATE,
                        (short) 0
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:67:E1:8B",
                        'E',
                        BPBeaconBP.BeaconClass.GATE,
                        (short)0
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:65:47:42",
                        'C',
                        BPBeaconBP.BeaconClass.LANE,
                        (short)0
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:67:E0:9C",
                        'D',
                        BPBeaconBP.BeaconClass.LANE,
                        (short)0
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:67:E1:77",
                        'B',
                        BPBeaconBP.BeaconClass.GATE,
                        (short)1
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:67:E1:73",
                        'F',
                        BPBeaconBP.BeaconClass.GATE,
                        (short)1
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:64:E6:AB",
                        'G',
                        BPBeaconBP.BeaconClass.LANE,
                        (short)1
                ),
                new BeaconLaneInfo(
                        "5C:F3:70:67:E1:48",
                        'H',
                        BPBeaconBP.BeaconClass.LANE,
                        (short)1
                )
        };
        // A lookup with an address not listed here gets null from the returned map.
        for (BeaconLaneInfo l : entries) {
            beacons.put(l.mac, l);
        }
        return beacons;
    }
}
