package com.brivemex.sdk.api.services.whitelabel.response;

/**
 * This is the base element of the Tenant configuration
 *
 */
public class AvailableFeatureDTO {
  /**
   * It states if the specified key is available or not.
   * If it has the value "true" means that the feature is enabled
   */
  private boolean enabled;

  /**
   * The attributes of this feature, see {@link AvailableFeatureAttributesDTO}
   */
  private AvailableFeatureAttributesDTO attributes;

  /**
   * @see Key
   */
  private Key key;

  /**
   * The available keys for the attribute key in {@link AvailableFeatureDTO}.
   */
  public enum Key {
    /**
     * This is a generic feature active for all parkings if the user is a FinalUser belongs to at least one parking
     */
    GUEST_MODE,

    /**
     * If this feature is enabled them the visibility of the data is filtered by the available parkings for the user.
     */
    ANALYTICS,

    /**
     * The requests specific for booking management are available.
     */
    BOOKING,

    /**
     * The requests specific for SOM - subscription occupancy management are available
     */
    SUBSCRIPTION,

    /**
     * The requests specific for MIM - merchant (parking) integration management are available
     */
    MERCHANT,

    /**
     * It means that this user is a FinalUser and not an operator.
     */
    TRANSIENT,

    /**
     * When the value of isEnabled is true, it means that in this operator are active some
     * devices with realtime occupancy function. So the app must use the flow with realtime.
     * When the value of isEnabled is false, it means that in this operator are active some
     * devices without realtime occupancy function. So the app must use the SOM flow instead of
     * realtime one.
     */
    REALTIME_OCCUPANCY,

    /**
     * If this feature is enabled then the user can use any BToC (Business to Client) voucher
     * without checking if it's enabled for any merchant. So the app must handle the redeem of any
     * BToC voucher.
     *
     * Else if this feature is disabled then the user can use only the BtoC voucher linked to a
     * test merchant. If the voucher isn't linked to any test merchant, then the user can't use
     * it.
     */
    B2C_VOUCHER

  }

  /**
   * The attributes refine the enabled flag per parking. Read them together with
   * AvailableFeatureAttributesDTO.isAllParkings() to know whether they apply tenant-wide.
   */
  public AvailableFeatureAttributesDTO getAttributes() {
    return attributes;
  }

  /**
   * The key says which feature the enabled flag and attributes refer to. Check it before reading
   * either, since the meaning of enabled differs per key.
   */
  public Key getKey() {
    return key;
  }

  /**
   * For REALTIME_OCCUPANCY, false does not turn the feature off. It selects the SOM flow in place
   * of the realtime one.
   */
  public boolean isEnabled() {
    return enabled;
  }
}
