/*
 * Holds the caller's list of ids by reference, not a copy.
 */
package com.brivemex.sdk.api.services.authentication.request;

import java.util.List;

public class SessionsList {

    private List<String> ids;

    public SessionsList(List<String> ids) {
        this.ids = ids;
    }
}
