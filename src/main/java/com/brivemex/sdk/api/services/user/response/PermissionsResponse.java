/*
 * Reply type whose single item is a PermissionsDTO holding the permission names.
 */
package com.brivemex.sdk.api.services.user.response;

import com.brivemex.sdk.api.common.ResponseItem;

public class PermissionsResponse extends ResponseItem<PermissionsDTO> {
}
