/*
 * Models a payment as returned by the API: what was bought, the service kind, method, current
 * status, details and the list of operations performed on it. The enums map the API's lower-case
 * or differently named strings onto Java constants through @SerializedName. Gson fills everything;
 * there are no setters.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class PaymentDTO {

    private ItemDetails itemDetails;
    /**
     * Each element records one operation on this payment with its date, type and status.
     */
    private List<PaymentHistoryItemDTO> history;
    private PaymentDetailsDTO paymentDetails;
    private PaymentMethodDTO paymentMethod;
    private Service service;
    private StatusDTO status;
    private String paymentId;

    public List<PaymentHistoryItemDTO> getHistory() {
        return history;
    }

    public ItemDetails getItemDetails() {
        return itemDetails;
    }

    public PaymentDetailsDTO getPaymentDetails() {
        return paymentDetails;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public PaymentMethodDTO getPaymentMethod() {
        return paymentMethod;
    }

    public Service getService() {
        return service;
    }

    public StatusDTO getStatus() {
        return status;
    }

    /**
     * The API sends lower-case words, so "executed" becomes EXECUTED.
     */
    public enum StatusDTO {
        @SerializedName("created")
        CREATED,
        @SerializedName("canceled")
        CANCELED,
        @SerializedName("executed")
        EXECUTED,
        @SerializedName("refunded")
        REFUNDED,
        @SerializedName("failed")
        FAILED

    }

    /**
     * The camel-case JSON strings "payPal" and "creditCard" map to PAYPAL and CREDIT_CARD.
     */
    public enum PaymentMethodDTO {
        @SerializedName("payPal")
        PAYPAL,
        @SerializedName("creditCard")
        CREDIT_CARD
    }

    /**
     * Non-static inner class holding the names and addresses of the purchased item's parking and
     * organization.
     */
    public class ItemDetails {

        private String itemId;
        private String organizationAddress;
        private String organizationName;
        private String parkingAddress;
        private String parkingName;

        public String getItemId() {
            return itemId;
        }

        public String getOrganizationAddress() {
            return organizationAddress;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public String getParkingAddress() {
            return parkingAddress;
        }

        public String getParkingName() {
            return parkingName;
        }
    }
    
    /**
     * Several JSON strings differ from the constant names: "TRANSIENT_CARD" maps to TRANSIENT,
     * "NEW_SUBSCRIPTION" to NEW_SEASONAL and "SUBSCRIPTION" to SEASONAL. Matching is done on the
     * annotation strings, so those must stay in step with the API.
     */
    public enum Service {
        @SerializedName("NEW_BOOKING")
        NEW_BOOKING,
        @SerializedName("BOOKING")
        BOOKING,
        @SerializedName("TRANSIENT_CARD")
        TRANSIENT,
        @SerializedName("NEW_SUBSCRIPTION")
        NEW_SEASONAL,
        @SerializedName("SUBSCRIPTION")
        SEASONAL,
        @SerializedName("MULTIPLE_ITEMS")
        MULTIPLE_ITEMS
    }
}
