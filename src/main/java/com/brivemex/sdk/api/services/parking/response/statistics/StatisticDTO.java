/*
 * Read-only holder of one value of type T for each of month, week and year, plus a total.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

public class StatisticDTO<T> {

    private T month;
    private T total;
    private T week;
    private T year;

    public T getMonth() {
        return month;
    }

    public T getTotal() {
        return total;
    }

    public T getWeek() {
        return week;
    }

    public T getYear() {
        return year;
    }
}
