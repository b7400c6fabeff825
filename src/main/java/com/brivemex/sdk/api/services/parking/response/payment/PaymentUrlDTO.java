/*
 * Pairs an object id with the URL returned for completing its payment.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

@SuppressWarnings("unused")
public class PaymentUrlDTO {

    private String objectId;
    private String paymentUrl;

    public String getObjectId() {
        return objectId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
