/*
 * Turns raw BLE advertisement bytes into a BPScanRecord. The BluePass format is tried first, then
 * iBeacon; anything else becomes an UNKNOWN record that keeps the raw bytes.
 */
package com.bririno.bluepass.ble;

public class ScanRecordParser {
    public static class ScanRecordException extends Exception {
        public ScanRecordException(String s) {
            super(s);
        }
    }

    public static BPScanRecord parse(final byte[] scanRecord) {
        if (scanRecord != null) {
            if (scanRecord.length >= 15) {
                BPScanRecordBP sr = null;
                try {
                    // Any parse exception is swallowed, so the record falls through to the iBeacon
                    // check.
                    sr = (BPScanRecordBP) BPScanRecordBP.parseScanRecord(scanRecord);
                } catch (Exception e) {
                }
                if (sr != null) {
                    return sr;
                }
            }

            if (scanRecord.length >= 30) {
                // Only records of at least 30 bytes whose bytes 7 and 8 are 0x02 and 0x15 go to
                // the iBeacon parser.
                if (scanRecord[7] == 0x02 && scanRecord[8] == 0x15) {
                    return IBeaconScanRecord.parse(scanRecord);
                }
            }
        }

        // Also reached for null input, which gives an UNKNOWN record whose scanRecord is null.
        BPScanRecord sr = new BPScanRecord(BPScanRecord.ScanRecordType.UNKNOWN);
        sr.measuredPower = -1;
        sr.scanRecord = scanRecord;
        return sr;
    }
}
