package com.bririno.bluepass.ble;

import com.bririno.bluepass.core.BPAuthenticationPasswordGenerator;

/**
 * Hands the device the salt it gave: the device checks the password against that salt. No key
 * derivation is applied.
 */
public class BPAuthenticationPasswordGeneratorBle implements BPAuthenticationPasswordGenerator {

  @Override
  public byte[] generatePassword(byte[] salt) {
    return salt;
  }
}
