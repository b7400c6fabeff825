/*
 * Enumerates the device types with their byte ids and maps an int id back to a constant.
 */
package com.bririno.bluepass.core;

public enum BPDeviceType
{
    WAY_IN((byte) 0x00),
    WAY_OUT((byte) 0x01),
    PAYMENT_AREA_BT((byte) 0x04),
    WAY_OUT_WITH_PAYMENT_AREA_BT((byte) 0x05);

    public Byte id;

    private BPDeviceType(Byte id)
    {
        this.id = id;
    }

    /**
     * Unlike BPBrandType.fromId there is no fallback: ids 2, 3 or any other unlisted value return
     * null, so callers must handle null.
     */
    public static BPDeviceType fromId(int deviceId)
    {
        switch(deviceId)
        {
            case 0:
                return BPDeviceType.WAY_IN;
            case 1:
                return BPDeviceType.WAY_OUT;
            case 4:
                return BPDeviceType.PAYMENT_AREA_BT;
            case 5:
                return BPDeviceType.WAY_OUT_WITH_PAYMENT_AREA_BT;
        }

        return null;
    }
}
