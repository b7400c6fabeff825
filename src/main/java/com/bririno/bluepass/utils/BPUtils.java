/*
 * Static helpers for beacon handling: decoding little-endian unsigned 32-bit values and big-endian
 * UUIDs, printing bytes or longs as hex, and producing sorted copies of beacon lists, either
 * flattened from gates or taken from any collection, ordered strongest estimated RSSI first or by
 * MAC string. computeDevColor picks a display color for a beacon from BeaconRegistry, trying a
 * color table, then a lane-based hue, then black. A sleep that reports interruption instead of
 * throwing and a permission check complete the set.
 */
package com.bririno.bluepass.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.config.BeaconColorState;
import com.bririno.bluepass.ble.config.BeaconLaneInfo;
import com.bririno.bluepass.ble.config.BeaconRegistry;
import com.bririno.bluepass.core.BPGate;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BPUtils {
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    /**
     * Reads the first four bytes as an unsigned little-endian value, and needs at least four
     * bytes. Masking each byte stops sign extension, so {0xFF,0xFF,0xFF,0xFF} gives 4294967295
     * rather than -1, and {0x01,0,0,0} gives 1.
     */
    public static long getUInt32(byte[] bytes) {
        int mask = 0xFF;
        return
                ((long)bytes[0] & mask) |
                        (((long)bytes[1] & mask)<<8) |
                        (((long)bytes[2] & mask)<<16) |
                        (((long)bytes[3] & mask)<<24) ;
    }


    /**
     * ByteBuffer reads big-endian: bytes 0-7 become the most significant half and bytes 8-15 the
     * least. Fewer than 16 bytes throws BufferUnderflowException, and any extra bytes are ignored.
     */
    public static UUID computeUuid(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        long higherBytes = bb.getLong();
        long lowerBytes = bb.getLong();
        return new UUID(higherBytes, lowerBytes);
    }

    /**
     * Each value is printed in lowercase without padding and is followed by a space; for example
     * [255, 16] gives "0xff 0x10 ".
     */
    public static String toHexString(List<Long> pktData) {
        String out = "";
        for (int i=0; i<pktData.size(); i++) {
            out += "0x" + Long.toHexString(pktData.get(i)) + " ";
        }

        return out;
    }

    public static List<BPBeacon> computeGateBeaconsByEstRssi(List<BPGate> gateList) {
        return computeGateBeaconsBy(gateList, new Comparator<BPBeacon>() {
            @Override
            public int compare(BPBeacon e1, BPBeacon e2) {
                // The arguments are swapped so the sort is descending; a beacon at -50 comes
                // before one at -70.
                return Double.compare(e2.getEstimatedRssi(), e1.getEstimatedRssi());
            }
        });
    }

    public static List<BPBeacon> computeGateBeaconsByMac(List<BPGate> gateList) {
        return computeGateBeaconsBy(gateList, new Comparator<BPBeacon>() {
            @Override
            public int compare(BPBeacon e1, BPBeacon e2) {
                // Plain string comparison of the MAC text; every beacon needs a non-null MAC here.
                return e1.getBluetoothDeviceMac().compareTo(e2.getBluetoothDeviceMac());
            }
        });
    }

    public static List<BPBeacon> computeGateBeaconsBy(List<BPGate> gateList, Comparator<BPBeacon> comparator) {
        // The capacity of two per gate is only an initial size; the list grows as needed.
        List<BPBeacon> beaconList = new ArrayList<>(gateList.size() * 2);
        for(BPGate gate : gateList) {
            beaconList.addAll(gate.buildList());
        }

        return computeBeaconsBy(beaconList, comparator);
    }

    public static List<BPBeacon> computeBeaconsByEstRssi(Collection<BPBeacon> beaconList) {
        return computeBeaconsBy(beaconList, new Comparator<BPBeacon>() {
            @Override
            public int compare(BPBeacon e1, BPBeacon e2) {
                return Double.compare(e2.getEstimatedRssi(), e1.getEstimatedRssi());
            }
        });
    }


    public static List<BPBeacon> computeBeaconsByMac(Collection<BPBeacon> beaconList) {
        return computeBeaconsBy(beaconList, new Comparator<BPBeacon>() {
            @Override
            public int compare(BPBeacon e1, BPBeacon e2) {
                return e1.getBluetoothDeviceMac().compareTo(e2.getBluetoothDeviceMac());
            }
        });
    }

    /**
     * Sorts a new list, so the source collection keeps its order. Collections.sort is stable, so
     * beacons that compare equal stay in their source order.
     */
    public static List<BPBeacon> computeBeaconsBy(Collection<BPBeacon> beaconSource, Comparator<BPBeacon> comparator) {

        //Create copy of outgoing list
        ArrayList<BPBeacon> beaconList = new ArrayList<>(beaconSource);

        //sort the sublist according the given criteria
        //(see input parameter Comparator<Beacon>)
        Collections.sort(beaconList, comparator);

        return beaconList;
    }

    /**
     * A registry color wins. The lane table decides only when the MAC has no recognised color, and
     * a null or unlisted MAC ends as black.
     */
    public static int computeDevColor(final BPBeacon beacon) {
        String macAddress = beacon.getBluetoothDeviceMac();

        if (macAddress == null) return Color.BLACK;

        Map<String, BeaconColorState> colorStateMap = BeaconRegistry.createColoredBeaconMap();
        BeaconColorState colorState = colorStateMap.get(macAddress);

        if (colorState != null) {
            switch(colorState.color) {
                case GREEN:
                    return Color.GREEN;
                case BLUE:
                    return Color.BLUE;
                case PURPLE:
                    return Color.argb(255, 153, 50, 204);
                default:
                    break;
            }
        }

        Map<String, BeaconLaneInfo> labelMap = BeaconRegistry.createLabeledBeaconMap();
        BeaconLaneInfo labelInfo = labelMap.get(macAddress);

        if (labelInfo != null) {
            // With two lanes, lane 0 maps to hue 0 and lane 1 to hue 180.
            int laneCount = 2;
            return getColorForLane(laneCount, labelInfo.laneIndex, labelInfo.beaconClass);
        }

        return Color.BLACK;
    }

    public static int getColorForLane(int laneCount, int laneIndex, BPBeaconBP.BeaconClass cls) {
        // Spreads lanes evenly round the color wheel; four lanes give hues 0, 90, 180 and 270.
        // Saturation and brightness are fixed, so lanes differ only in hue.
        float hue = (360f / laneCount) * laneIndex;

        float sat = 0.9f;
        float brightness = 0.5f;

        return Color.HSVToColor(new float[]{hue, sat, brightness});
    }


    /**
     * Sleeps like Thread.sleep(long), but catches any exception instead of throwing it.
     * Return a value indicating whether the sleep was interrupted.
     *
     * @param millis The time to sleep.
     * @return true if the sleep finished normally.
     *     false if the sleep was interrupted.
     */
    public static boolean sleepUninterruptibly(long millis) {
        try {
            Thread.sleep(millis);

            return true;
        }
        catch (Exception e) {
            // Reached on interruption; the caller gets false and carries on instead of handling an
            // exception.
            BPLog.mainLogger.warn("Failed to sleep for " + millis + "ms.");
            return false;
        }
    }

    public static String bytesToHex(byte[] bytes){
        if (bytes == null)
            return "";

        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns the signed byte into 0-255 before it is split into its high and low
            // nibble; 0xAB gives 171, then 'A' and 'B'. The output is uppercase with no
            // separators.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission passes if either this app or the process calling into it
        // holds the permission.
        int check = context.checkCallingOrSelfPermission(
                permission);

        return (check == PackageManager.PERMISSION_GRANTED);
    }
}
