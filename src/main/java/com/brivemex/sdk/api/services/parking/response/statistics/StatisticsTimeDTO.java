/*
 * Read-only average, maximum and sum as boxed Double values, each of which is null when never set.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

public class StatisticsTimeDTO {

    private Double avg;
    private Double max;
    private Double sum;

    public Double getAvg() {
        return avg;
    }

    public Double getMax() {
        return max;
    }

    public Double getSum() {
        return sum;
    }
}
