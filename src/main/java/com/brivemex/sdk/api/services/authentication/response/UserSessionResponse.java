/*
 * Binds the generic ResponseItems base to SessionDTO elements for session replies.
 */
package com.brivemex.sdk.api.services.authentication.response;

import com.brivemex.sdk.api.common.ResponseItems;

public class UserSessionResponse extends ResponseItems<SessionDTO> {
}
