/*
 * Request for creating a transient card, built only through the nested Builder. The builder's
 * setters record values and return the builder; build() checks six fields for null and then copies
 * all eight into the request through the private constructor. timeToExitInMinutes and binaryData
 * are optional. Each build() call yields a new request, but the requests share the builder's
 * binaryData array reference.
 */
package com.brivemex.sdk.api.services.parking.request;

public class CreateTransientCardRequest {

  private String installationCode;
  private String identifier;
  private String mediaType;
  private String reference;
  private Long creationDate;
  private Integer creationDateGmt;
  private Integer timeToExitInMinutes;
  private byte[] binaryData;

  /**
   * Private, so instances come only from Builder.build(), after its null checks.
   */
  private CreateTransientCardRequest(Builder builder) {
    installationCode = builder.installationCode;
    identifier = builder.identifier;
    mediaType = builder.mediaType;
    reference = builder.reference;
    creationDate = builder.creationDate;
    creationDateGmt = builder.creationDateGmt;
    timeToExitInMinutes = builder.timeToExitInMinutes;
    binaryData = builder.binaryData;
  }

  public static final class Builder {

    private String installationCode;
    private String identifier;
    private String mediaType;
    private String reference;
    private Long creationDate;
    private Integer creationDateGmt;
    private Integer timeToExitInMinutes;
    private byte[] binaryData;

    /**
     * The array is stored by reference, so later changes to it show up in any request built from
     * it.
     */
    public Builder binaryData(byte[] binaryData) {
      this.binaryData = binaryData;
      return this;
    }

    /**
     * The checks run in a fixed order, so when several fields are missing the exception names the
     * first one; for example, a missing identifier and a missing reference report identifier. An
     * empty string passes, since only null is rejected.
     */
    public CreateTransientCardRequest build() {
      if (installationCode == null) {
        throw new IllegalArgumentException("installationCode is mandatory");
      }
      if (identifier == null) {
        throw new IllegalArgumentException("identifier is mandatory");
      }
      if (mediaType == null) {
        throw new IllegalArgumentException("mediaType is mandatory");
      }
      if (reference == null) {
        throw new IllegalArgumentException("reference is mandatory");
      }
      if (creationDate == null) {
        throw new IllegalArgumentException("creationDate is mandatory");
      }
      if (creationDateGmt == null) {
        throw new IllegalArgumentException("creationDateGmt is mandatory");
      }
      return new CreateTransientCardRequest(this);
    }

    public Builder creationDate(Long creationDate) {
      this.creationDate = creationDate;
      return this;
    }

    public Builder creationDateGmt(Integer creationDateGmt) {
      this.creationDateGmt = creationDateGmt;
      return this;
    }

    public Builder identifier(String identifier) {
      this.identifier = identifier;
      return this;
    }

    public Builder installationCode(String installationCode) {
      this.installationCode = installationCode;
      return this;
    }

    public Builder mediaType(String mediaType) {
      this.mediaType = mediaType;
      return this;
    }

    public Builder reference(String reference) {
      this.reference = reference;
      return this;
    }

    /**
     * Optional, and left null if never set.
     */
    public Builder timeToExitInMinutes(Integer timeToExitInMinutes) {
      this.timeToExitInMinutes = timeToExitInMinutes;
      return this;
    }
  }
}
