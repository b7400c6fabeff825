/*
 * Holds the app, operating system, country and device details of a tracking registration. The
 * constructor sets all eight fields once and only getters follow, so no field is reassigned after
 * construction; details is an interface, so its getter returns whatever implementation the caller
 * passed in.
 */
package com.brivemex.sdk.api.services.tracking.request;

/**
 * What TrackingServiceDao.register turns into a RegisterRequest. jwUserId and deviceId may be null.
 */
public class Register {

    private String appVersion;
    private String appName;
    private String operativeSystem;
    private String operativeSystemVersion;
    private String country;
    /**
     * Typed by the Details interface, which exposes only getModel.
     */
    private Details details;
    private String jwUserId;
    private String deviceId;

    /**
     * Nothing is checked here, so any argument may arrive as null.
     */
    public Register(String appVersion, String appName, String operativeSystem,
                    String operativeSystemVersion, String country, Details details,
                    String jwUserId, String deviceId) {
        this.appVersion = appVersion;
        this.appName = appName;
        this.operativeSystem = operativeSystem;
        this.operativeSystemVersion = operativeSystemVersion;
        this.country = country;
        this.details = details;
        this.jwUserId = jwUserId;
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getOperativeSystem() {
        return operativeSystem;
    }

    public String getOperativeSystemVersion() {
        return operativeSystemVersion;
    }

    public String getCountry() {
        return country;
    }

    public Details getDetails() {
        return details;
    }

    public String getJwUserId() {
        return jwUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
