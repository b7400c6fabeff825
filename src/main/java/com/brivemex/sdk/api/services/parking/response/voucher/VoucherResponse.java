/*
 * Binds ResponseItem to one VoucherDTO, the reply of getUserVoucher.
 */
package com.brivemex.sdk.api.services.parking.response.voucher;

import com.brivemex.sdk.api.common.ResponseItem;

public class VoucherResponse extends ResponseItem<VoucherDTO> {
}
