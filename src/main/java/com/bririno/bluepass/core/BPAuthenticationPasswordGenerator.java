package com.bririno.bluepass.core;

/**
 * Turns the salt read from the device into the password written back to it.
 */
public interface BPAuthenticationPasswordGenerator {
    byte[] generatePassword(byte[] salt);
}
