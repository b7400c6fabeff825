package com.bririno.bluepass.core;

/**
 * Receives the negotiator's log messages.
 */
public interface BPUtilityListener {
    void log(String message);
}
