/*
 * Holds the outcome of one payment operation: an optional amount and an optional error message. It
 * is the nested details object of a payment history item.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

@SuppressWarnings("unused")
public class OperationDetailsDTO {

    private Amount amount;
    private Error error;

    public Amount getAmount() {
        return amount;
    }

    public Error getError() {
        return error;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing OperationDetailsDTO.
     */
    public class Error {

        private String message;

        public String getMessage() {
            return message;
        }
    }

    public class Amount {

        private String currency;
        /**
         * The total is kept as a string and not parsed into a number here.
         */
        private String total;

        public String getCurrency() {
            return currency;
        }

        public String getTotal() {
            return total;
        }
    }
}
