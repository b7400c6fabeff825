package com.brivemex.sdk.api.services.parking;

/**
 * Media type of a ticket identifier in merchant validations. Not TransientCardDTO.MediaType; sent
 * by constant name.
 */
public enum MediaType {
}
