/*
 * Retrofit interface that maps each user-account HTTP call to a method. Retrofit generates the
 * implementation, and each method returns an RxJava Single of the parsed reply. Every method takes
 * the Authorization header value first and sends it as given, so the caller supplies any scheme
 * prefix the server expects. The paths are relative and resolve against the base URL of the
 * Retrofit instance that creates this interface. Request bodies are the small request classes of
 * the user package, written by whatever converter that instance uses.
 */
package com.brivemex.sdk.api.services.user.endpoints;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.services.authentication.response.UserResponse;
import com.brivemex.sdk.api.services.parking.response.payment.PaymentResponse;
import com.brivemex.sdk.api.services.parking.response.seasonal.RecurringSubscriptionsResponse;
import com.brivemex.sdk.api.services.user.request.EditUser;
import com.brivemex.sdk.api.services.user.request.PhoneAndPinCode;
import com.brivemex.sdk.api.services.user.request.PhoneAndVerificationCode;
import com.brivemex.sdk.api.services.user.request.PinCode;
import com.brivemex.sdk.api.services.user.request.UpdateEmail;
import com.brivemex.sdk.api.services.user.request.UpdateLicensePlate;
import com.brivemex.sdk.api.services.user.response.CreditCardsResponse;
import com.brivemex.sdk.api.services.user.response.EmailAndOtherEmailsResponse;
import com.brivemex.sdk.api.services.user.response.LicensePlateAndOtherLicensePlatesResponse;
import com.brivemex.sdk.api.services.user.response.OtherEmailsResponse;
import com.brivemex.sdk.api.services.user.response.PermissionsResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User endpoints service
 */
public interface UserEndPoints {

    /**
     * Returns a different reply type from the two secondary-email calls below, though all three
     * send the same UpdateEmail body.
     */
    @POST("user/email/primary")
    Single<EmailAndOtherEmailsResponse> setPrimaryEmail(
            @Header("Authorization") String token,
            @Body UpdateEmail request);

    @POST("user/email/secondary")
    Single<OtherEmailsResponse> addSecondaryEmail(
            @Header("Authorization") String token,
            @Body UpdateEmail request);

    @HTTP(hasBody = true, method = "DELETE", path = "user/email/secondary")
    Single<OtherEmailsResponse> deleteSecondaryEmail(
            @Header("Authorization") String token,
            @Body UpdateEmail request);

    @GET("user/credit-cards")
    Single<CreditCardsResponse> getCreditCards(
            @Header("Authorization") String token);

    @DELETE("user/credit-card/{id}")
    Single<Response> deleteCreditCard(
            @Header("Authorization") String token,
            @Path("id") String id
    );

    /**
     * Adding sends the plate inside a JSON body, while the delete and set-primary calls below put
     * it in the path.
     */
    @POST("user/license-plate")
    Single<LicensePlateAndOtherLicensePlatesResponse> addLicensePlate(
            @Header("Authorization") String token,
            @Body UpdateLicensePlate request);

    /**
     * Retrofit URL-encodes the plate, so spaces or slashes in it are escaped rather than splitting
     * the path.
     */
    @DELETE("user/license-plate/{licensePlate}")
    Single<LicensePlateAndOtherLicensePlatesResponse> deleteLicensePlate(
            @Header("Authorization") String token,
            @Path("licensePlate") String licensePlate);

    /**
     * A PUT with no body: the plate in the path alone picks the plate that becomes primary.
     */
    @PUT("user/license-plate/{licensePlate}/primary")
    Single<LicensePlateAndOtherLicensePlatesResponse> setPrimaryLicensePlate(
            @Header("Authorization") String token,
            @Path("licensePlate") String licensePlate);

    /**
     * page and pageSize are primitives, so both are always sent.
     */
    @GET("user/payments")
    Single<PaymentResponse> getPayments(
            @Header("Authorization") String token,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    @GET("user/profile")
    Single<UserResponse> getUserProfile(
            @Header("Authorization") String token
    );

    /**
     * The pin code inside the request may be null when PhoneAndPinCode was built with only a phone
     * number.
     */
    @POST("user/phone-number")
    Single<Response> addPhoneNumber(
            @Header("Authorization") String token,
            @Body PhoneAndPinCode request
    );

    /**
     * Follows addPhoneNumber and sends the same phone number together with the verification code.
     */
    @POST("user/phone-number/verify")
    Single<Response> verifyPhoneNumber(
            @Header("Authorization") String token,
            @Body PhoneAndVerificationCode request
    );

    @GET("user/permissions")
    Single<PermissionsResponse> getPermissions(
            @Header("Authorization") String token
    );

    /**
     * These are boxed Integers, so a null page or pageSize drops that query parameter from the
     * request entirely.
     */
    @GET("user/recurring/subscriptions")
    Single<RecurringSubscriptionsResponse> getRecurringSubscriptions(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("pageSize") Integer pageSize
    );

    /**
     * A PUT to the bare user path with EditUser as the body; it returns only the generic Response,
     * not the updated profile.
     */
    @PUT("user")
    Single<Response> editUser(
            @Header("Authorization") String token,
            @Body EditUser user
    );

    /**
     * force is a primitive, so false is still sent, as force=false.
     */
    @DELETE("user")
    Single<Response> deleteUser(
            @Header("Authorization") String token,
            @Query("force") boolean force
    );

    /**
     * A POST whose body is a PinCode holding only the pin, with no phone number as in the phone
     * calls.
     */
    @POST("user/recovery-code")
    Single<Response> sendRecoveryCode(
            @Header("Authorization") String token,
            @Body PinCode pinCode
    );


}
