/*
 * Wraps ParkingFavouriteApi calls for parking ratings and favourites, returning RxJava Singles.
 * Each method gets the API proxy through getService, passes bearerToken from the supertypes and
 * routes the call through SessionManager.withSession with true. In most methods intercept is
 * applied to the withSession result. In deleteRating it is applied to the API Single before that
 * Single is wrapped.
 */
package com.brivemex.sdk.api.services.parking

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.parking.api.ParkingFavouriteApi
import com.brivemex.sdk.api.services.parking.request.AddRemoveParkingFromFavouritesRequest
import com.brivemex.sdk.api.services.parking.request.DeleteParkingRatingRequest
import com.brivemex.sdk.api.services.parking.request.SetParkingRatingRequest
import com.brivemex.sdk.api.services.parking.response.parking.IsFavouriteResponse
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse
import com.brivemex.sdk.api.services.parking.response.parking.RateResponse
import com.brivemex.sdk.api.services.parking.response.parking.SetRatingResponse
import com.brivemex.sdk.api.session.SessionManager

import io.reactivex.Single

class SocialExperienceService : RetrofitServiceFactory<ParkingFavouriteApi>(), SocialExperienceServiceDao {

    /**
     * The company id is passed to getUserReview unchanged, with no request object involved.
     */
    override fun getParkingRate(jwCompanyId: String): Single<RateResponse> {
        return SessionManager.withSession(
            true,
            getService(ParkingFavouriteApi::class.java).getUserReview(bearerToken, jwCompanyId)
        ).intercept()
    }

    /**
     * The site id comes from the request through getJwSiteId, and the whole request is also sent
     * as the body.
     */
    override fun setRating(setParkingRatingRequest: SetParkingRatingRequest): Single<SetRatingResponse> {
        return SessionManager.withSession(
            true,
            getService(ParkingFavouriteApi::class.java).submitReview(bearerToken, setParkingRatingRequest.getJwSiteId(), setParkingRatingRequest)
        ).intercept()
    }

    /**
     * Only the request's jwSiteId is sent; unlike setRating, no body goes with it.
     */
    override fun deleteRating(
        deleteParkingRatingRequest: DeleteParkingRatingRequest
    ): Single<SetRatingResponse> {
        return SessionManager.withSession(
            true,
            getService(ParkingFavouriteApi::class.java).deleteReview(bearerToken, deleteParkingRatingRequest.jwSiteId).intercept()
        )
    }

    /**
     * Takes no arguments besides the token, so the result carries no paging.
     */
    override fun getFavourites(): Single<ParkingsResponse> {
        return SessionManager.withSession(
            true,
            getService(ParkingFavouriteApi::class.java).getFavourites(bearerToken)
        ).intercept()
    }

    /**
     * Only the request's jwSiteId reaches the API, passed to addFavourite.
     */
    override fun addRemoveFromFavourites(
        addRemoveParkingFromFavouritesRequest: AddRemoveParkingFromFavouritesRequest
    ): Single<IsFavouriteResponse> {
        return SessionManager.withSession(
            true,
            getService(ParkingFavouriteApi::class.java).addFavourite(bearerToken, addRemoveParkingFromFavouritesRequest.jwSiteId)
        ).intercept()
    }
}
