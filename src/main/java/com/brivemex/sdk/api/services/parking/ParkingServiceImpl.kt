package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.ParkingSitesApi
import com.brivemex.sdk.api.services.parking.request.ParkingSearchWithFilterRequest
import com.brivemex.sdk.api.services.parking.response.parking.AreasResponse
import com.brivemex.sdk.api.services.parking.response.parking.LocationListResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingStatusResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsWithBookingInfoCostsResponse
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single

/**
 * Most lookups pick an authenticated or a public endpoint depending on whether the bearer
 * token is non-null. The session retry flag is set to match: true with a token, false without.
 */
internal class ParkingServiceImpl : RetrofitServiceFactory<ParkingSitesApi>(),
                                    ParkingServiceDao {

    override
    fun getParkingLocations(
        limit: Int,
        latitude: Double,
        longitude: Double
    ): Single<LocationListResponse> {
        // The limit and coordinates are forwarded unchecked. This call always uses the
        // token-bearing form.
        return SessionManager.withSessionRetry(
            true,
            createService(ParkingSitesApi::class.java).getLocationCities(
                bearerToken, limit, latitude, longitude
            )
        ).intercept()
    }

    override
    fun getNearParkings(
        latitude: Double,
        longitude: Double,
        kilometerRadius: Int?
    ): Single<ParkingsResponse> {
        // The token is copied to a local once, so the null check and the value sent in the
        // authenticated call are the same reading.
        val service = createService(ParkingSitesApi::class.java)
        val bearerToken = getBearerToken()
        // With a token, the authenticated endpoint is used with retry true. Without one, the
        // public endpoint is used with retry false. The radius may be null either way.
        return if (bearerToken != null) {
            SessionManager.withSessionRetry(
                true,
                service.findNearbyParkingsWithAuth(
                    bearerToken, latitude, longitude, kilometerRadius
                )
            ).intercept()
        } else {
            SessionManager.withSessionRetry(
                false,
                service.findNearbyParkings(latitude, longitude, kilometerRadius)
            ).intercept()
        }
    }

    override
    fun getParkingFromJWId(jwParkingId: String): Single<ParkingResponse> {
        // This uses the same split as getNearParkings, but the token is read directly at the check
        // and again at the call.
        if (bearerToken != null) {
            // the authenticated request is intercepted before the session retry is applied
            return SessionManager.withSessionRetry(
                true,
                createService(ParkingSitesApi::class.java).getParkingByIdWithAuth(bearerToken, jwParkingId).intercept()
            )
        } else {
            return SessionManager.withSessionRetry(
                false,
                createService(ParkingSitesApi::class.java).getParkingById(jwParkingId)
            ).intercept()
        }
    }

    override fun getParkingFromInstallationCode(installationCode: String): Single<ParkingResponse> {
        // The authenticated branch returns early. When the token is null, execution falls through to
        // the public lookup below.
        if (bearerToken != null) {
            // the authenticated request is intercepted before the session retry is applied
            return SessionManager.withSessionRetry(
                true,
                createService(ParkingSitesApi::class.java).getParkingByInstallationCodeWithAuth(bearerToken, installationCode).intercept()
            )
        }
        return SessionManager.withSessionRetry(
            false,
            createService(ParkingSitesApi::class.java).getParkingByInstallationCode(installationCode)
        ).intercept()

    }

    override
    fun searchWithFilters(
        latitude: Double,
        longitude: Double,
        kilometerRadius: Int,
        entryDate: Long?,
        exitDate: Long?
    ): Single<ParkingsWithBookingInfoCostsResponse> {

        // A null entryDate or exitDate is kept as null in the request.
        val request = ParkingSearchWithFilterRequest(latitude, longitude, kilometerRadius, entryDate, exitDate)

        // The request is the same in both cases. Only the retry flag follows the token: null gives
        // false, non-null gives true.
        return SessionManager.withSessionRetry(
                bearerToken != null,
                createService(ParkingSitesApi::class.java).searchParkings(request)
        ).intercept()
    }

    /**
     * @param jwParkingId The BriveMex's parking id
     * @return Status of parking
     */
    override
    fun getParkingStatus(jwParkingId: String): Single<ParkingStatusResponse> {

        // This uses the same token split as getNearParkings, reading the token once into a local.
        val bearerToken = getBearerToken()
        val service = createService(ParkingSitesApi::class.java)
        return if (bearerToken != null) {
            SessionManager.withSessionRetry(
                true,
                service.getParkingStatusWithAuth(bearerToken, jwParkingId)
            ).intercept()
        } else {
            SessionManager.withSessionRetry(
                false,
                service.getParkingStatus(jwParkingId)
            ).intercept()
        }
    }

    /**
     * @param companyId The Brivemex's company id
     * @return AreasResponse
     */
    override fun getAreas(companyId: String): Single<AreasResponse> {
        // Areas are always fetched with false and no token, even when a token is set.
        return SessionManager.withSessionRetry(
                false,
            createService(ParkingSitesApi::class.java).getAreas(companyId)
        ).intercept()
    }

    /**
     * Gets all operator's parkings
     * @return ParkingsResponse the operator's response
     */
    override fun getOperatorParkings(): Single<ParkingsResponse> {
        // Unlike the lookups above, this never switches on the token. It always sends the token and
        // passes true to the retry.
        return SessionManager.withSessionRetry(
            true,
            createService(ParkingSitesApi::class.java).getOperatorParkings(bearerToken)
        ).intercept()
    }
}
