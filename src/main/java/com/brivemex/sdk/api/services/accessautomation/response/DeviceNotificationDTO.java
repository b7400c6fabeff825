/*
 * One device notification parsed from JSON. Its timestamps stay raw strings, and both flags
 * default to false when their keys are missing.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

@SuppressWarnings("unused")
public class DeviceNotificationDTO {

    private boolean active;
    private String clearedTimestamp;
    private String creationTimestamp;
    private String notificationType;
    /**
     * Gson matches the JSON key isError, the field name itself.
     */
    private boolean isError;

    public String getClearedTimestamp() {
        return clearedTimestamp;
    }

    public String getCreationTimestamp() {
        return creationTimestamp;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isError() {
        return isError;
    }

}
