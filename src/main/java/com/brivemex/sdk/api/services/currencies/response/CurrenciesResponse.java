/*
 * Binds ResponseItems to Object, leaving each element's type unchecked at compile time.
 */
package com.brivemex.sdk.api.services.currencies.response;

import com.brivemex.sdk.api.common.ResponseItems;

public class CurrenciesResponse extends ResponseItems<Object> {
}
