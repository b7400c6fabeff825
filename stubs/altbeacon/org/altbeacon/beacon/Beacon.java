/*
 * Stand-in for org.altbeacon.beacon.Beacon, the Beacon class of the AltBeacon library
 * (org.altbeacon:android-beacon-library). No served version of that library offers
 * getScanRecord(), and its one served version needs AndroidX, which is not served. This stand-in
 * holds only the five members BPBeaconSample calls; nothing in the app creates one.
 */
package org.altbeacon.beacon;

public abstract class Beacon {
    public abstract int getRssi();

    public abstract int getTxPower();

    public abstract double getDistance();

    public abstract String getBluetoothAddress();

    public abstract byte[] getScanRecord();
}
