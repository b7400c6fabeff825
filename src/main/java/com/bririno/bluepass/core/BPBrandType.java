/*
 * Enumerates brand types with their numeric ids and maps an int id back to a constant.
 */
package com.bririno.bluepass.core;

public enum BPBrandType {

    PARQUBE((byte) 0),
    ZEAG((byte) 1),
    DATAPARK((byte) 2),
    CTR((byte) 3),
    HUB((byte) 4),
    UNKNOWN(null);

    public Byte id;

    BPBrandType(Byte id) {
        this.id = id;
    }

    /**
     * Ids 0 to 4 map to named brands; any other int, including negatives, maps to UNKNOWN, whose
     * id is null.
     */
    public static BPBrandType fromId(int brandId) {
        switch (brandId) {
            case 0:
                return BPBrandType.PARQUBE;
            case 1:
                return BPBrandType.ZEAG;
            case 2:
                return BPBrandType.DATAPARK;
            case 3:
                return BPBrandType.CTR;
            case 4:
                return BPBrandType.HUB;
            default:
                return BPBrandType.UNKNOWN;
        }
    }
}
