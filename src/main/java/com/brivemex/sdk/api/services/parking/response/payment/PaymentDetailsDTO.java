/*
 * Holds the money side of a payment: amount currency and total as strings, the card used and the
 * payer's name. PaymentDTO embeds it as its payment details.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

@SuppressWarnings("unused")
public class PaymentDetailsDTO {

    /**
     * Reuses the card model, so the brand mapping in CreditCardDTO applies here too.
     */
    private CreditCardDTO cardDetails;
    private String amountCurrency;
    private String amountTotal;
    private Payer payer;

    public String getAmountCurrency() {
        return amountCurrency;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public CreditCardDTO getCardDetails() {
        return cardDetails;
    }

    public Payer getPayer() {
        return payer;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing PaymentDetailsDTO.
     */
    public class Payer {

        private String name;
        private String surname;

        public String getName() {
            return name;
        }

        public String getSurname() {
            return surname;
        }
    }
}
