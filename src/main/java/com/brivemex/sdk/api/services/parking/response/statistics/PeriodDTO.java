/*
 * Generic in T and declares no fields or methods.
 */
package com.brivemex.sdk.api.services.parking.response.statistics;

public class PeriodDTO<T> {
}
