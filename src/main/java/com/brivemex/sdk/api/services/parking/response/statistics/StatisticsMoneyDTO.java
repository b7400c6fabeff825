/*
 * Read-only average, maximum and sum held as CostDTO money values, with no per-period list like
 * the generic StatisticsByPeriodDTO has.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

import com.brivemex.sdk.api.services.parking.response.transientcard.CostDTO;

public class StatisticsMoneyDTO {

    private CostDTO avg;
    private CostDTO max;
    private CostDTO sum;

    public CostDTO getAvg() {
        return avg;
    }

    public CostDTO getMax() {
        return max;
    }

    public CostDTO getSum() {
        return sum;
    }
}
