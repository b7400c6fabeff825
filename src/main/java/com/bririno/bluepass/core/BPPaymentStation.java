/*
 * Presents one payment station by reading its properties from the wrapped BeaconDevice. Each
 * getter delegates to the beacon or to its scan record and computes nothing itself.
 */
package com.bririno.bluepass.core;

import com.bririno.bluepass.ble.BeaconDevice;

public class BPPaymentStation
{
    /// internal

    private final BeaconDevice beacon;

    /// construction

    public BPPaymentStation(BeaconDevice b) {
        this.beacon = b;
    }

    /// interface

    // beacon

    public BPDeviceType getDeviceType()
    {
        return this.beacon.getDeviceType();
    }

    public
        Integer getDispenserId()
    {
        // Returns null when the beacon has no scan record.
        if(this.beacon.scanRecord == null)
            return null;

        return this.beacon.scanRecord.dispenderId;
    }

    public
        BPPark getParking()
    {
        return this.beacon.park;
    }

    public Integer getProtocolVersion()
    {
        return this.beacon.getProtocolVersion();
    }

    public
        byte[] getScanRecord()
    {
        // Only this getter checks for a null beacon; the others dereference it directly.
        if(this.beacon == null)
            return null;

        if(this.beacon.scanRecord == null)
            return null;

        return this.beacon.scanRecord.scanRecord;
    }

    public boolean isAuthenticationSupported()
    {
        return this.beacon.isAuthenticationSupported();
    }

    public boolean isHostStatusSupported()
    {
        return this.beacon.isHostStatusSupported();
    }

    public boolean isTitleValidationSupported()
    {
        return this.beacon.isTitleValidationSupported();
    }
}
