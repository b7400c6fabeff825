/*
 * Contract exposing only a device model string through getModel.
 */
package com.brivemex.sdk.api.services.tracking.request;

public interface Details {

    String getModel();
}
