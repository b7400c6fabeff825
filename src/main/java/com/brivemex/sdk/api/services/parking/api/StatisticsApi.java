/*
 * Declares authenticated Retrofit endpoints for a user's parking statistics in three measures,
 * money, time and count, each offered as a total and as a series grouped by period. The total
 * calls take only the token. The period calls add a grouping unit and a from and to date, all
 * passed as plain strings with no formatting or checks here, and Retrofit leaves a null one out of
 * the query.
 */
package com.brivemex.sdk.api.services.parking.api;

import com.brivemex.sdk.api.services.parking.response.statistics.StatisticResponse;
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticResponseByPeriod;
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticsMoneyDTO;
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticsTimeDTO;
import com.brivemex.sdk.api.services.parking.response.transientcard.CostDTO;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Element types differ by measure: money totals use StatisticsMoneyDTO and money periods use
 * CostDTO, time totals use StatisticsTimeDTO, count totals come back as Integer, and the time and
 * count periods use Long, so code that switches measure must also switch the type it reads.
 */
public interface StatisticsApi {

    //GET
    @GET("user-statistics/sites/money")
    Single<StatisticResponse<StatisticsMoneyDTO>> getMoneyStatistics(@Header("Authorization") String token);

    //GET
    @GET("user-statistics/sites/money/period")
    Single<StatisticResponseByPeriod<CostDTO>> getMoneyStatisticsByPeriod(@Header("Authorization") String token,
                                                                          @Query("groupingIntervalUnit") String interval,
                                                                          @Query("fromDate") String fromDate,
                                                                          @Query("toDate") String toDate);

    //GET
    @GET("user-statistics/sites/time")
    Single<StatisticResponse<StatisticsTimeDTO>> getTimeStatistics(@Header("Authorization") String token);

    //GET
    @GET("user-statistics/sites/time/period")
    Single<StatisticResponseByPeriod<Long>> getTimeStatisticsByPeriod(@Header("Authorization") String token,
                                                                      @Query("groupingIntervalUnit") String interval,
                                                                      @Query("fromDate") String fromDate,
                                                                      @Query("toDate") String toDate);

    //GET
    @GET("user-statistics/sites/count")
    Single<StatisticResponse<Integer>> getCountStatistics(@Header("Authorization") String token);

    //GET
    @GET("user-statistics/sites/count/period")
    Single<StatisticResponseByPeriod<Long>> getCountStatisticsByPeriod(@Header("Authorization") String token,
                                                                       @Query("groupingIntervalUnit") String interval,
                                                                       @Query("fromDate") String fromDate,
                                                                       @Query("toDate") String toDate);
}
