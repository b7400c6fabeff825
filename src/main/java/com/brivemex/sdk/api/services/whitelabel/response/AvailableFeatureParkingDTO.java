/*
 * Declares no fields or members, so it carries no data of its own.
 */
package com.brivemex.sdk.api.services.whitelabel.response;

public class AvailableFeatureParkingDTO {
}
