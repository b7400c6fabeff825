/*
 * Binds ResponseItem to Object, so its single item has no static type.
 */
package com.brivemex.sdk.api.services.currencies.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class ExchangeRatesResponse extends ResponseItem<Object> {
}
