/*
 * Describes a seasonal contract profile offered for purchase: its name, description, cost, type,
 * and whether it needs authorization or was already requested. Unlike the other seasonal DTOs
 * here, it exposes a setter, so alreadyRequested can change after decoding. PendingSeasonalDTO
 * embeds it as the requested contract profile.
 */
package com.brivemex.sdk.api.services.parking.response.seasonal;

import com.brivemex.sdk.api.services.parking.response.transientcard.CostDTO;

public class SeasonalToBuyDTO {
    //---------------------------------------------------------------------------------------
    //JSON members---------------------------------------------------------------------------
    private boolean alreadyRequested;

    private CostDTO cost;

    private String description;

    private String id;

    /**
     * Primitive long, so a missing key reads as 0 rather than null.
     */
    private long jmsProductProfileId;

    private String name;
    private boolean needAuthorization;

    /**
     * Holds only the nested Type enum of SeasonalTypeDTO, not the whole SeasonalTypeDTO object
     * that SeasonalDTO uses.
     */
    private SeasonalTypeDTO.Type type;

    //---------------------------------------------------------------------------------------
    //SETTER/GETTER--------------------------------------------------------------------------
    public CostDTO getCost() {
        return this.cost;
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public long getJmsProductProfileId() {
        return this.jmsProductProfileId;
    }

    public String getName() {
        return this.name;
    }

    public SeasonalTypeDTO.Type getType() {
        return this.type;
    }

    public boolean isAlreadyRequested() {
        return this.alreadyRequested;
    }

    public boolean isNeedAuthorization() {
        return this.needAuthorization;
    }

    /**
     * Changes only this object, and nothing else is notified or sent.
     */
    public void setAlreadyRequested(boolean alreadyRequested) {
        this.alreadyRequested = alreadyRequested;
    }
}
