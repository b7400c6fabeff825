/*
 * Declares voucher calls returning RxJava Singles: paged lists, all or by status, and one voucher
 * by id.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.response.voucher.VoucherDTO
import com.brivemex.sdk.api.services.parking.response.voucher.VoucherResponse
import com.brivemex.sdk.api.services.parking.response.voucher.VouchersResponse
import io.reactivex.Single

interface VoucherServiceDao {

    fun getAllUserVouchers(page: Int): Single<VouchersResponse>

    /**
     * Kotlin allows a null status here.
     */
    fun getUserVouchers(page: Int, status: VoucherDTO.Status?): Single<VouchersResponse>

    fun getUserVoucher(voucherId: String): Single<VoucherResponse>

}
