/*
 * Read-only ticket state with three costs (amount, paid, to-pay), raw binary data, the plate, a
 * StateDTO status, a validation result and a set of date strings. Creation, entry, exit, payment,
 * scheduled entry and scheduled exit dates each pair a string with an int field ending in Gmt. The
 * last-JMS and last-mobile update dates have no such partner. No setters exist, so every value is
 * set from outside the class.
 */
package com.brivemex.sdk.api.services.parking.response.transientcard;

public class TicketStatusDTO {
    private CostDTO amount;
    /**
     * The getter returns this array itself, so a caller that writes into it changes this object's
     * data.
     */
    private byte[] binaryData;

    private String creationDate;
    /**
     * All the int fields here start at 0 when unset, which looks the same as a real zero offset.
     */
    private int creationDateGmt;

    private String entryDate;
    private int entryDateGmt;

    private String exitDate;
    private int exitDateGmt;

    private String lastJMSUpdateDate;
    private String lastMobileUpdateDate;

    private CostDTO paid;
    private String paymentDate;
    private int paymentDateGmt;

    private String plate;

    private String scheduledEntryDate;
    private int scheduledEntryDateGmt;

    private String scheduledExitDate;
    private int scheduledExitDateGmt;

    /**
     * Typed StateDTO, while TicketDetailDTO and the history item use TicketDetailStateDTO for
     * their status.
     */
    private StateDTO status;
    /**
     * A primitive int as well, so a missing value reads as 0 minutes.
     */
    private int timeToExitInMinutes;

    private CostDTO toPay;
    private ValidationResultDTO validationResult;

    public CostDTO getAmount() {
        return amount;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public int getCreationDateGmt() {
        return creationDateGmt;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public int getEntryDateGmt() {
        return entryDateGmt;
    }

    public String getExitDate() {
        return exitDate;
    }

    public int getExitDateGmt() {
        return exitDateGmt;
    }

    public String getLastJMSUpdateDate() {
        return lastJMSUpdateDate;
    }

    public String getLastMobileUpdateDate() {
        return lastMobileUpdateDate;
    }

    public CostDTO getPaid() {
        return paid;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public int getPaymentDateGmt() {
        return paymentDateGmt;
    }

    public String getPlate() {
        return plate;
    }

    public String getScheduledEntryDate() {
        return scheduledEntryDate;
    }

    public int getScheduledEntryDateGmt() {
        return scheduledEntryDateGmt;
    }

    public String getScheduledExitDate() {
        return scheduledExitDate;
    }

    public int getScheduledExitDateGmt() {
        return scheduledExitDateGmt;
    }

    public StateDTO getStatus() {
        return status;
    }

    public int getTimeToExitInMinutes() {
        return timeToExitInMinutes;
    }

    public CostDTO getToPay() {
        return toPay;
    }

    public ValidationResultDTO getValidationResult() {
        return validationResult;
    }
}
