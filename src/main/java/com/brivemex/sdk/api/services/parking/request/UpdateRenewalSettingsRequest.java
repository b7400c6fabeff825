/*
 * Holds one enabled flag, false until setEnabled is called, since boolean defaults false.
 */
package com.brivemex.sdk.api.services.parking.request;

public class UpdateRenewalSettingsRequest {

  private boolean enabled;

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
