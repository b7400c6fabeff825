/*
 * Declares statistics calls in pairs: an overall figure and a by-period variant for money, parking
 * count and time. Every by-period call takes a GroupingIntervalUnit and nullable fromDate and
 * toDate strings.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.response.statistics.StatisticResponse
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticResponseByPeriod
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticsMoneyDTO
import com.brivemex.sdk.api.services.parking.response.statistics.StatisticsTimeDTO
import com.brivemex.sdk.api.services.parking.response.transientcard.CostDTO
import io.reactivex.Single

interface StatisticsServiceDao {

    fun getMoneyStatistics(): Single<StatisticResponse<StatisticsMoneyDTO>>

    /**
     * By period, money uses CostDTO rather than StatisticsMoneyDTO.
     */
    fun getMoneyStatisticsByPeriod(groupingIntervalUnit: GroupingIntervalUnit, fromDate: String?, toDate: String?): Single<StatisticResponseByPeriod<CostDTO>>

    /**
     * The overall count is typed Int, while the by-period counts are Long.
     */
    fun getParkingsCountStatistics(): Single<StatisticResponse<Int>>

    fun getParkingsCountStatisticsByPeriod(groupingIntervalUnit: GroupingIntervalUnit, fromDate: String?, toDate: String?): Single<StatisticResponseByPeriod<Long>>

    fun getTimeStatistics(): Single<StatisticResponse<StatisticsTimeDTO>>

    fun getTimeStatisticsByPeriod(groupingIntervalUnit: GroupingIntervalUnit, fromDate: String?, toDate: String?): Single<StatisticResponseByPeriod<Long>>

    /**
     * Sent by name as the groupingIntervalUnit query.
     */
    enum class GroupingIntervalUnit

}
