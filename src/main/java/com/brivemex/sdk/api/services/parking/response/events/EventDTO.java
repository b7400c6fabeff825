/*
 * Holds the details of one event for display: contact data, image references, display dates as
 * unparsed strings and a raw coordinate array. Gson fills it from JSON. There are no setters and
 * no conversion logic; every getter hands back the stored field as it is.
 */
package com.brivemex.sdk.api.services.parking.response.events;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class EventDTO {

    private String address;
    private Double[] coordinates;
    private String description;
    private String displayEndDate;
    private String displayStartDate;
    private String email;
    /**
     * The annotation fixes the JSON key to "id". That key equals the field name, so with Gson's
     * default naming it changes nothing, but it keeps the key stable if a field naming policy is
     * configured.
     */
    @SerializedName("id")
    private String id;
    private String image;
    private String imageUrl;
    private String phoneNumber;
    private String title;
    private String webSite;

    public String getAddress() {
        return address;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this object. Entries
     * are boxed Doubles and may be null. No latitude or longitude helper is offered here.
     */
    public Double[] getCoordinates() {
        return coordinates;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayEndDate() {
        return displayEndDate;
    }

    public String getDisplayStartDate() {
        return displayStartDate;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getWebSite() {
        return webSite;
    }
}
