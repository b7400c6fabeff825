/*
 * Holds nested enums for intervention type, installation status and intervention status, plus
 * component and travel date classes.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

public class InterventionDTO {

    public enum InterventionType {
    }

    public enum InstallationStatus {
    }

    public enum InterventionStatus {
    }

    public static class ComponentDTO {
    }

    public static class TravelDateDTO {
    }
}
