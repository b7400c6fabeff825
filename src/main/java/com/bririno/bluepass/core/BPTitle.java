/*
 * Represents a ticket title and decodes it from bytes received through a beacon. The parsing
 * constructor reads a fixed 8-byte header: result code, access type, a time zone offset in quarter
 * hours, a 4-byte seconds timestamp and the payload length. It then reads the payload and, for
 * payment device types only, a trailing block with time to exit, amount and currency. getData
 * re-encodes only the header and payload, so the payment fields are not written back. The id,
 * state and extra fields are only filled through setters.
 */
package com.bririno.bluepass.core;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * BluePass™ ticket title
 * <p>
 * This class holds a ticket title kernel.
 * <p>
 */
public class BPTitle {
    public static enum State {
        NOT_ACTIVE,
        ACTIVE,
        PAID,
        DISPOSED,
        CONSUMED,
    }
    
    private String id;
    private BPPark park;
    private BPDeviceType transactionDeviceType;
    private State state;
    private long timestamp;
    private int gmt;
    private BPTitleDataResult result;
    private BPAccessType accessType;
    private byte[] payload;
    private String amountCurrency;
    private Double amountValue;
    private Object extra;
    private Integer timeToExitInMinutes;

    private byte[] receivedData;


    public BPTitle() {
        super();
    }

    /**
     * Parses title bytes; the beacon supplies the device type and park before any data is read.
     */
    public BPTitle(byte[] data, BPBeaconBP bp) throws Exception {
        super();

        receivedData = data;
        transactionDeviceType = bp.getDeviceType();

        boolean isToBePaid;
        // Only these two device types expect the trailing payment block after the payload.
        switch (transactionDeviceType) {
            case PAYMENT_AREA_BT:
            case WAY_OUT_WITH_PAYMENT_AREA_BT:
                isToBePaid = true;
                break;

            default:
                isToBePaid = false;
                break;
        }

        park = bp.park;
        // With null data the title carries only the device type and park; every parsed field stays
        // at its default.
        if (data == null)
            return;

        // Eight bytes is the smallest header holding the result, type, offset, timestamp and
        // length bytes.
        if (data.length < 8)
            throw new IllegalArgumentException("Title data too short: " + data.length + " bytes");

        //enum case data result
        result = BPTitleDataResult.parse(data[0]);

        //enum case type
        accessType = BPAccessType.parse(data[1]);

        // Offset in milliseconds from quarter-hour units, e.g. data[2]=4 gives 4*15*60*1000 =
        // 3,600,000 ms. The byte is signed, so negative offsets are possible.
        gmt = data[2] * 15 * 60 * 1000;

        //get timestamp
        timestamp = BPUtils.getUInt32(Arrays.copyOfRange(data, 3, 7)) * 1000L;
        // Stored timestamp is the received value minus the offset, e.g. 3600 s with data[2]=4
        // gives 3,600,000 - 3,600,000 = 0.
        timestamp -= gmt;

        //check payload, gets exact array of payload
        byte len = data[7];
        // len is a signed byte, so a length byte of 0x80 or above reads negative and no payload is
        // copied.
        if (len > 0) {
            if (8 + len > data.length)
                throw new IllegalArgumentException("Title payload length " + len + " exceeds data length " + data.length);
            payload = Arrays.copyOfRange(data, 8, 8 + len);
        }

        int offset = 8 + len; // first: 4b-Time to exit in min (int, LSB first), then: 4b-Ticket value (float, LSB first), then: 3b ASCII currency code

        if (isToBePaid) {
            // The payment block needs 11 bytes after the payload: 4 for minutes, 4 for the float
            // amount and 3 for currency.
            if (len < 0 || offset + 11 > data.length)
                throw new IllegalArgumentException("Title payment data exceeds data length " + data.length);

            byte[] bytes;

            // The second argument is evaluated after the first, so this copies offset..offset+4
            // and leaves offset advanced by 4.
            bytes = Arrays.copyOfRange(data, offset, offset += 4);
            timeToExitInMinutes = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();

            bytes = Arrays.copyOfRange(data, offset, offset += 4);
            // The little-endian float is widened to a Double.
            amountValue = new Double(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat());

            try {
                // Currency is read as US-ASCII through ENCODING; if decoding fails the error is
                // logged and the currency stays null.
                amountCurrency = new String(data, offset, 3, BPStaticConf.ENCODING);
            } catch (UnsupportedEncodingException e) {
                BPLog.mainLogger.error("Error parsing amount currency: ", e.getLocalizedMessage(), e);
            }
        }
    }
    
    // Getters
    public BPAccessType getAccessType() {
        return accessType;
    }
    public String getAmountCurrency() {
        return amountCurrency;
    }
    public Double getAmountValue() {
        return amountValue;
    }
    public byte[] getData() {
        // The output covers only the 8-byte header and payload; time to exit, amount and currency
        // are not included.
        byte[] bytes = new byte[8 + (payload != null ? payload.length : 0)];
        
        // Null result and access type fall back to SUCCESS and TRANSIENT so the header is always
        // filled.
        bytes[0] = (result != null ? result : BPTitleDataResult.SUCCESS).getCode();
        bytes[1] = (accessType != null ? accessType : BPAccessType.TRANSIENT).getCode();
        // Reverses the parse step, e.g. 3,600,000 ms / 900,000 gives 4.
        bytes[2] = (byte) (gmt / (15 * 60 * 1000));

        // The offset subtracted when parsing is added back, so the seconds read are written again.
        byte[] ttBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) ((timestamp + gmt) / 1000)).array();
        System.arraycopy(ttBytes, 0, bytes, 3, ttBytes.length);

        int offset = 3 + ttBytes.length;
        // offset is 7 here, the payload length slot, and the payload follows at index 8.
        bytes[offset++] = (byte) (payload == null ? 0 : payload.length);
        if (payload != null)
            System.arraycopy(payload, 0, bytes, offset, payload.length);

        return bytes;
    }
    public Object getExtra() {
        return extra;
    }    
    public int getGmt() {
        return gmt;
    }
    public String getId() {
        return id;
    }
    public BPPark getParking() {
        return park;
    }
    public byte[] getPayload() {
        return payload;
    }
    public byte[] getReceivedData() {
        return receivedData;
    }
    public BPTitleDataResult getResult() {
        return result;
    }
    public State getState() {
        return state;
    }
    public Integer getTimeToExitInMinutes() {
        return timeToExitInMinutes;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public BPDeviceType getTransactionDeviceType() {
        return transactionDeviceType;
    }
    
    // Setters
    public void setAccessType(BPAccessType accessType) {
        this.accessType = accessType;
    }
    public void setAmountCurrency(String amountCurrency) {
        this.amountCurrency = amountCurrency;
    }
    public void setAmountValue(Double amountValue) {
        this.amountValue = amountValue;
    }
    public void setExtra(Object extra) {
        this.extra = extra;
    }
    public void setGmt(int gmt) {
        this.gmt = gmt;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setParking(BPPark park) {
        this.park = park;
    }
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
    public void setResult(BPTitleDataResult result) {
        this.result = result;
    }
    public void setState(State state) {
        this.state = state;
    }
    public void setTimeToExitInMinutes(Integer timeToExitInMinutes) {
        this.timeToExitInMinutes = timeToExitInMinutes;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("{ parking: ").append(park.getBrandType()).append(" ").append(park.getInstallationCode()).
                append(", payload: ").append(BPUtils.bytesToHex(payload)).append("}");

        return sb.toString();
    }
}
