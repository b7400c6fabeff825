/*
 * Device record read from API replies: Gson fills the private fields by name from JSON, and the
 * getters expose them read-only. Fields marked @Nullable may be missing from a reply. The unmarked
 * ones carry no such promise, but Gson still leaves any missing key at its Java default. The class
 * implements Serializable, so a device can be passed as a serialized object, and the user and
 * parameter types it holds implement it too.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class DeviceDTO implements Serializable {

    /**
     * A JSON string that matches no constant name parses to null rather than UNKNOWN, for this
     * enum and the two below. None of them declares SerializedName aliases.
     */
    public enum Manufacturer {
        UNKNOWN,
        FAAC
    }

    public enum Category {
        UNKNOWN,
        GATE,
        DOOR
    }

    /**
     * Also used as the status value carried by SendDeviceStatusRequest.
     */
    public enum Status {
        UNKNOWN,
        OPENED_WITH_SENSORS_DISABLED,
        OPENED_WITH_SENSORS_ENABLED,
        CLOSED_WITH_SENSORS_ENABLED,
        STOP_TO_OPEN,
        STOP_TO_CLOSE,
        NIGHT_MODE,
        MANUAL_MODE,
        OPENED,
        CLOSED,
        OPENING,
        CLOSING
    }

    private String boardType;
    private String serialNumber;
    private String macAddress;
    private String id;
    /**
     * A primitive, so it reads 0 when the key is absent.
     */
    private int version;
    private String name;
    @Nullable
    private String description;
    private String ownerEmail;
    @Nullable
    private String ownerPhoenNumber;
    @Nullable
    private Category category;
    private Manufacturer manufacturer;
    private String address;
    @Nullable
    private String notes;
    /**
     * Boxed Long, so null for an absent count stays distinct from a real count of 0, and likewise
     * for totalCyclesNumber.
     */
    @Nullable
    private Long cyclesNumber;
    @Nullable
    private Long totalCyclesNumber;
    /**
     * Both flags read false when their key is missing, which looks the same as an explicit false.
     */
    private boolean inError;
    private boolean online;
    private String firmware;
    /**
     * Kept as the raw string from the reply, with no date parsing applied.
     */
    @Nullable
    private String lastConnectionOn;
    private String configuration;
    @Nullable
    private String cameraLink;
    @Nullable
    private String cameraUsername;
    @Nullable
    private String cameraPassword;
    /**
     * The getter returns this same array, so a caller that edits it changes the device object.
     */
    private Double[] coordinates;
    /**
     * Not marked nullable, yet null if the reply omits the key.
     */
    private List<WhitelistedUserDTO> whiteList;
    @Nullable
    private WhitelistedUserDTO installer;
    @Nullable
    private WhitelistedUserDTO userHE;
    @Nullable
    private List<DeviceParameterDTO> parameters;
    /**
     * Boxed Integer, so an absent index is null instead of 0.
     */
    @Nullable
    private Integer defaultPictureIndex;
    @Nullable
    private List<String> pictures;
    private List<CommandDTO> commands;

    @Nullable
    public String getCameraLink() {
        return cameraLink;
    }

    @Nullable
    public String getCameraPassword() {
        return cameraPassword;
    }

    @Nullable
    public String getCameraUsername() {
        return cameraUsername;
    }

    /**
     * Gson maps the JSON key inError to this field by the field's name.
     */
    public boolean isInError() {
        return inError;
    }

    @Nullable
    public List<DeviceParameterDTO> getParameters() {
        return parameters;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Category getCategory() {
        return category;
    }

    @Nullable
    public Long getCyclesNumber() {
        return cyclesNumber;
    }

    @Nullable
    public Long getTotalCyclesNumber() {
        return totalCyclesNumber;
    }

    @Nullable
    public Integer getDefaultPictureIndex() {
        return defaultPictureIndex;
    }

    @Nullable
    public List<String> getPictures() {
        return pictures;
    }

    public List<CommandDTO> getCommands() {
        return commands;
    }

    public String getAddress() {
        return address;
    }

    public String getBoardType() {
        return boardType;
    }

    public String getConfiguration() {
        return configuration;
    }

    public Double[] getCoordinates() {
        return coordinates;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public WhitelistedUserDTO getInstaller() {
        return installer;
    }

    @Nullable
    public String getLastConnectionOn() {
        return lastConnectionOn;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getNotes() {
        return notes;
    }

    @Nullable
    public WhitelistedUserDTO getUserHE() {
        return userHE;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    @Nullable
    public String getOwnerPhoenNumber() {
        return ownerPhoenNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getVersion() {
        return version;
    }

    public List<WhitelistedUserDTO> getWhiteList() {
        return whiteList;
    }

    public boolean isOnline() {
        return online;
    }

}
