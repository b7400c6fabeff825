package com.brivemex.sdk.api.services.parking.response.transientcard;

/**
 * The operator a ticket detail was recorded by.
 */
public class OperatorInfoDTO {

    private String id;
    private String name;
    private String surname;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }
}
