package com.bririno.bluepass.core;

public class BPConfiguration {
    /**
     * When true, a connection is CONNECTED right after the authentication ACK, without the host
     * status read.
     */
    public boolean skipHostStatusCheckDuringConnection = false;
}
