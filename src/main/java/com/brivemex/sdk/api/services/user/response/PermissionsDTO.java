/*
 * Has only a getter, so the list comes from field-based deserialization or stays null.
 */
package com.brivemex.sdk.api.services.user.response;

import java.util.List;

public class PermissionsDTO {

    private List<String> permissions;

    public List<String> getPermissions() {
        return permissions;
    }
}
