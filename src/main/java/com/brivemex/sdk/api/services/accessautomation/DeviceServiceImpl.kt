/*
 * Exposes device operations as Singles backed by DeviceApi: installation, listing and counts,
 * notifications, parameters, commands, pictures and pairing. Each method calls createService anew
 * and reads bearerToken when the call is built, before withSessionRetry wraps it. Some methods
 * reshape their arguments first. A command code becomes a CommandRequest and a Boolean parameter
 * value becomes 1 or 0. The default picture index goes into a request body, and a File becomes a
 * multipart part.
 */
package com.brivemex.sdk.api.services.accessautomation

import com.brivemex.sdk.api.RetrofitServiceFactory
import com.brivemex.sdk.api.common.Response
import com.brivemex.sdk.api.common.intercept
import com.brivemex.sdk.api.services.accessautomation.endpoint.DeviceApi
import com.brivemex.sdk.api.services.accessautomation.request.InstallDeviceRequest
import com.brivemex.sdk.api.services.accessautomation.request.PairDeviceRequest
import com.brivemex.sdk.api.services.accessautomation.request.SetDeviceDefaultPictureRequest
import com.brivemex.sdk.api.services.accessautomation.request.SetDeviceParameterRequest
import com.brivemex.sdk.api.services.accessautomation.request.command.CommandRequest
import com.brivemex.sdk.api.services.accessautomation.request.command.SetParameterCommandRequest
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
import com.brivemex.sdk.api.session.SessionManager
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every call follows one pattern: build the DeviceApi call with the bearer token, pass it to
 * withSessionRetry with true, then chain intercept() on the result. Failures therefore reach
 * callers as typed response exceptions, and responses whose status is ERROR fail the Single.
 */
internal class DeviceServiceImpl : RetrofitServiceFactory<DeviceApi>(), DeviceServiceDao {

