/*
 * Read-only breakdown of one ticket: the amount, paid and to-pay costs, a date string with an int
 * gmt field, the plate, a state, the operator and a validation result.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

public class TicketDetailDTO {

    private CostDTO amount;
    private String date;
    /**
     * A primitive int, so it is 0 when unset and cannot be told apart from an explicit 0.
     */
    private int gmt;
    private CostDTO paid;
    private String plate;
    private TicketDetailStateDTO status;
    private CostDTO toPay;
    private OperatorInfoDTO user;
    private ValidationResultDTO validationResult;

    /**
     * An explicit no-argument constructor that leaves every field at its default value.
     */
    public TicketDetailDTO() {
    }

    public CostDTO getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public int getGmt() {
        return gmt;
    }

    public CostDTO getPaid() {
        return paid;
    }

    public String getPlate() {
        return plate;
    }

    public TicketDetailStateDTO getStatus() {
        return status;
    }

    public CostDTO getToPay() {
        return toPay;
    }

    public OperatorInfoDTO getUser() {
        return user;
    }

    public ValidationResultDTO getValidationResult() {
        return validationResult;
    }
}
