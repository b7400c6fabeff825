/*
 * Read-only locale entry with a code, a flag and a display label, filled only by deserialization.
 */
package com.brivemex.sdk.api.services.i18n.response;

public class LocaleDTO {

    private String code;
    private String flag;
    private String label;

    public String getCode() {
        return code;
    }

    public String getFlag() {
        return flag;
    }

    public String getLabel() {
        return label;
    }
}
