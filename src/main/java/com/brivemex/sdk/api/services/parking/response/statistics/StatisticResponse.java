/*
 * Binds ResponseItem to StatisticDTO of T, passing T through to callers.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

import com.brivemex.sdk.api.common.ResponseItem;

public class StatisticResponse<T> extends ResponseItem<StatisticDTO<T>> {
}
