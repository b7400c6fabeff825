/*
 * Read-only pairing of a DiscountDTO array with one TransientCardDTO; the array getter returns the
 * stored array itself.
 */
package com.brivemex.sdk.api.services.parking.response.validation;

import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardDTO;

public class AvailableDiscountsDTO {

    private DiscountDTO[] discounts;
    private TransientCardDTO transientCard;

    public DiscountDTO[] getDiscounts() {
        return discounts;
    }

    public TransientCardDTO getTransientCard() {
        return transientCard;
    }
}
