/*
 * Declares no fields or methods and does not implement Serializable.
 */
package com.brivemex.sdk.api.services.accessautomation.response;

public class BrokerConfigurationDTO {
}
