/*
 * Read-only set of aggregates of type T (average, maximum, sum), alongside a list of PeriodDTO
 * entries that use the same T.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

import java.util.List;

public class StatisticsByPeriodDTO<T> {

    private T avg;
    private T max;
    private T sum;
    private List<PeriodDTO<T>> values;

    public T getAvg() {
        return avg;
    }

    public T getMax() {
        return max;
    }

    public T getSum() {
        return sum;
    }

    public List<PeriodDTO<T>> getValues() {
        return values;
    }
}
