/*
 * Binds ResponsePaginatedItems to Object, leaving each element untyped.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.brivemex.sdk.api.common.ResponsePaginatedItems;

public class RecurringSubscriptionsResponse extends ResponsePaginatedItems<Object> {
}
