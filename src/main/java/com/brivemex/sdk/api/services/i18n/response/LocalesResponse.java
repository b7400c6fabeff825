/*
 * Binds ResponseItems to LocaleDTO, the code, flag and label entries.
 */
package com.brivemex.sdk.api.services.i18n.response;

import com.brivemex.sdk.api.common.ResponseItems;

public class LocalesResponse extends ResponseItems<LocaleDTO> {
}
