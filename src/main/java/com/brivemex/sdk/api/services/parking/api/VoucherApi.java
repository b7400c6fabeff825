/*
 * Retrofit interface declaring two authenticated GET calls that each return an RxJava Single: one
 * fetches a single voucher by id in the path, the other pages through vouchers filtered by status.
 */
package com.brivemex.sdk.api.services.parking.api;

import com.brivemex.sdk.api.services.parking.response.voucher.VoucherResponse;
import com.brivemex.sdk.api.services.parking.response.voucher.VouchersResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VoucherApi {

  /**
   * The value passed as voucherCategoryId fills the voucherId path segment.
   */
  @GET("vouchers/{voucherId}")
  Single<VoucherResponse> getVoucher(
      @Header("Authorization") String accessToken,
      @Path("voucherId") String voucherCategoryId
  );

  /**
   * The limit argument is sent as the pageSize query parameter.
   */
  @GET("vouchers")
  Single<VouchersResponse> getVouchers(
      @Header("Authorization") String accessToken,
      @Query("status") String status,
      @Query("page") int page,
      @Query("pageSize") int limit
  );
}
