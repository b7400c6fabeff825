/*
 * Read-only voucher with a code and its image URL, a status, a media type, validity start and end
 * strings, creation and update strings, and the id and name of its parking.
 */
package com.brivemex.sdk.api.services.parking.response.voucher;

import com.google.gson.annotations.SerializedName;

public class VoucherDTO {
    /**
     * Each constant's JSON name is the same as the constant, so "USED" reads as USED. Gson leaves
     * the status null for any string outside these three.
     */
    public enum Status{
        @SerializedName("USED")
        USED,
        @SerializedName("PRINTED")
        PRINTED,
        @SerializedName("EXPIRED")
        EXPIRED
    }

    /**
     * QR_CODE is the only known value; any other media string reads as null.
     */
    public enum MediaType{
        @SerializedName("QR_CODE")
        QR_CODE
    }
    private String codeImageUrl;
    private String createdAt;
    /**
     * No import names DiscountDTO in this file, so this is the voucher package's own type, not the
     * one in the validation package.
     */
    private DiscountDTO discount;
    private String endValidity;
    private String id;
    private MediaType mediaType;
    private String parkingId;
    private String parkingName;
    private String startValidity;
    private Status status;
    private String updatedAt;
    private String voucherCode;

    public String getCodeImageUrl() {
        return codeImageUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public DiscountDTO getDiscount() {
        return discount;
    }

    public String getEndValidity() {
        return endValidity;
    }

    public String getId() {
        return id;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getParkingId() {
        return parkingId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getStartValidity() {
        return startValidity;
    }

    public Status getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVoucherCode() {
        return voucherCode;
    }
}
