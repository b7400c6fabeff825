/*
 * Declares Retrofit calls for a user's favourite sites and site reviews: listing favourites,
 * marking a site as favourite, and setting, removing or reading the user's review of a site. Each
 * call returns an RxJava Single, and submitReview and deleteReview share the sites/{id}/review
 * path and differ only by HTTP method.
 */
package com.brivemex.sdk.api.services.parking.api

import com.brivemex.sdk.api.services.parking.request.SetParkingRatingRequest
import com.brivemex.sdk.api.services.parking.response.parking.IsFavouriteResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse
import com.brivemex.sdk.api.services.parking.response.parking.RateResponse
import com.brivemex.sdk.api.services.parking.response.parking.SetRatingResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ParkingFavouriteApi {

    @GET("user/sites/favourites")
    fun getFavourites(
        @Header("Authorization") token: String?
    ): Single<ParkingsResponse>

    @POST("sites/{id}/favourite")
    fun addFavourite(
        @Header("Authorization") token: String?,
        @Path("id") parkingId: String
    ): Single<IsFavouriteResponse>

    @POST("sites/{id}/review")
    fun submitReview(
        @Header("Authorization") token: String?,
        @Path("id") id: String,
        @Body request: SetParkingRatingRequest
    ): Single<SetRatingResponse>

    @HTTP(
        method = "DELETE",
        path = "sites/{id}/review",
        hasBody = true
    )
    fun deleteReview(
        @Header("Authorization") token: String?,
        @Path("id") id: String
    ): Single<SetRatingResponse>

    /**
     * No user id is passed; only the site id and the Authorization value reach the server.
     */
    @GET("sites/{id}/reviews/user")
    fun getUserReview(
        @Header("Authorization") token: String?,
        @Path("id") id: String
    ): Single<RateResponse>
}
