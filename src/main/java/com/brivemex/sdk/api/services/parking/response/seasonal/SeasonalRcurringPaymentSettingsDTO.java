/*
 * Describes automatic payment settings for a seasonal contract, as decoded from JSON. It records
 * whether payments and notifications are enabled, a status, the next scheduled payment date, and
 * the payment method with card or PayPal details. SeasonalDTO holds it as its optional recurring
 * payment settings. Every reference field is marked nullable and needs a check before use.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.brivemex.sdk.api.services.parking.response.payment.CreditCardDTO;
import com.brivemex.sdk.api.services.parking.response.payment.PayPalDetailsDTO;
import com.brivemex.sdk.api.services.parking.response.payment.PaymentDTO;

public class SeasonalRcurringPaymentSettingsDTO {
    //---------------------------------------------------------------------------------------
    //Enumerations---------------------------------------------------------------------------
    public enum StatusDTO {
        /**
         * The constant names double as JSON names, and a value not listed here gives a null
         * status.
         */
        @SerializedName("ACTIVE")
        ACTIVE,
        @SerializedName("PENDING")
        PENDING,
        @SerializedName("ERROR")
        ERROR
    }

    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    @Nullable
    private CreditCardDTO cardDetails;

    /**
     * Enabled and notificationsEnabled are primitives, so a missing key reads as false.
     */
    private boolean enabled;

    /**
     * Kept as a raw date string, with no parsing or time zone handling here.
     */
    @Nullable
    private String nextScheduledPaymentDate;

    private boolean notificationsEnabled;

    @Nullable
    private PayPalDetailsDTO payPalDetails;

    /**
     * Nothing here links paymentMethod to whether cardDetails or payPalDetails is filled, and both
     * can be null at the same time.
     */
    @Nullable
    private PaymentDTO.PaymentMethodDTO paymentMethod;

    @Nullable
    private StatusDTO status;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    @Nullable
    public CreditCardDTO getCardDetails() {
        return this.cardDetails;
    }

    @Nullable
    public String getNextScheduledPaymentDate() {
        return this.nextScheduledPaymentDate;
    }

    @Nullable
    public PayPalDetailsDTO getPayPalDetails() {
        return this.payPalDetails;
    }

    @Nullable
    public PaymentDTO.PaymentMethodDTO getPaymentMethod() {
        return this.paymentMethod;
    }

    @Nullable
    public StatusDTO getStatus() {
        return this.status;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isNotificationsEnabled() {
        return this.notificationsEnabled;
    }
}
