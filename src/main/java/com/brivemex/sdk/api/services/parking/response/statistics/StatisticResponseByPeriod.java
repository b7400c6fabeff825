/*
 * Binds ResponseItem to StatisticsByPeriodDTO of T, with T chosen per call.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

import com.brivemex.sdk.api.common.ResponseItem;

public class StatisticResponseByPeriod<T> extends ResponseItem<StatisticsByPeriodDTO<T>> {
}
