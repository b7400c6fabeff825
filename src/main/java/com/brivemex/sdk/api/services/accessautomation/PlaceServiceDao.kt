/*
 * Declares one call listing places, returned as a plain item list.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.services.accessautomation.response.PlacesResponse
import io.reactivex.Single

interface PlaceServiceDao {

    fun getPlaces(): Single<PlacesResponse>

}
