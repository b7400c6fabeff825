/*
 * Binds ResponseItem to PaymentUrlDTO, emitted by purchase, renewal and ticket payment calls.
 */
package com.brivemex.sdk.api.services.parking.response.payment;

import com.brivemex.sdk.api.common.ResponseItem;

public class PaymentUrlResponse extends ResponseItem<PaymentUrlDTO> {
}
