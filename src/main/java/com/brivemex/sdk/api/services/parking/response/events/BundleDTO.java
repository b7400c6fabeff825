/*
 * Holds one bundle offer read from a response: a title, a whole-number unit price, and start and
 * end dates kept as raw strings, each paired with an integer offset. The fields are private and
 * there are no setters, so outside this class they can only be filled by reflection, such as a
 * JSON deserializer.
 */
package com.brivemex.sdk.api.services.parking.response.events;

public class BundleDTO {

    private String endDate;
    private int endDateOffset;
    private String id;
    private String startDate;
    private int startDateOffset;
    private String title;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int unitPrice;

    public String getEndDate() {
        return endDate;
    }

    public int getEndDateOffset() {
        return endDateOffset;
    }

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStartDateOffset() {
        return startDateOffset;
    }

    public String getTitle() {
        return title;
    }

    public int getUnitPrice() {
        return unitPrice;
    }
}
