/*
 * Holds the values for creating a transient ticket: installation code, ticket identifier, media
 * type, a reference, two creation time fields, an optional exit time and raw ticket bytes. The
 * constructor sets all eight fields once and only getters follow, so no field is reassigned after
 * construction, though the byte array is stored and returned by reference.
 */
package com.brivemex.sdk.api.services.parking.request;

/**
 * What TicketService turns into a CreateTransientCardRequest. creationDateGmtInMillis is sent in
 * minutes.
 */
public class CreateTransientCard {

  private String installationCode;
  private String ticketIdentifier;
  private String mediaType;
  private String reference;
  private long creationDate;
  /**
   * Typed int, unlike the long creationDate beside it.
   */
  private int creationDateGmtInMillis;
  /**
   * Boxed Integer, so null is possible here, unlike the primitive time fields.
   */
  private Integer timeToExitInMinutes;
  private byte[] binaryData;

  public CreateTransientCard(String installationCode, String ticketIdentifier, String mediaType,
                             String reference, long creationDate, int creationDateGmtInMillis,
                             Integer timeToExitInMinutes, byte[] binaryData) {
    this.installationCode = installationCode;
    this.ticketIdentifier = ticketIdentifier;
    this.mediaType = mediaType;
    this.reference = reference;
    this.creationDate = creationDate;
    this.creationDateGmtInMillis = creationDateGmtInMillis;
    this.timeToExitInMinutes = timeToExitInMinutes;
    this.binaryData = binaryData;
  }

  public String getInstallationCode() {
    return installationCode;
  }

  public String getTicketIdentifier() {
    return ticketIdentifier;
  }

  public String getMediaType() {
    return mediaType;
  }

  public String getReference() {
    return reference;
  }

  public long getCreationDate() {
    return creationDate;
  }

  public int getCreationDateGmtInMillis() {
    return creationDateGmtInMillis;
  }

  public Integer getTimeToExitInMinutes() {
    return timeToExitInMinutes;
  }

  public byte[] getBinaryData() {
    return binaryData;
  }
}
