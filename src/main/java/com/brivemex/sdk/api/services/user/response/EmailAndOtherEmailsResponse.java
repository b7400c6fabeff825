/*
 * Binds ResponseItem to Object, so callers receive the item untyped and must inspect it
 * themselves.
 */
package com.brivemex.sdk.api.services.user.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class EmailAndOtherEmailsResponse extends ResponseItem<Object> {
}
