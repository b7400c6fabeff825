/*
 * Fetches parking statistics (money, parking counts and time), either as overall figures or
 * grouped by period, through StatisticsApi. Each method builds the API call with the current
 * bearerToken, hands that Single to SessionManager.instance.withSessionRetry with true, and then
 * applies intercept to the result. The by-period variants also send a grouping unit and optional
 * date bounds. The class keeps no fields of its own, so calls can be made in any order.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.StatisticsApi
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticResponse
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticResponseByPeriod
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticsMoneyDTO
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticsTimeDTO
import com.brivemex.sdk.api.services.parking.response.transientcard.CostDTO
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

class StatisticsService : RetrofitServiceFactory<StatisticsApi>(), StatisticsServiceDao {

    override fun getMoneyStatistics(): Single<StatisticResponse<StatisticsMoneyDTO>> = SessionManager.instance.withSessionRetry(true,
        getService(StatisticsApi::class.java).getMoneyStatistics(
            bearerToken
        )
    ).intercept()

    /**
     * groupingIntervalUnit is sent by its constant name, so renaming a constant changes the value
     * the server receives. fromDate and toDate are passed through unchanged, including null, so
     * any date-format rules belong to the caller.
     */
    override fun getMoneyStatisticsByPeriod(
        groupingIntervalUnit: StatisticsServiceDao.GroupingIntervalUnit,
        fromDate: String?,
        toDate: String?
    ): Single<StatisticResponseByPeriod<CostDTO>> = SessionManager.instance.withSessionRetry(true,
        getService(StatisticsApi::class.java).getMoneyStatisticsByPeriod(
            bearerToken,
            groupingIntervalUnit.name,
            fromDate,
            toDate
        )
    ).intercept()

    /**
     * The overall count is typed Int while the by-period counts below are Long, so the two cannot
     * be mixed without conversion.
     */
    override fun getParkingsCountStatistics(): Single<StatisticResponse<Int>> = SessionManager.instance.withSessionRetry(true,
        getService(StatisticsApi::class.java).getCountStatistics(
            bearerToken
        )
    ).intercept()

    /**
     * Shares the grouping and date handling of getMoneyStatisticsByPeriod, but each period carries
     * a Long count instead of a CostDTO.
     */
    override fun getParkingsCountStatisticsByPeriod(
        groupingIntervalUnit: StatisticsServiceDao.GroupingIntervalUnit,
        fromDate: String?,
        toDate: String?
    ): Single<StatisticResponseByPeriod<Long>> = SessionManager.instance.withSessionRetry(true,
        getService(StatisticsApi::class.java).getCountStatisticsByPeriod(
            bearerToken,
            groupingIntervalUnit.name,
            fromDate,
            toDate
        )
    ).intercept()

    override fun getTimeStatistics(): Single<StatisticResponse<StatisticsTimeDTO>> = SessionManager.instance.withSessionRetry(true,
        getService(StatisticsApi::class.java).getTimeStatistics(
            bearerToken
        )
    ).intercept()

    /**
     * Each period holds a plain Long, unlike the StatisticsTimeDTO returned by getTimeStatistics
     * above.
     */
    override fun getTimeStatisticsByPeriod(
        groupingIntervalUnit: StatisticsServiceDao.GroupingIntervalUnit,
        fromDate: String?,
        toDate: String?
    ): Single<StatisticResponseByPeriod<Long>> = SessionManager.instance.withSessionRetry(true,
        getService(StatisticsApi::class.java).getTimeStatisticsByPeriod(
            bearerToken,
            groupingIntervalUnit.name,
            fromDate,
            toDate
        )
    ).intercept()

}
