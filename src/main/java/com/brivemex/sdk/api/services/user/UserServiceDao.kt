/*
 * Reactive contract for the signed-in user's account: profile, emails, license plates, credit
 * cards, payments, recurring subscriptions, permissions, phone and PIN setup, and deletion. Each
 * call returns an RxJava Single that ends in one reply or one error. No call takes an
 * Authorization token, unlike UserEndPoints. Emails and plates are plain strings here, where
 * several endpoint methods take request bodies such as UpdateEmail.
 */
package com.brivemex.sdk.api.services.user

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.authentication.response.UserResponse
import com.brivemex.sdk.api.services.parking.response.payment.PaymentResponse
import com.brivemex.sdk.api.services.parking.response.seasonal.RecurringSubscriptionsResponse
import com.brivemex.sdk.api.services.user.request.EditUser
import com.brivemex.sdk.api.services.user.request.UpdateLicensePlate
import com.brivemex.sdk.api.services.user.response.CreditCardsResponse
import com.brivemex.sdk.api.services.user.response.EmailAndOtherEmailsResponse
import com.brivemex.sdk.api.services.user.response.LicensePlateAndOtherLicensePlatesResponse
import com.brivemex.sdk.api.services.user.response.OtherEmailsResponse
import com.brivemex.sdk.api.services.user.response.PermissionsResponse
import io.reactivex.Single

interface UserServiceDao {

    fun addSecondaryEmail(email: String): Single<OtherEmailsResponse>

    fun addSecondaryLicensePlates(licensePlate: UpdateLicensePlate): Single<LicensePlateAndOtherLicensePlatesResponse>

    fun deleteCreditCard(creditCardId: String): Single<Response>

    fun deleteLicensePlate(licensePlate: String): Single<LicensePlateAndOtherLicensePlatesResponse>

    fun deleteUser(force: Boolean): Single<Response>

    fun editUser(editUser: EditUser): Single<Response>

    fun getCreditCards(): Single<CreditCardsResponse>

    /**
     * Takes only a page, while UserEndPoints.getPayments also needs a page size.
     */
    fun getPaymentHistoryItems(page: Int): Single<PaymentResponse>

    fun getPermissions(): Single<PermissionsResponse>

    /**
     * pageSize is nullable but page is not; the endpoint of the same name takes both as boxed
     * Integers and leaves out any that is null.
     */
    fun getRecurringSubscriptions(page: Int, pageSize: Int?): Single<RecurringSubscriptionsResponse>

    fun getUserProfile(): Single<UserResponse>

    fun primaryEmailUpdate(email: String): Single<EmailAndOtherEmailsResponse>

    fun primaryLicensePlateUpdate(licensePlate: String): Single<LicensePlateAndOtherLicensePlatesResponse>

    fun removeSecondaryEmail(email: String): Single<OtherEmailsResponse>

    /**
     * pin may be null but the phone number may not, matching the pin-less PhoneAndPinCode case
     * described at UserEndPoints.addPhoneNumber.
     */
    fun setupPhoneNumber(pin: String?, completePhoneNumber: String): Single<Response>

    fun setupPinCode(pinCode: String): Single<Response>

    fun verifyPhoneNumber(verificationCode: String, completePhoneNumber: String): Single<Response>

}
