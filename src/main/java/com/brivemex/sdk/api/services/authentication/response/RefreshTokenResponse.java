/*
 * Fixes ResponseItem's type argument to RefreshedSessionDTO, the base class of LoginDTO.
 */
package com.brivemex.sdk.api.services.authentication.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class RefreshTokenResponse extends ResponseItem<RefreshedSessionDTO> {
}
