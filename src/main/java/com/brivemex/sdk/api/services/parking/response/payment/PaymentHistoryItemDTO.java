/*
 * Records one operation in a payment's history: its date as a raw string, its type, whether it
 * succeeded and the details object. PaymentDTO holds a list of these in order as received.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PaymentHistoryItemDTO {

    private String operationDate;
    private OperationDetailsDTO operationDetails;
    private OperationStatus operationStatus;
    private OperationType operationType;

    public String getOperationDate() {
        return operationDate;
    }

    public OperationDetailsDTO getOperationDetails() {
        return operationDetails;
    }

    public OperationStatus getOperationStatus() {
        return operationStatus;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * Lower-case JSON verbs such as "refund" map to upper-case constants such as REFUND.
     */
    public enum OperationType {
        @SerializedName("create")
        CREATE,
        @SerializedName("cancel")
        CANCEL,
        @SerializedName("execute")
        EXECUTE,
        @SerializedName("refund")
        REFUND
    }

    /**
     * Only "error" and "success" are mapped; any other string leaves the field null under Gson.
     */
    public enum OperationStatus {
        @SerializedName("error")
        ERROR,
        @SerializedName("success")
        SUCCESS
    }
}
