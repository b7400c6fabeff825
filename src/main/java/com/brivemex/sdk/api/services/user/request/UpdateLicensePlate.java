/*
 * Request body with no fields, so a field-based serializer writes it as an empty object.
 */
package com.brivemex.sdk.api.services.user.request;

public class UpdateLicensePlate {
}
