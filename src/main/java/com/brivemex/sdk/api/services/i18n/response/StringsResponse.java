/*
 * Binds ResponseItem to Object, so the strings item carries no static type.
 */
package com.brivemex.sdk.api.services.i18n.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class StringsResponse extends ResponseItem<Object> {
}
