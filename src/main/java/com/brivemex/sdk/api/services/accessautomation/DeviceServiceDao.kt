/*
 * Declares the device calls of the access automation service, each returning an RxJava Single that
 * emits the typed reply or an error. Listing calls take nullable filters with page and pageSize,
 * and calls whose reply has no payload resolve to the bare Response.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.services.accessautomation.request.InstallDeviceRequest
import com.brivemex.sdk.api.services.accessautomation.request.SetDeviceParameterRequest
import com.brivemex.sdk.api.services.accessautomation.response.CommandDTO
import com.brivemex.sdk.api.services.accessautomation.response.CountResponse
import com.brivemex.sdk.api.services.accessautomation.response.DeviceDTO
import com.brivemex.sdk.api.services.accessautomation.response.DeviceInstallationResposne
import com.brivemex.sdk.api.services.accessautomation.response.DeviceNotificationsResponse
import com.brivemex.sdk.api.services.accessautomation.response.DeviceParameterResponse
import com.brivemex.sdk.api.services.accessautomation.response.DeviceParametersHistoryResponse
import com.brivemex.sdk.api.services.accessautomation.response.DeviceParametersResponse
import com.brivemex.sdk.api.services.accessautomation.response.DeviceResposne
import com.brivemex.sdk.api.services.accessautomation.response.DeviceTypeResponse
import com.brivemex.sdk.api.services.accessautomation.response.DevicesResponse
import io.reactivex.Single
import java.io.File

interface DeviceServiceDao {

    fun installDevice(request: InstallDeviceRequest): Single<DeviceInstallationResposne>

    /**
     * All nine arguments are nullable; location is given as latitude, longitude and radius, and
     * the reply is one page of devices.
     */
    fun getDevices(category: DeviceDTO.Category?, type: String?, error: Boolean?, online: Boolean?, latitude: Double?, longitude: Double?, radius: Int?, page: Int?, pageSize: Int?): Single<DevicesResponse>

    fun getDeviceTypes(): Single<DeviceTypeResponse>

    /**
     * Each of the three counts resolves to a CountResponse whose item is one Integer.
     */
    fun getDevicesConnectedCount(): Single<CountResponse>

    fun getDevicesInErrorCount(): Single<CountResponse>

    fun getDevicesTotalCount(): Single<CountResponse>

    fun getDeviceNotifications(id: String, active: Boolean?, page: Int?, pageSize: Int?): Single<DeviceNotificationsResponse>

    /**
     * Current parameters come back as a plain list, while their history is paginated.
     */
    fun getDeviceParameters(id: String): Single<DeviceParametersResponse>

    fun getDeviceParametersHistory(id: String, page: Int?, pageSize: Int?): Single<DeviceParametersHistoryResponse>

    /**
     * A single parameter is addressed by the device id plus its integer index.
     */
    fun getDeviceParameter(id: String, parameterIdx: Int): Single<DeviceParameterResponse>

    fun setDeviceParameter(id: String, parameterIdx: Int, request: SetDeviceParameterRequest): Single<Response>

    fun getDevice(id: String): Single<DeviceResposne>

    fun sendDeviceCommand(id: String, code: CommandDTO.Code): Single<Response>

    /**
     * The value is typed Any, so the compiler does not check it against the parameter.
     */
    fun sendDeviceParameterCommand(id: String, parameter: CommandDTO.Parameter, value: Any): Single<Response>

    /**
     * Pictures are chosen by integer index here and when setting the default.
     */
    fun deleteDevicePicture(id: String, index: Int): Single<Response>

    fun setDeviceDefaultPicture(id: String, index: Int): Single<Response>

    fun pairDevice(userToken: String): Single<DeviceResposne>

    fun uploadDevicePicture(id: String, file: File): Single<Response>

}
