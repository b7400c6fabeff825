/*
 * Maps an access-type byte to TRANSIENT or SUBSCRIPTION.
 */
package com.bririno.bluepass.core;

public enum BPAccessType
{
    TRANSIENT    ((byte) 0x01),
    SUBSCRIPTION ((byte) 0x02);

    private Byte code;

    private BPAccessType(Byte code)
    {
        this.code = code;
    }

    public static BPAccessType parse(byte code)
    {
        for(BPAccessType type : BPAccessType.values())
        {
            if (type.getCode() == code)
            {
                return type;
            }
        }

        // Codes are compared after unboxing; any unknown code, for example 0x07, falls back to
        // TRANSIENT.
        return BPAccessType.TRANSIENT;
    }

    public Byte getCode() {
        return code;
    }
}
