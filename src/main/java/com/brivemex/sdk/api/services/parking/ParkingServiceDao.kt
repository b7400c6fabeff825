/*
 * Declares parking lookup calls, each returning an RxJava Single that emits one reply: lists of
 * locations or parkings, one parking by id or installation code, status, areas and filtered
 * searches.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.response.parking.AreasResponse
import com.brivemex.sdk.api.services.parking.response.parking.LocationListResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingStatusResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsWithBookingInfoCostsResponse
import io.reactivex.Single

interface ParkingServiceDao {

    fun getParkingLocations(limit: Int, latitude: Double, longitude: Double): Single<LocationListResponse>

    /**
     * kilometerRadius is nullable here but required in searchWithFilters.
     */
    fun getNearParkings(latitude: Double, longitude: Double, kilometerRadius: Int?): Single<ParkingsResponse>

    fun getParkingFromJWId(jwParkingId: String): Single<ParkingResponse>

    /**
     * Emits the same ParkingResponse type as the lookup by id.
     */
    fun getParkingFromInstallationCode(installationCode: String): Single<ParkingResponse>

    /**
     * entryDate and exitDate are nullable Longs; latitude, longitude and radius are not.
     */
    fun searchWithFilters(latitude: Double, longitude: Double, kilometerRadius: Int, entryDate: Long?, exitDate: Long?): Single<ParkingsWithBookingInfoCostsResponse>

    fun getParkingStatus(jwParkingId: String): Single<ParkingStatusResponse>

    fun getAreas(companyId: String): Single<AreasResponse>

    fun getOperatorParkings(): Single<ParkingsResponse>

}
