package com.brivemex.sdk.api.services.authentication.request;

import com.google.gson.annotations.SerializedName;

/**
 * Social network providers for login, sent as the lowercase names of UserDTO.SNProviderDTO.
 */
public enum SNProvider {
    @SerializedName("facebook") FACEBOOK,
    @SerializedName("twitter") TWITTER,
    @SerializedName("linkedin") LINKEDIN
}
