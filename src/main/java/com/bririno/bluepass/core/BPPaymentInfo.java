/*
 * Decodes an 11-byte payment record into this object. Bytes 0 to 3 hold the minutes left to exit
 * as a little-endian int, bytes 4 to 7 the amount as a little-endian float, and bytes 8 to 10 a
 * three-letter ASCII currency code. parsePaymentInfo fills the fields of the instance it is called
 * on and returns that same instance.
 */
package com.bririno.bluepass.core;

import com.bririno.bluepass.utils.BPLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BPPaymentInfo {

    private int            timeToExitInMinutes;
    private float          amount;
    private String         currency;

    public float          getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getTimeToExitInMinutes() {
        return timeToExitInMinutes;
    }

    public BPPaymentInfo parsePaymentInfo(byte[] buff)
    {
        if(buff == null) return null;
        // Input shorter than 11 bytes returns null and leaves the fields unchanged; bytes beyond
        // index 10 are ignored.
        if(buff.length < 11) return null;

        try
        {
            // 4 bytes for minutes
            final byte[] mBytes = Arrays.copyOfRange(buff, 0, 4);
            // 4 bytes for amount
            final byte[] aBytes = Arrays.copyOfRange(buff, 4, 8);

            // Little-endian order puts the low byte first: 1E 00 00 00 reads as 30 minutes.
            this.timeToExitInMinutes =
                    ByteBuffer.wrap(mBytes)
                            .order(ByteOrder.LITTLE_ENDIAN).getInt();

            this.amount =
                    ByteBuffer.wrap(aBytes)
                            .order(ByteOrder.LITTLE_ENDIAN).getFloat();

            // 3 bytes for currency code
            this.currency = new String(buff, 8, 3, "US-ASCII");

            return this;
        }
        catch(UnsupportedEncodingException ex)
        {
            BPLog.mainLogger.error(
                    "Error parsing payment info bytes array: ", ex.getLocalizedMessage(), ex
            );
        }
        // Reached only when the US-ASCII charset is unavailable; the fields set before the failure
        // keep their new values.
        return null;
    }
}
