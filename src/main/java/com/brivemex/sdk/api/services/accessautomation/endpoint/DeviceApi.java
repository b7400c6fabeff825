/*
 * Retrofit interface for the device endpoints under smartaccess. Each method maps to one HTTP call
 * and returns an RxJava Single that emits the parsed reply body once or signals an error. Every
 * call takes the full Authorization header value as its first argument. Paths containing {id}
 * substitute the given device id. Query arguments typed as boxed values are left out of the URL
 * when null, which lets callers skip filters. Calls whose reply has no dedicated type use the
 * shared Response envelope, so only the status and error are read from them.
 */
package com.brivemex.sdk.api.services.accessautomation.endpoint;

import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.services.accessautomation.request.InstallDeviceRequest;
import com.brivemex.sdk.api.services.accessautomation.request.PairDeviceRequest;
import com.brivemex.sdk.api.services.accessautomation.request.SetDeviceDefaultPictureRequest;
import com.brivemex.sdk.api.services.accessautomation.request.SetDeviceParameterRequest;
import com.brivemex.sdk.api.services.accessautomation.request.command.CommandRequest;
import com.brivemex.sdk.api.services.accessautomation.request.command.SetParameterCommandRequest;
import com.brivemex.sdk.api.services.accessautomation.response.CountResponse;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceDTO;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceInstallationResposne;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceNotificationsResponse;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceParameterResponse;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceParametersHistoryResponse;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceParametersResponse;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceResposne;
import com.brivemex.sdk.api.services.accessautomation.response.DeviceTypeResponse;
import com.brivemex.sdk.api.services.accessautomation.response.DevicesResponse;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("unused")
public interface DeviceApi {

    /**
     * Reads its reply as a CountResponse, the same type the two count endpoints below use.
     */
    @GET("smartaccess/devices/status")
    Single<CountResponse> getDevicesStatus(@Header("Authorization") String authorization);

    @GET("smartaccess/devices/count")
    Single<CountResponse> getDevicesCount(@Header("Authorization") String authorization);

    @GET("smartaccess/devices/error/count")
    Single<CountResponse> getDevicesErrorCount(@Header("Authorization") String authorization);

    /**
     * Every filter is optional: a null argument drops its query parameter, so passing null for all
     * of them lists devices with no filters. The category is written as its enum name, for example
     * category=GATE, because Retrofit falls back to toString for query values and Category doesn't
     * override it. page and pageSize page through the results.
     */
    @GET("smartaccess/devices")
    Single<DevicesResponse> getDevices(@Header("Authorization") String authorization,
                                       @Query("category") DeviceDTO.Category category,
                                       @Query("type") String type,
                                       @Query("error") Boolean error,
                                       @Query("online") Boolean online,
                                       @Query("latitude") Double latitude,
                                       @Query("longitude") Double longitude,
                                       @Query("radius") Integer radius,
                                       @Query("page") Integer page,
                                       @Query("pageSize") Integer pageSize);

    /**
     * The request body is serialized by the configured converter from the fields of
     * InstallDeviceRequest, and the reply carries the installation result.
     */
    @POST("smartaccess/device")
    Single<DeviceInstallationResposne> installDevice(@Header("Authorization") String authorization,
                                                     @Body InstallDeviceRequest installDeviceRequest);

    /**
     * Posts a pairing body and reads back a single device reply, the same reply type getDevice
     * uses.
     */
    @POST("smartaccess/device/pair")
    Single<DeviceResposne> pairDevice(@Header("Authorization") String authorization,
                                      @Body PairDeviceRequest pairDeviceRequest);

    @GET("smartaccess/device/{id}")
    Single<DeviceResposne> getDevice(@Header("Authorization") String authorization,
                                     @Path("id") String id);

    @GET("smartaccess/device-types")
    Single<DeviceTypeResponse> getDeviceTypes(@Header("Authorization") String authorization);

    /**
     * parameterIdx is a primitive int, so it can't be null and is always written into the path,
     * for example .../parameter/3. The new value travels in the body.
     */
    @PUT("smartaccess/device/{id}/parameter/{parameterIdx}")
    Single<Response> setDeviceParameter(@Header("Authorization") String authorization,
                                        @Path("id") String id,
                                        @Path("parameterIdx") int parameterIdx,
                                        @Body SetDeviceParameterRequest request);

    /**
     * Sets which picture index the device uses, sent in the body rather than the path.
     */
    @POST("smartaccess/device/{id}/picture-index")
    Single<Response> setDevicePictureIndex(@Header("Authorization") String authorization,
                                           @Path("id") String id,
                                           @Body SetDeviceDefaultPictureRequest setDefaultPictureRequest);

    /**
     * sendDeviceCommand and sendSetParameterCommand post to the same path and differ only in the
     * body type. This one takes a generic CommandRequest.
     */
    @POST("smartaccess/device/{id}/command")
    Single<Response> sendDeviceCommand(@Header("Authorization") String authorization,
                                       @Path("id") String id,
                                       @Body CommandRequest commandRequest);

    /**
     * Same endpoint as sendDeviceCommand, but the body is a SetParameterCommandRequest, whose code
     * is always SET_PARAMETER.
     */
    @POST("smartaccess/device/{id}/command")
    Single<Response> sendSetParameterCommand(@Header("Authorization") String authorization,
                                       @Path("id") String id,
                                       @Body SetParameterCommandRequest commandRequest);

    /**
     * Removes the picture at the given index of the device's picture list, with index always
     * present in the path.
     */
    @DELETE("smartaccess/device/{id}/picture/{index}")
    Single<Response> deleteDevicePicture(@Header("Authorization") String authorization,
                                         @Path("id") String id,
                                         @Path("index") int index);

    @Multipart
    @POST("smartaccess/device/{id}/picture")
    Single<Response> uploadDevicePicture(@Header("Authorization") String authorization,
                                         @Path("id") String id,
                                         @Part MultipartBody.Part picture);

    /**
     * active filters notifications by their active flag. Like page and pageSize, it is omitted
     * from the URL when null.
     */
    @GET("smartaccess/device/{id}/notifications")
    Single<DeviceNotificationsResponse> getDeviceNotifications(@Header("Authorization") String authorization,
                                                               @Path("id") String id,
                                                               @Query("active") Boolean active,
                                                               @Query("page") Integer page,
                                                               @Query("pageSize") Integer pageSize);

    /**
     * Fetches the full parameter list of one device in a single reply.
     */
    @GET("smartaccess/device/{id}/parameters")
    Single<DeviceParametersResponse> getDeviceParameters(@Header("Authorization") String authorization,
                                                     @Path("id") String id);

    /**
     * Pages through past parameter changes, and null paging arguments are left out of the query.
     */
    @GET("smartaccess/device/{id}/parameters/history")
    Single<DeviceParametersHistoryResponse> getDeviceParametersHistory(@Header("Authorization") String authorization,
                                                                              @Path("id") String id,
                                                                              @Query("page") Integer page,
                                                                              @Query("pageSize") Integer pageSize);

    /**
     * Reads one parameter by the same index that setDeviceParameter writes.
     */
    @GET("smartaccess/device/{id}/parameter/{parameterIdx}")
    Single<DeviceParameterResponse> getDeviceParameter(@Header("Authorization") String authorization,
                                                         @Path("id") String id,
                                                         @Path("parameterIdx") int parameterIdx);

}
