/*
 * Declares rating and favourite calls returning RxJava Singles: read a rate by company id, set or
 * delete a rating, list favourites, and add or remove a favourite.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.services.parking.request.AddRemoveParkingFromFavouritesRequest
import com.brivemex.sdk.api.services.parking.request.DeleteParkingRatingRequest
import com.brivemex.sdk.api.services.parking.request.SetParkingRatingRequest
import com.brivemex.sdk.api.services.parking.response.parking.IsFavouriteResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse
import com.brivemex.sdk.api.services.parking.response.parking.RateResponse
import com.brivemex.sdk.api.services.parking.response.parking.SetRatingResponse
import io.reactivex.Single

interface SocialExperienceServiceDao {

    fun getParkingRate(jwCompanyId: String): Single<RateResponse>

    fun setRating(setParkingRatingRequest: SetParkingRatingRequest): Single<SetRatingResponse>

    /**
     * Deleting emits the same SetRatingResponse type as setting.
     */
    fun deleteRating(deleteParkingRatingRequest: DeleteParkingRatingRequest): Single<SetRatingResponse>

    fun getFavourites(): Single<ParkingsResponse>

    /**
     * One call covers adding and removing, emitting an IsFavouriteResponse whose item is an
     * untyped Object.
     */
    fun addRemoveFromFavourites(addRemoveParkingFromFavouritesRequest: AddRemoveParkingFromFavouritesRequest): Single<IsFavouriteResponse>

}
