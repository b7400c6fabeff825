/*
 * Reads the user's vouchers through VoucherApi: a page of all vouchers, a page filtered by status,
 * or one voucher by id. Each call passes bearerToken through
 * SessionManager.instance.withSessionRetry with true and then intercept, and page size is fixed at
 * DEFAULT_PAGE_SIZE.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.VoucherApi
import com.brivemex.sdk.api.services.parking.response.voucher.VoucherDTO
import com.brivemex.sdk.api.services.parking.response.voucher.VoucherResponse
import com.brivemex.sdk.api.services.parking.response.voucher.VouchersResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

class VoucherService : RetrofitServiceFactory<VoucherApi>(), VoucherServiceDao {

    companion object {
        private val DEFAULT_PAGE_SIZE = 30
    }

    /**
     * Passes a null status, which getUserVouchers forwards as null. intercept is applied again to
     * the Single that getUserVouchers has already intercepted.
     */
    override fun getAllUserVouchers(page: Int): Single<VouchersResponse> =
        getUserVouchers(page, null).intercept()

    /**
     * status is sent by its constant name, or null when absent. Callers cannot choose the page
     * size, which is always 30.
     */
    override fun getUserVouchers(
        page: Int,
        status: VoucherDTO.Status?
    ): Single<VouchersResponse> =

        SessionManager.instance.withSessionRetry(true,
            getService(VoucherApi::class.java).getVouchers(
                bearerToken,
                status?.name,
                page,
                DEFAULT_PAGE_SIZE
            )
        ).intercept()

    override fun getUserVoucher(voucherId: String): Single<VoucherResponse> =
        SessionManager.instance.withSessionRetry(true,
            getService(VoucherApi::class.java).getVoucher(
                bearerToken,
                voucherId
            )
        ).intercept()
}
