/*
 * Groups the BLUEPASS beacons of one lane into a gate, keyed by Bluetooth address. Lane, brand and
 * dispenser id are fixed at construction. Gate-level properties such as parking, protocol version
 * and the support flags are read from the beacon of class GATE; getGateType alone falls back to
 * the LANE beacon. Most methods synchronize on the gate, so map changes and reads do not
 * interleave.
 */
package com.bririno.bluepass.core;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.utils.BPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BPGate
{
    /// internal storage

    private HashMap<String, BPBeaconBP>
            m_beacons = new HashMap<String, BPBeaconBP>();

    private int m_lane;

    private BPBrandType m_brandType;

    private int m_dispenserId;

    /// interface

    public BPGate(int lane, BPBrandType brandType, int dispenserId)
    {
        this.m_lane = lane;
        this.m_brandType = brandType;
        this.m_dispenserId = dispenserId;
    }

    /// operations

    public synchronized void addBeacon(BPBeaconBP b)
    {
        // A beacon with an address already present replaces the old entry, so countBeacons does
        // not grow.
        m_beacons.put(
                b.getBluetoothDevice().getAddress(), b
        );
        BPLog.negotiatorLogger.warn("BPGate - Beacon added to gate: " + this);
    }

    /**
     * Averages the last distance of every beacon: beacons at 2.0 m and 4.0 m give 3.0. An empty
     * gate gives 0/0 in double arithmetic, which is NaN.
     */
    public synchronized double computeDistance()
    {
        double distance = 0;
        double num      = 0;

        for(BPBeaconBP b : this.m_beacons.values())
        {
            distance += b.getLastDistanceM();
            num += 1;
        }

        return distance / num;
    }

    public synchronized boolean containsBeacon(BPBeacon b)
    {
        try
        {
            return m_beacons.containsKey(
                    b.getBluetoothDevice().getAddress()
            );
        }
        catch(Exception ex)
        {
            BPLog.mainLogger.warn(
                    "Failed to test if beacon belongs to gate.", ex
            );
            return false;
        }
    }

    public synchronized boolean containsBeacon(String adr)
    {
        return m_beacons.containsKey(adr);
    }

    public synchronized int countBeacons()
    {
        return m_beacons.size();
    }

    public synchronized BPBeaconBP delBeacon(BPBeacon b)
    {
        return delBeacon(
                b.getBluetoothDevice().getAddress()
        );
    }

    public synchronized BPBeaconBP delBeacon(String adr)
    {
        // Returns null when the address is unknown; the log line is written either way.
        BPBeaconBP b = m_beacons.remove(adr);
        BPLog.negotiatorLogger.warn("BPGate - Beacon deleted from gate: " + this);
        return b;
    }

    public synchronized BPBeacon getBeacon(String adr)
    {
        return m_beacons.get(adr);
    }

    public synchronized BPBeaconBP getBeacon(
            BPBeaconBP.BeaconClass type
    )
    {
        // HashMap iteration order is unspecified, so if two beacons share a class, either one may
        // be returned.
        for(BPBeaconBP b : m_beacons.values())
        {
            if(b.beaconClass != type) continue;
            return b;
        }

        return null;
    }

    public synchronized BPBeaconBP getBeaconGate()
    {
        return getBeacon(BPBeaconBP.BeaconClass.GATE);
    }

    public synchronized BPBeaconBP getBeaconLocator()
    {
        return getBeacon(BPBeaconBP.BeaconClass.LANE);
    }

    public synchronized List<BPBeaconBP> buildList()
    {
        return new ArrayList<BPBeaconBP>(m_beacons.values());
    }

    public synchronized BPBrandType getBrandType()
    {
        return m_brandType;
    }

    public int getDispenserId() {
        return m_dispenserId;
    }

    /**
     * Reads the device type of the gate beacon, or of the lane beacon
     * if there is no gate beacon.
     *
     * @return type of gate/lane.
     */
    public synchronized BPDeviceType getGateType()
    {
        BPBeaconBP b2read = getBeaconGate();
        // Same lookup as getBeaconLocator.
        if(b2read == null) b2read = getBeacon(BPBeaconBP.BeaconClass.LANE);

        if(b2read == null)
        {
            BPLog.mainLogger.warn("No beacon in gate.");
            return null;
        }

        return b2read.getDeviceType();
    }

    public synchronized
        int getLane()
    {
        return m_lane;
    }

    public synchronized BPPark getParking()
    {
        BPBeaconBP b2read = this.getBeaconGate();
        if(b2read == null) return null;

        if(b2read.devType != BPBeacon.BeaconType.BLUEPASS)
            return null;

        return b2read instanceof BPBeaconBP ?
                b2read.park : null;
    }

    /**
     * Not synchronized itself, but getBeaconGate takes the gate's lock; returns null when there is
     * no gate beacon.
     */
    public Integer getProtocolVersion()
    {
        BPBeaconBP b2read = this.getBeaconGate();
        if(b2read == null)
            return null;

        return b2read.getProtocolVersion();
    }

    /**
     * Wrapper for beacon class. If no gate beacon was detected
     * FALSE will be returned.
     *
     * @return TRUE if the gate beacon supports authentication.
     */
    public boolean isAuthenticationSupported()
    {
        BPBeaconBP b2read = this.getBeaconGate();

        return (
                b2read != null &&
                b2read.isAuthenticationSupported()
        );
    }

    /**
     * False when no gate beacon is present, like the other two support checks.
     */
    public boolean isHostStatusSupported()
    {
        BPBeaconBP b2read = this.getBeaconGate();
        return (
                b2read != null &&
                b2read.isHostStatusSupported()
        );
    }

    public boolean isTitleValidationSupported()
    {
        BPBeaconBP b2read = this.getBeaconGate();
                    
        return (
            b2read        != null &&
                b2read.isTitleValidationSupported()
        );
    }

    @Override
    public synchronized String toString()
    {
        // Lane and brand come from the first beacon in map order, which is not necessarily the
        // gate beacon.
        Iterator<BPBeaconBP> iter = m_beacons.values().iterator();
        if(!iter.hasNext()) return "{empty gate}";

        BPBeaconBP b = iter.next();
        BPPark parking = this.getParking();

        return "{" +
                "lane: "             + b.lane
                + ", type: "         + this.getGateType()
                + ", installationCode: " + (parking == null ? "NULL" : parking.getInstallationCode())
                + " - " + b.scanRecord.brandType.name()
                + "}";
    }
}
