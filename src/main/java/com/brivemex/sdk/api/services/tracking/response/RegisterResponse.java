/*
 * Reply type that binds the shared ResponseItem wrapper to one RegisterDTO item.
 */
package com.brivemex.sdk.api.services.tracking.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class RegisterResponse extends ResponseItem<RegisterDTO> {
}
