package com.brivemex.sdk.api.services.whitelabel.response;

/**
 * It contains the list of {@link AvailableFeatureParkingDTO}
 *
 */
public class AvailableFeatureAttributesDTO {

  /**
   * If the attribute "allParkings" is present in the available-features node then this parking configuration is the default configuration for all parkings
   * of this tenant: the parkings field is do not care.
   * If parkings is present then the configuration contained in this array are relative to the specified parking only.
   */
  private AvailableFeatureParkingDTO[] parkings;

  /**
   * If the attribute "allParkings" is present in the available-features node then this parking configuration is the default configuration for all parkings
   * of this tenant: the parkings field is do not care.
   * If parkings is present then the configuration contained in this array are relative to the specified parking only.
   *
   */
  private boolean allParkings;

  /**
   * Read only when isAllParkings() is false. When it is true, this configuration applies to every
   * parking of the tenant and the contents of this array carry no meaning.
   */
  public AvailableFeatureParkingDTO[] getParkings() {
    return parkings;
  }

  /**
   * When true, callers should use this configuration as the tenant-wide default rather than
   * matching parkings.
   */
  public boolean isAllParkings() {
    return allParkings;
  }

}