    /**
     * The request object is forwarded unchanged, and intercept also rejects the result if its
     * payload type has a null item, items or page.
     */
    override fun installDevice(request: InstallDeviceRequest): Single<DeviceInstallationResposne> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).installDevice(bearerToken, request)
        ).intercept()
    }

    override fun getDevices(
        category: DeviceDTO.Category?,
        type: String?,
        error: Boolean?,
        online: Boolean?,
        latitude: Double?,
        longitude: Double?,
        radius: Int?,
        page: Int?,
        pageSize: Int?
    ): Single<DevicesResponse> {
        // The filters are passed by position, and several share a type: latitude and longitude are
        // Double, error and online are Boolean, and radius, page and pageSize are Int. Any
        // reordering here or in DeviceApi must therefore stay in step, because a swap still
        // compiles.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDevices(
                bearerToken,
                category,
                type,
                error,
                online,
                latitude,
                longitude,
                radius,
                page,
                pageSize
            )
        ).intercept()
    }

    override fun getDeviceTypes(): Single<DeviceTypeResponse> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDeviceTypes(bearerToken)
        ).intercept()
    }

    /**
     * The connected count comes from the DeviceApi method getDevicesStatus. The three count
     * methods differ only in which endpoint method they call.
     */
    override fun getDevicesConnectedCount(): Single<CountResponse> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDevicesStatus(bearerToken)
        ).intercept()
    }

    override fun getDevicesInErrorCount(): Single<CountResponse> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDevicesErrorCount(bearerToken)
        ).intercept()
    }

    /**
     * The total count uses getDevicesCount, while the error count above uses getDevicesErrorCount.
     */
    override fun getDevicesTotalCount(): Single<CountResponse> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDevicesCount(bearerToken)
        ).intercept()
    }

    override fun getDeviceNotifications(
        id: String,
        active: Boolean?,
        page: Int?,
        pageSize: Int?
    ): Single<DeviceNotificationsResponse> {
        // The id comes first and the optional active flag and paging values follow, matching the
        // positional order of the DeviceApi method.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDeviceNotifications(
                bearerToken,
                id,
                active,
                page,
                pageSize
            )
        ).intercept()
    }

    override fun getDeviceParameters(id: String): Single<DeviceParametersResponse> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDeviceParameters(
                bearerToken,
                id
            )
        ).intercept()
    }

    override fun getDeviceParametersHistory(
        id: String,
        page: Int?,
        pageSize: Int?
    ): Single<DeviceParametersHistoryResponse> {
        // page and pageSize are nullable and are forwarded as given, with no default applied here.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDeviceParametersHistory(
                bearerToken,
                id,
                page,
                pageSize
            )
        ).intercept()
    }

    /**
     * The caller's parameterIdx is sent as the endpoint's {parameterIdx} path segment.
     */
    override fun getDeviceParameter(id: String, parameterIdx: Int): Single<DeviceParameterResponse> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDeviceParameter(
                bearerToken,
                id,
                parameterIdx
            )
        ).intercept()
    }

    /**
     * Unlike getDeviceParameter, this sends both the parameterIdx path value and a
     * SetDeviceParameterRequest body.
     */
    override fun setDeviceParameter(id: String,
                                    parameterIdx: Int,
                                    request: SetDeviceParameterRequest
    ): Single<Response> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).setDeviceParameter(
                bearerToken,
                id,
                parameterIdx,
                request
            )
        ).intercept()
    }

    override fun getDevice(id: String): Single<DeviceResposne> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).getDevice(bearerToken, id)
        ).intercept()
    }

    override fun sendDeviceCommand(id: String, code: CommandDTO.Code): Single<Response> {
        // Only the code is set on CommandRequest, and any other fields keep their defaults.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).sendDeviceCommand(
                bearerToken,
                id,
                CommandRequest(code = code)
            )
        ).intercept()
    }

    override fun sendDeviceParameterCommand(
        id: String,
        parameter: CommandDTO.Parameter,
        value: Any
    ): Single<Response> {
        // Boolean values are sent as 1 / 0
        val request = if (value is Boolean) {
            // For example, true is sent as 1 and false as 0.
            SetParameterCommandRequest(parameter, if(value) 1 else 0)
        } else {
            // Non-Boolean values such as an Int of 25 or a String are sent unchanged, so their
            // type must already be what the endpoint accepts.
            SetParameterCommandRequest(parameter, value)
        }

        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).sendSetParameterCommand(
                bearerToken,
                id,
                request
            )
        ).intercept()
    }

    /**
     * The picture index is passed as the endpoint's {index} path segment. setDeviceDefaultPicture
     * instead sends it inside a request body.
     */
    override fun deleteDevicePicture(id: String, index: Int): Single<Response> {
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).deleteDevicePicture(
                bearerToken,
                id,
                index
            )
        ).intercept()
    }

    override fun setDeviceDefaultPicture(id: String, index: Int): Single<Response> {
        // The index is wrapped as pictureIndex in the request body, not placed in the path.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).setDevicePictureIndex(
                bearerToken,
                id,
                SetDeviceDefaultPictureRequest(pictureIndex = index)
            )
        ).intercept()
    }

    override fun pairDevice(userToken: String): Single<DeviceResposne> {
        // No device id is sent, so the userToken in the body is the only thing that identifies
        // what to pair.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).pairDevice(
                bearerToken, PairDeviceRequest(
                    userToken = userToken
                )
            )
        ).intercept()
    }

    override fun uploadDevicePicture(id: String, file: File): Single<Response> {
        val filePart = MultipartBody.Part.createFormData(
            "file",
            file.name,
            RequestBody.create(MediaType.parse("image/*"), file)
        )
        // Only the multipart part and id are sent, and no description or index accompanies the
        // picture.
        return SessionManager.instance.withSessionRetry(true,
            createService(DeviceApi::class.java).uploadDevicePicture(
                bearerToken,
                id,
                filePart
            )
        ).intercept()
    }
}
