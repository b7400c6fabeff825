package com.brivemex.sdk.api.services.accessautomation.response;

import java.io.Serializable;

/**
 * Serializable, because DeviceDTO holds a list of it.
 */
public class CommandDTO implements Serializable {

    public enum Code {
        SET_PARAMETER
    }

    public enum Parameter {
    }
}
