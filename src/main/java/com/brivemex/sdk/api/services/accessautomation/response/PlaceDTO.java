/*
 * A place from the places reply, with image URLs and a name. The id comes from the JSON key _id
 * through SerializedName.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

import com.google.gson.annotations.SerializedName;

public class PlaceDTO {

    private String backgroundImageUrl;
    private String iconImageUrl;
    @SerializedName("_id")
    private String id;
    private String name;

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
