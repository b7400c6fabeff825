/*
 * Read-only event details made of an image URL, a title and an event id, filled by Gson through
 * its private fields.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

import com.google.gson.annotations.SerializedName;

public class EventDataDTO {

    private String imageUrl;

    /**
     * Gson reads this field from the JSON key event, not from jwEventId.
     */
    @SerializedName("event")
    private String jwEventId;

    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJwEventId() {
        return jwEventId;
    }

    public String getTitle() {
        return title;
    }
}
