package com.bririno.bluepass.core;

/**
 * Credentials sent after the access type byte of an access request.
 */
public interface BPCredentials {
    /**
     * Null sends the access type alone.
     */
    byte[] toBytes();
}
