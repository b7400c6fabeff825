/*
 * Hands callers each service through its Dao interface, so calling code depends only on the
 * interface types and not on the implementing classes. Every function here constructs a new
 * instance on each call; nothing is cached or shared, so two calls return two distinct objects.
 * The nested AccessAutomation and Parking objects act as namespaces for domain services. Because
 * of those namespaces, both can expose a getEventService with different return types. None of
 * these functions reads JWSdkAPI.configuration, so any need for JWSdkAPI.init to have run first
 * lies in the service classes themselves.
 */
package com.brivemex.sdk.api

import com.brivemex.sdk.api.services.accessautomation.DeviceServiceDao
import com.brivemex.sdk.api.services.accessautomation.DeviceServiceImpl
import com.brivemex.sdk.api.services.accessautomation.EventService
import com.brivemex.sdk.api.services.accessautomation.EventServiceDao
import com.brivemex.sdk.api.services.accessautomation.InterventionService
import com.brivemex.sdk.api.services.accessautomation.InterventionServiceDao
import com.brivemex.sdk.api.services.accessautomation.PlaceService
import com.brivemex.sdk.api.services.accessautomation.PlaceServiceDao
import com.brivemex.sdk.api.services.authentication.AuthenticationServiceDao
import com.brivemex.sdk.api.services.authentication.AuthenticationServiceImpl
import com.brivemex.sdk.api.services.currencies.CurrenciesServiceDao
import com.brivemex.sdk.api.services.currencies.CurrenciesServiceImpl
import com.brivemex.sdk.api.services.i18n.I18nServiceDao
import com.brivemex.sdk.api.services.i18n.I18nServiceImpl
import com.brivemex.sdk.api.services.notifications.NotificationsServiceDao
import com.brivemex.sdk.api.services.notifications.NotificationsServiceImpl
import com.brivemex.sdk.api.services.parking.BookingManagementServiceDao
import com.brivemex.sdk.api.services.parking.BookingManagementServiceImpl
import com.brivemex.sdk.api.services.parking.BookingServiceDao
import com.brivemex.sdk.api.services.parking.BookingServiceImpl
import com.brivemex.sdk.api.services.parking.EventsServiceDao
import com.brivemex.sdk.api.services.parking.EventsServiceImpl
import com.brivemex.sdk.api.services.parking.ParkingServiceDao
import com.brivemex.sdk.api.services.parking.ParkingServiceImpl
import com.brivemex.sdk.api.services.parking.SeasonalService
import com.brivemex.sdk.api.services.parking.SeasonalServiceDao
import com.brivemex.sdk.api.services.parking.SocialExperienceService
import com.brivemex.sdk.api.services.parking.SocialExperienceServiceDao
import com.brivemex.sdk.api.services.parking.StatisticsService
import com.brivemex.sdk.api.services.parking.StatisticsServiceDao
import com.brivemex.sdk.api.services.parking.TicketService
import com.brivemex.sdk.api.services.parking.TicketServiceDao
import com.brivemex.sdk.api.services.parking.ValidationService
import com.brivemex.sdk.api.services.parking.ValidationServiceDao
import com.brivemex.sdk.api.services.parking.VoucherService
import com.brivemex.sdk.api.services.parking.VoucherServiceDao
import com.brivemex.sdk.api.services.tracking.TrackingServiceDao
import com.brivemex.sdk.api.services.tracking.TrackingServiceDaoImpl
import com.brivemex.sdk.api.services.user.UserServiceDao
import com.brivemex.sdk.api.services.user.UserServiceImpl
import com.brivemex.sdk.api.services.whitelabel.WhiteLabelServiceDao
import com.brivemex.sdk.api.services.whitelabel.WhiteLabelServiceDaoImpl

object JWServicesFactory {

    /**
     * Each returns a fresh instance typed as its Dao interface. Swapping an implementation means
     * changing only the constructor on the right-hand side, as long as the new class still
     * implements that interface.
     */
    fun getAuthenticationService(): AuthenticationServiceDao = AuthenticationServiceImpl()
    fun getCurrenciesService(): CurrenciesServiceDao = CurrenciesServiceImpl()
    fun getI18nService(): I18nServiceDao = I18nServiceImpl()
    fun getNotificationsService(): NotificationsServiceDao = NotificationsServiceImpl()
    fun getTrackingService(): TrackingServiceDao = TrackingServiceDaoImpl()
    fun getUserService(): UserServiceDao = UserServiceImpl()
    fun getWhiteLabelService(): WhiteLabelServiceDao = WhiteLabelServiceDaoImpl()

    /**
     * Some classes built here lack an Impl suffix, such as EventService, InterventionService and
     * PlaceService. Each is still returned through its Dao interface, so callers should not rely
     * on the concrete class.
     */
    object AccessAutomation {
        fun getDeviceService(): DeviceServiceDao = DeviceServiceImpl()

        // Returns EventServiceDao, unlike Parking.getEventService, which returns EventsServiceDao.
        // Callers choose between them through the enclosing object name.
        fun getEventService(): EventServiceDao = EventService()

        fun getInterventionService(): InterventionServiceDao = InterventionService()

        fun getPlaceService(): PlaceServiceDao = PlaceService()
    }

    /**
     * Reached as JWServicesFactory.Parking.getXxx(). As elsewhere, each call creates a new object,
     * so a caller that needs one shared instance must keep its own reference.
     */
    object Parking {
        fun getBookingManagementService(): BookingManagementServiceDao = BookingManagementServiceImpl()
        fun getBookingService(): BookingServiceDao = BookingServiceImpl()
        fun getEventService(): EventsServiceDao = EventsServiceImpl()
        fun getParkingService(): ParkingServiceDao = ParkingServiceImpl()
        fun getSeasonalService(): SeasonalServiceDao = SeasonalService()
        fun getSocialExperienceService(): SocialExperienceServiceDao = SocialExperienceService()
        fun getStatisticsService(): StatisticsServiceDao = StatisticsService()
        fun getTicketService(): TicketServiceDao = TicketService()
        fun getValidationService(): ValidationServiceDao = ValidationService()
        fun getVoucherService(): VoucherServiceDao = VoucherService()
    }
}
