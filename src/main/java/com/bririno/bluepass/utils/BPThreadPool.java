package com.bririno.bluepass.utils;

/**
 * Shared handler threads, started when this class loads: one queue for the GATT interface's
 * listener calls and value parsing, one for negotiation results.
 */
public class BPThreadPool {
    public static final BPThreadedHandler bleIfaceHandler = new BPThreadedHandler("BPBleIface");
    public static final BPThreadedHandler negotiationHandler = new BPThreadedHandler("BPNegotiation");
}
