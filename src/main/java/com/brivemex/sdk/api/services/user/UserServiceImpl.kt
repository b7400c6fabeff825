/*
 * Exposes the signed-in user's account operations (emails, license plates, credit cards, phone,
 * PIN, payments, subscriptions, profile, deletion) as RxJava Singles. Every method follows one
 * pattern: it gets the UserEndPoints service from the inherited getService, calls one endpoint
 * with bearerToken and any request body, passes the resulting Single to
 * SessionManager.withSessionRetry with the flag always true, and then applies intercept(). There
 * is no state here apart from PAGE_SIZE. The token is read when a method is called, not when the
 * returned Single is subscribed.
 */
package com.brivemex.sdk.api.services.user

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.authentication.response.UserResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.RecurringSubscriptionsResponse
import com.brivemex.sdk.api.services.user.endpoints.UserEndPoints
import com.brivemex.sdk.api.services.user.request.EditUser
import com.brivemex.sdk.api.services.user.request.PhoneAndPinCode
import com.brivemex.sdk.api.services.user.request.PhoneAndVerificationCode
import com.brivemex.sdk.api.services.user.request.PinCode
import com.brivemex.sdk.api.services.user.request.UpdateEmail
import com.brivemex.sdk.api.services.user.request.UpdateLicensePlate
import com.brivemex.sdk.api.services.user.response.CreditCardsResponse
import com.brivemex.sdk.api.services.user.response.EmailAndOtherEmailsResponse
import com.brivemex.sdk.api.services.user.response.LicensePlateAndOtherLicensePlatesResponse
import com.brivemex.sdk.api.services.user.response.OtherEmailsResponse
import com.brivemex.sdk.api.services.user.response.PermissionsResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

internal class UserServiceImpl : RetrofitServiceFactory<UserEndPoints>(), UserServiceDao {
  /**
   * Only getPaymentHistoryItems uses this fixed size. getRecurringSubscriptions takes its page
   * size from the caller instead.
   */
  private val PAGE_SIZE = 30

  /**
   * The raw address is wrapped in UpdateEmail. primaryEmailUpdate and removeSecondaryEmail build
   * the same body, so the three calls differ only in which endpoint they hit.
   */
  override fun addSecondaryEmail(email: String): Single<OtherEmailsResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).addSecondaryEmail(bearerToken, UpdateEmail(email)))
      .intercept()

  /**
   * Unlike deleteLicensePlate and primaryLicensePlateUpdate, which take a plain String, this
   * passes the caller's UpdateLicensePlate object through unchanged as the body.
   */
  override fun addSecondaryLicensePlates(licensePlate: UpdateLicensePlate): Single<LicensePlateAndOtherLicensePlatesResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).addLicensePlate(bearerToken, licensePlate))
      .intercept()

  override fun deleteCreditCard(creditCardId: String): Single<Response> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).deleteCreditCard(bearerToken, creditCardId))
      .intercept()

  override fun deleteLicensePlate(licensePlate: String): Single<LicensePlateAndOtherLicensePlatesResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).deleteLicensePlate(bearerToken, licensePlate))
      .intercept()

  /**
   * The force flag goes to the endpoint as given; this method adds no logic for true or false.
   */
  override fun deleteUser(force: Boolean): Single<Response> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).deleteUser(bearerToken, force))
      .intercept()

  override fun editUser(editUser: EditUser): Single<Response> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).editUser(bearerToken, editUser))
      .intercept()

  override fun getCreditCards(): Single<CreditCardsResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).getCreditCards(bearerToken))
      .intercept()

  /**
   * Pages are requested as the caller numbers them, with a size of 30. For example, page 2 sends
   * page=2, size=30; no offset is computed here.
   */
  override fun getPaymentHistoryItems(page: Int): Single<PaymentResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).getPayments(bearerToken, page, PAGE_SIZE))
      .intercept()

  override fun getPermissions(): Single<PermissionsResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).getPermissions(bearerToken))
      .intercept()

  /**
   * A null pageSize is passed through to the endpoint as is; no default is applied here.
   */
  override fun getRecurringSubscriptions(page: Int, pageSize: Int?): Single<RecurringSubscriptionsResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).getRecurringSubscriptions(bearerToken, page, pageSize))
      .intercept()

  override fun getUserProfile(): Single<UserResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).getUserProfile(bearerToken))
      .intercept()

  override fun primaryEmailUpdate(email: String): Single<EmailAndOtherEmailsResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).setPrimaryEmail(bearerToken, UpdateEmail(email)))
      .intercept()

  override fun primaryLicensePlateUpdate(licensePlate: String): Single<LicensePlateAndOtherLicensePlatesResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).setPrimaryLicensePlate(bearerToken, licensePlate))
      .intercept()

  override fun removeSecondaryEmail(email: String): Single<OtherEmailsResponse> = SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).deleteSecondaryEmail(bearerToken, UpdateEmail(email)))
      .intercept()

  /**
   * The PIN may be null. The body takes the phone number first and the PIN second, the reverse of
   * this method's parameter order.
   */
  override fun setupPhoneNumber(pin: String?, completePhoneNumber: String): Single<Response> {
    val data = PhoneAndPinCode(completePhoneNumber, pin)
    return SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).addPhoneNumber(bearerToken, data))
      .intercept()
  }

  override fun setupPinCode(pinCode: String): Single<Response> {
    // The PIN is wrapped in PinCode and sent through the sendRecoveryCode endpoint.
    return SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).sendRecoveryCode(bearerToken, PinCode(pinCode)))
      .intercept()
  }

  override fun verifyPhoneNumber(verificationCode: String, completePhoneNumber: String): Single<Response> {
    // As in setupPhoneNumber, the body takes the phone number first and the code second, the
    // reverse of the parameter order.
    val data = PhoneAndVerificationCode(completePhoneNumber, verificationCode)
    return SessionManager.withSessionRetry(true, getService(UserEndPoints::class.java).verifyPhoneNumber(bearerToken, data))
      .intercept()
  }
}
