/*
 * Carries the descriptive profile of a parking facility: contact details, pictures, features,
 * opening-hours type, services, tariffs and time schedules. ParkingDTO holds one of these, so it
 * is Serializable like its parent. Gson fills it from JSON and the getters return the stored
 * values unchanged.
 */
package com.brivemex.sdk.api.services.parking.response.parking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ParkingProfileDTO implements Serializable {

    /**
     * Boxed, so it stays null when the key is missing.
     */
    private Integer defaultPictureIndex;
    private String email;
    /**
     * The lists are returned as stored, so they are null when the key is absent and callers can
     * modify them.
     */
    private List<ParkingProfileFeaturesDTO> features;
    private ParkingProfileOpeningHoursTypeDTO openingHoursType;
    private String phoneNumber;
    private List<String> pictures;
    private Double rate;
    private String services;
    /**
     * The JSON key is the singular "tariff" even though it holds a list; renaming the annotation
     * value would leave this field null.
     */
    @SerializedName("tariff")
    private List<ParkingTariffDTO> tariffs;
    /**
     * Read from the singular key "timeSchedule".
     */
    @SerializedName("timeSchedule")
    private List<ParkingTimeScheduleDTO> timeSchedules;
    private String webSite;

    public Integer getDefaultPictureIndex() {
        return defaultPictureIndex;
    }

    public String getEmail() {
        return email;
    }

    public List<ParkingProfileFeaturesDTO> getFeatures() {
        return features;
    }

    public ParkingProfileOpeningHoursTypeDTO getOpeningHoursType() {
        return openingHoursType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public Double getRate() {
        return rate;
    }

    public String getServices() {
        return services;
    }

    public List<ParkingTariffDTO> getTariffs() {
        return tariffs;
    }

    public List<ParkingTimeScheduleDTO> getTimeSchedules() {
        return timeSchedules;
    }

    public String getWebSite() {
        return webSite;
    }
}
