/*
 * Reply type that binds the shared ResponseItems list wrapper to CreditCardDTO from the parking
 * package.
 */
package com.brivemex.sdk.api.services.user.response;

import com.brivemex.sdk.api.common.ResponseItems;
import com.brivemex.sdk.api.services.parking.response.payment.CreditCardDTO;

public class CreditCardsResponse extends ResponseItems<CreditCardDTO> {
}
