/*
 * Body for the device install call, assembled through a fluent builder. Each builder setter stores
 * one value and returns the builder, and build copies the values into a new request whose private
 * fields the JSON converter serializes by name. Values never set stay null, and nothing is checked
 * before the request is built.
 */
package com.brivemex.sdk.api.services.accessautomation.request;

import com.brivemex.sdk.api.services.accessautomation.response.CommandDTO;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceDTO;

import java.util.List;

public class InstallDeviceRequest {

    @SuppressWarnings("unused")
    public static final class Builder {
        private String serialNumber;
        private String installationToken;
        private String name;
        private String ownerEmail;
        private String address;
        /**
         * Boxed Double elements, so the array may hold null entries as well as numbers.
         */
        private Double[] coordinates;
        private String notes;
        private List<CommandDTO> commands;
        private DeviceDTO.Manufacturer manufacturer;
        private DeviceDTO.Category category;

        public Builder() {
        }

        public Builder address(String val) {
            address = val;
            return this;
        }

        /**
         * Can be called more than once. Each call yields a new request, but all of them share the
         * same coordinates array and commands list.
         */
        public InstallDeviceRequest build() {
            return new InstallDeviceRequest(this);
        }

        /**
         * Stores the list reference itself, so later changes to the caller's list show up in any
         * request built from this builder.
         */
        public Builder commands(List<CommandDTO> val) {
            commands = val;
            return this;
        }

        /**
         * Stores the array reference, not a copy, so editing the caller's array afterwards changes
         * the built request too.
         */
        public Builder coordinates(Double[] val) {
            coordinates = val;
            return this;
        }

        public Builder installationToken(String val) {
            installationToken = val;
            return this;
        }

        public Builder manufacturer(DeviceDTO.Manufacturer val) {
            manufacturer = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder notes(String val) {
            notes = val;
            return this;
        }

        public Builder ownerEmail(String val) {
            ownerEmail = val;
            return this;
        }

        public Builder serialNumber(String val) {
            serialNumber = val;
            return this;
        }

        /**
         * Sets the category field. The serialized key comes from the field name category, not from
         * this method's name.
         */
        public Builder type(DeviceDTO.Category val) {
            category = val;
            return this;
        }
    }

    private DeviceDTO.Manufacturer manufacturer;
    private String address;
    private String notes;
    private String ownerEmail;
    private String serialNumber;
    private Double[] coordinates;
    private List<CommandDTO> commands;
    private DeviceDTO.Category category;
    private String name;
    private String installationToken;

    /**
     * The private constructor is reachable only through Builder.build, so a request always mirrors
     * the builder's state at that moment.
     */
    private InstallDeviceRequest(Builder builder) {
        serialNumber = builder.serialNumber;
        installationToken = builder.installationToken;
        name = builder.name;
        ownerEmail = builder.ownerEmail;
        address = builder.address;
        coordinates = builder.coordinates;
        address = builder.address;
        notes = builder.notes;
        manufacturer = builder.manufacturer;
        category = builder.category;
        commands = builder.commands;
    }
}
