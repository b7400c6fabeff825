/*
 * Wraps a list of ImportSeasonalElementRequest entries, keeping the caller's list reference
 * instead of a copy.
 */
package com.brivemex.sdk.api.services.parking.request;

import java.util.List;

public class ImportSeasonalRequest {

  private List<ImportSeasonalElementRequest> importElements;

  public ImportSeasonalRequest(List<ImportSeasonalElementRequest> importElements) {
    this.importElements = importElements;
  }
}
