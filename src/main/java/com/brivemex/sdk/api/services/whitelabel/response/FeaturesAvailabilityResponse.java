/*
 * Reply type that binds the ResponseItems list wrapper to AvailableFeatureDTO elements.
 */
package com.brivemex.sdk.api.services.whitelabel.response;

import com.brivemex.sdk.api.common.ResponseItems;

public class FeaturesAvailabilityResponse extends ResponseItems<AvailableFeatureDTO> {
}
