/*
 * Carries one seasonal contract as decoded from JSON: identifiers, dates as raw strings, flags
 * about renewal and recurring payment, the attached cards, the current status and the contract
 * type. Nested DTOs supply the detail: SeasonalStatusDTO, SeasonalTypeDTO, SeasonalCardDTO, the
 * recurring payment settings and CostDTO. This class only exposes them through getters.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import android.support.annotation.Nullable;

import com.brivemex.sdk.api.services.parking.response.transientcard.CostDTO;

import java.util.List;

public class SeasonalDTO {
    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private String contractNumber;
    private String creationDate;
    /**
     * The primitive boolean flags read false when the JSON omits them, so a missing flag cannot be
     * told apart from false. Only usableFromJW is a Boolean, so only it can be null.
     */
    private boolean hasJpMediaType;
    private boolean hasRecurringPermission;
    private String id;
    private Long janusVirtualCardId;
    private String lastUpdateDate;
    private boolean readyForRenewal;

    /**
     * Null when the JSON has no recurring payment settings, so callers must check before reading
     * its fields.
     */
    @Nullable
    private SeasonalRcurringPaymentSettingsDTO recurringPaymentSettings;

    /**
     * Null when no renewal cost is sent, which the readyForRenewal flag does not guarantee
     * against.
     */
    @Nullable
    private CostDTO renewalCost;

    private List<SeasonalCardDTO> seasonalCards;
    private SeasonalStatusDTO status;
    private SeasonalTypeDTO type;
    private boolean updateSuccessful;
    private Boolean usableFromJW;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public String getContractNumber() {
        return this.contractNumber;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Boxed Long, so the result is null when the key is missing.
     */
    public Long getJanusVirtualCardId() {
        return janusVirtualCardId;
    }

    public String getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    @Nullable
    public SeasonalRcurringPaymentSettingsDTO getRecurringPaymentSettings() {
        return this.recurringPaymentSettings;
    }

    @Nullable
    public CostDTO getRenewalCost() {
        return this.renewalCost;
    }

    public List<SeasonalCardDTO> getSeasonalCards() {
        return this.seasonalCards;
    }

    public SeasonalStatusDTO getStatus() {
        return this.status;
    }

    public SeasonalTypeDTO getType() {
        return this.type;
    }

    public Boolean getUsableFromJW() {
        return usableFromJW;
    }

    public boolean hasRecurringPermission() {
        return hasRecurringPermission;
    }

    public boolean isHasJpMediaType() {
        return hasJpMediaType;
    }

    public boolean isUpdateSuccessful() {
        return updateSuccessful;
    }

    /**
     * Boxes the primitive field, so unlike getUsableFromJW this never returns null.
     */
    public Boolean isReadyForRenewal() {
        return readyForRenewal;
    }
}
