package com.brivemex.sdk.api.services.accessautomation.response;

import java.io.Serializable;

public class CourseDTO {

    /**
     * Serializable, because the Serializable EventDTO holds it.
     */
    public static class LocationDTO implements Serializable {
    }
}
