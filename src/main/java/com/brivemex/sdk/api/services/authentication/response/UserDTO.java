package com.brivemex.sdk.api.services.authentication.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson holder for the user object. Getters return the raw fields, so missing values stay null, or
 * false for the two boolean flags.
 */
public class UserDTO {

    private String address;
    private String city;
    private String country;
    private String currency;
    private String email;
    /**
     * Primitive, so it reads false when the response leaves it out. The same holds for
     * hasPassword.
     */
    private boolean emailVerified;
    private String firstName;
    private boolean hasPassword;
    private String id;
    private List<Identity> identities;
    /**
     * Gson reads this field from the "language" key, and callers see it through getLocale().
     * Renaming the field changes the JSON key it binds to.
     */
    private String language;
    private String lastName;
    private List<String> otherEmails;
    private List<String> otherLicensePlates;
    private String phoneNumber;
    private PhoneNumberStatus phoneNumberStatus;
    private String picture;
    private String pinCode;
    private String primaryLicensePlate;
    private String role;
    private Settings settings;
    private String type;
    private String userId;
    private String username;
    private String zipCode;

    /**
     * Get address info from user object it can be null
     * @return Address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Get city info from user object it can be null
     * @return City
     */
    public String getCity() {
        return city;
    }

    /**
     * Get country info from user object it can be null
     * @return Country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Get currency info from user object it can be null
     * @return Currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Get email info from user object it can be null
     * @return Email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Get first name info from user object it can be null
     * @return First name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Get identities info from user object it can be null
     * @return Identities
     */
    public List<Identity> getIdentities() {
        return identities;
    }

    /**
     * Get last name info from user object it can be null
     * @return Last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Get locale info from user object it can be null
     * @return Locale
     */
    public String getLocale() {
        return language;
    }

    /**
     * Get other emails  info from user object it can be null
     * @return Other emails
     */
    public List<String> getOtherEmails() {
        return otherEmails;
    }

    /**
     * Get other licence plates info from user object it can be null
     * @return Other licence plates
     */
    public List<String> getOtherLicensePlates() {
        return otherLicensePlates;
    }

    /**
     * Get phone number info from user object it can be null
     * @return Phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Get phone number status info from user object it can be null
     * @return Phone number status
     */
    public PhoneNumberStatus getPhoneNumberStatus() {
        return phoneNumberStatus;
    }

    /**
     * Get picture info from user object it can be null
     * @return Picture
     */
    public String getPicture() {
        return picture;
    }

    /**
     * Get pin info from user object it can be null
     * @return Pin
     */
    public String getPinCode() {
        return pinCode;
    }

    /**
     * Get primary license plate info from user object it can be null
     * @return Primary license plate
     */
    public String getPrimaryLicensePlate() {
        return primaryLicensePlate;
    }

    /**
     * Get role info from user object it can be null
     * @return Role
     */
    public String getRole() {
        return role;
    }

    /**
     * Get app settings info from user object
     * @return App settings
     */
    public Settings getSettings() {
        // The returned Settings can itself be null when the response has no settings. Only its
        // accessors guard against missing nested parts.
        return settings;
    }

    /**
     * Get type info from user object it can be null
     * @return Type
     */
    public String getType() {
        return type;
    }

    /**
     * Get user id from user object, falling back to id when user id is missing
     * @return User id
     */
    public String getUserId() {
        // Example: a response with only "id":"42" yields "42". When both keys are set, userId
        // wins. When neither is set, the result is null.
        return this.userId == null ? id : this.userId;
    }

    /**
     * Get username info from user object it can be null
     * @return Username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Get zip code info from user object it can be null
     * @return Zip code
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Check if user has password
     * @return flag to check if user has password or not
     */
    public boolean hasPassword() {
        return hasPassword;
    }

    /**
     * Check if user email is verified
     * @return flag to check if user email is verified or not
     */
    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Social network info from user object
     */
    public class Identity implements Serializable {

        private String lastLogin;
        private String picture;
        /**
         * A provider string that matches no SNProviderDTO constant is read by Gson as null rather
         * than failing the parse.
         */
        private SNProviderDTO provider;
        private String userId;

        public String getLastLogin() {
            return lastLogin;
        }

        public String getPictureUrl() {
            return picture;
        }

        public SNProviderDTO getProvider() {
            return provider;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Enum for phone number status
     */
    public enum PhoneNumberStatus {
        /**
         * Gson matches only these lowercase strings. Any other status value becomes null.
         */
        @SerializedName("disabled")
        DISABLED,
        @SerializedName("pending")
        PENDING,
        @SerializedName("enabled")
        ENABLED
    }

    /**
     * Social network providers for login
     */
    public enum SNProviderDTO {
        /**
         * Only these three lowercase names map to constants. Any other provider reads as null.
         */
        @SerializedName("facebook") FACEBOOK,
        @SerializedName("twitter") TWITTER,
        @SerializedName("linkedin") LINKEDIN
    }

    /**
     * Custom UI info from user object
     */
    public class Settings {
        private UICustomization uiCustomization;

        /**
         * Get logo info from user object, it can be null
         * @return Logo
         */
        public String getLogo() {
            // Each getter checks every level on the path, so a partial customization object yields
            // null instead of throwing.
            return uiCustomization == null ? null : uiCustomization.logo;
        }

        /**
         * Get primary color info from user object, it can be null
         * @return Primary color
         */
        public String getPrimaryColor() {
            return uiCustomization == null || uiCustomization.app == null ? null : uiCustomization.app.primaryColor;
        }

        /**
         * Get secondary color info from user object, it can be null
         * @return Secondary color
         */
        public String getSecondaryColor() {
            return uiCustomization == null || uiCustomization.app == null ? null : uiCustomization.app.secondaryColor;
        }

        /**
         * Check if default or custom ui customization
         * @return Flag to check if default or custom ui customization
         */
        public boolean isDefault() {
            // A missing customization or app object counts as default, so callers fall back to the
            // default UI when nothing is set.
            return uiCustomization == null || uiCustomization.app == null || uiCustomization.app.isDefault;
        }
    }

    /**
     * Private class, reachable only through the Settings accessors, which shield callers from its
     * null fields.
     */
    private class UICustomization {
        private App app;
        private String logo;
    }

    private class App {

        /**
         * "default" is a Java keyword, so the field takes another name and this annotation keeps
         * the JSON key.
         */
        @SerializedName("default")
        private boolean isDefault;
        private String primaryColor;
        private String secondaryColor;
    }
}
