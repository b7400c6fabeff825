/*
 * Read-only model of one login session, holding app, browser, OS, IP and geolocation details, with
 * fields set only through deserialization.
 */
package com.brivemex.sdk.api.services.authentication.response;

public class SessionDTO {

    private String appName;
    private String appVersion;
    private String browser;
    private String browserVersion;
    private GeoIpLocationDTO geoIpLocation;
    private String id;
    private String ip;
    /**
     * Kept as the raw payload string; no date parsing happens here.
     */
    private String loginDate;
    private String os;

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrowser() {
        return browser;
    }

    public String getBrowserVersion() {
        return browserVersion;
    }

    public GeoIpLocationDTO getGeoIpLocation() {
        return geoIpLocation;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public String getOs() {
        return os;
    }

    /**
     * Geo IP location info for session
     */
    public class GeoIpLocationDTO {

        private String city;
        private String country;
        /**
         * These fields start as two-slot arrays, and the getters return the stored arrays
         * themselves, so a caller that writes into them changes what every other holder of this
         * object sees.
         */
        private Double[] ll = new Double[2];
        private Double[] range = new Double[2];
        private String region;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public Double[] getLl() {
            return ll;
        }

        public Double[] getRange() {
            return range;
        }

        public String getRegion() {
            return region;
        }
    }
}
