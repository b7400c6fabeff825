/*
 * Holds whether a recurring subscription is enabled, an optional provider and its options.
 */
package com.brivemex.sdk.api.services.parking.request;

public class RecurringSubscription {

  private boolean enabled;
  private String provider;
  private RecurringSubscriptionOptions options;

  /**
   * Leaves provider null; the three-argument constructor sets it.
   */
  public RecurringSubscription(boolean enabled, RecurringSubscriptionOptions options) {
    this.enabled = enabled;
    this.options = options;
  }

  public RecurringSubscription(boolean enabled, String provider,
                               RecurringSubscriptionOptions options) {
    this.enabled = enabled;
    this.provider = provider;
    this.options = options;
  }
}
