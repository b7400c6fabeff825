/*
 * Collects optional profile changes for a user, covering identity, password change, address and
 * locale preferences, into an object made through the nested Builder. Unlike the tracking
 * builders, build() validates nothing, so any field may be left null. No check links the new and
 * confirm passwords or requires the old one. Each setter returns the builder for chaining, and
 * setting a field twice keeps the last value.
 */
package com.brivemex.sdk.api.services.user.request;

public class EditUser {
    private String username;

    private String name;

    private String surname;

    private String oldPassword;

    private String newPassword;

    /**
     * Stored independently of newPassword; nothing in this class compares the two.
     */
    private String confirmPassword;

    private String address;

    private String city;

    private String zipCode;

    private String country;

    private String currency;

    private String language;

    /**
     * Copies the builder's current values, so changing the builder afterwards and building again
     * yields a separate object and leaves this one as it was.
     */
    private EditUser(Builder builder) {
        this.username = builder.username;
        this.name = builder.name;
        this.surname = builder.surname;
        this.oldPassword = builder.oldPassword;
        this.newPassword = builder.newPassword;
        this.confirmPassword = builder.confirmPassword;
        this.address = builder.address;
        this.city = builder.city;
        this.zipCode = builder.zipCode;
        this.country = builder.country;
        this.currency = builder.currency;
        this.language = builder.language;
    }

    public static final class Builder {
        private String username;

        private String name;

        private String surname;

        private String oldPassword;

        private String newPassword;

        private String confirmPassword;

        private String address;

        private String city;

        private String zipCode;

        private String country;

        private String currency;

        private String language;

        public Builder() {
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        /**
         * There are no mandatory fields, so a fresh Builder produces an object with every field
         * null.
         */
        public EditUser build() {
            return new EditUser(this);
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder confirmPassword(String confirmPassword) {
            this.confirmPassword = confirmPassword;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder newPassword(String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public Builder oldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
            return this;
        }

        public Builder surname(String surname) {
            this.surname = surname;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder zipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }
    }
}
