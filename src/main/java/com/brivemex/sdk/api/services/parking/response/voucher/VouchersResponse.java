/*
 * Binds ResponsePaginatedItems to VoucherDTO, shared by both voucher list calls.
 */
package com.brivemex.sdk.api.services.parking.response.voucher;

import com.brivemex.sdk.api.common.ResponsePaginatedItems;

public class VouchersResponse extends ResponsePaginatedItems<VoucherDTO> {
}
