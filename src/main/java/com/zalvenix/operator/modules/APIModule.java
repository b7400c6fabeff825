/*
 * Bridges JavaScript to the SDK's authentication, user, parking and booking services. Each request
 * method subscribes to an RxJava call on the IO scheduler and handles the outcome on the main
 * thread. It turns the SDK response into React WritableMap or WritableArray values and sends them
 * as device events, not as return values. Success and failure use paired event names, and errors
 * carry the SDK error message only for ResponseException. initServer builds and initializes the
 * JWSdkAPI configuration, and SDK session expiry reaches JavaScript as the on_session_expired
 * event.
 */
package com.zalvenix.operator.modules;

import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brivemex.sdk.api.JWSdkAPI;
import com.brivemex.sdk.api.JWServicesFactory;
import com.brivemex.sdk.api.common.Response;
import com.brivemex.sdk.api.common.exceptions.ResponseException;
import com.brivemex.sdk.api.services.authentication.AuthenticationServiceDao;
import com.brivemex.sdk.api.services.authentication.response.UserResponse;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingDTO;
import com.brivemex.sdk.api.services.parking.response.parking.ParkingsResponse;
import com.brivemex.sdk.api.services.parking.response.transientcard.TicketDetailDTO;
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardDTO;
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse;
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse;
import com.brivemex.sdk.api.services.user.response.PermissionsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.annotation.Nullable;

public class APIModule extends ReactContextBaseJavaModule {

    /**
     * These are the event names the JavaScript side listens for on the device event emitter. Every
     * request method except getAppVersion reports only through them, so each string must match its
     * listener exactly.
     */
    private static final String ON_LOGOUT_SUCCESSFUL = "on_success_logout";
    private static final String ON_PERMISSIONS_SUCCESS = "on_permissions_success";
    private static final String ON_PERMISSIONS_ERROR = "on_permissions_error";
    private static final String ON_COMPANY_DATA = "on_companies_data_received";
    private static final String ON_COMPANY_ERROR = "on_companies_error";
    private static final String ON_VALIDATE_BOOKING_SUCCESS = "on_validate_booking_success";
    private static final String ON_VALIDATE_BOOKING_ERROR = "on_validate_booking_error";
    private static final String ON_GET_BOOKING_SUCCESS = "on_get_booking_success";
    private static final String ON_GET_BOOKING_ERROR = "on_get_booking_error";
    private static final String ON_GET_BOOKINGS_SUCCESS = "on_get_bookings_success";
    private static final String ON_GET_BOOKINGS_ERROR = "on_get_bookings_error";
    private static final String ON_LOGIN_SUCCESSFUL = "on_success_login";
    private static final String ON_LOGIN_ERROR = "on_error_login";
    private static final String ON_SESSION_EXPIRED = "on_session_expired";

    /**
     * Fetched once from the SDK factory when the module is built, which is before initServer can
     * run on this instance. The user, parking and booking services are instead fetched from the
     * factory on each call.
     */
    private AuthenticationServiceDao authenticationService;

    public APIModule(ReactApplicationContext reactContext) {
        super(reactContext);
        authenticationService = JWServicesFactory.INSTANCE.getAuthenticationService();
    }

    @Override
    public String getName() {
        // The class's simple name is the module name, so JavaScript reaches this as
        // NativeModules.APIModule, and renaming the class changes that name.
        return APIModule.class.getSimpleName();
    }

    @ReactMethod
    public void getAppVersion(Callback cb) {
        // This answers through the callback rather than an event, and the version string is fixed
        // here instead of being read from the build.
        cb.invoke("2.4.9");
    }

    @ReactMethod
    public void initServer(String host, String port, Boolean isSecure) {
      Log.d(getClass().getSimpleName(), "initServer() called with: host = [" + host + "], port = [" + port + "], isSecure = [" + isSecure + "]");

        // An empty or null port is passed to the environment as null, and any other port is passed
        // unchanged. For example, "" becomes null and "8080" stays "8080".
        JWSdkAPI.Configuration configuration = new JWSdkAPI.Configuration.Builder()
                .environment(isSecure, host, port == null || port.isEmpty() ? null : port, null)
                .scope(JWSdkAPI.Scope.JUNGLE_PASS_OPERATOR)
                .onSessionExpiredListener(new JWSdkAPI.Configuration.OnSessionExpiredListener() {
                  // The silent flag is ignored, so every expiry notification reaches JavaScript as
                  // on_session_expired with a null body.
                  @Override
                  public void onSessionExpired(boolean silent) {
                    emitData(ON_SESSION_EXPIRED, null);
                  }
                })
                .appName("jungle_pass_operator")
                .build();
        JWSdkAPI.INSTANCE.init(getReactApplicationContext(), configuration, false);

    }

    //region AUTHENTICATION

    @ReactMethod
    public void loginWith(String username, String password) {
        // Login runs on the IO scheduler and its result is handled on the main thread, so the
        // bridge emit below happens on the main thread.
        authenticationService.login(username, password)
             .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<UserResponse>() {
                @Override
                public void accept(@NonNull UserResponse userResponse) throws Exception {
                    // Only these five user fields cross the bridge, under the keys JavaScript
                    // reads after on_success_login.
                    WritableMap map = Arguments.createMap();
                    map.putString("userId", userResponse.item.getUserId());
                    map.putString("username", userResponse.item.getUsername());
                    map.putString("firstName", userResponse.item.getFirstName());
                    map.putString("lastName", userResponse.item.getLastName());
                    map.putString("email", userResponse.item.getEmail());
                    emitData(ON_LOGIN_SUCCESSFUL, map);

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // emitErrorMessage decides whether the event body is the SDK error message or
                    // null.
                    emitErrorMessage(ON_LOGIN_ERROR, throwable);
                }
            });
    }

    @ReactMethod
    public void logout() {
        // The BiConsumer is called for both success and failure. So the local session is cleared
        // and on_success_logout is emitted even when the server logout call fails, and no logout
        // error event exists.
        authenticationService.logout(null)
            .subscribeOn(Schedulers.io())
      	    .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BiConsumer<Response, Throwable>() {
                @Override
              	public void accept(Response response, Throwable throwable) throws Exception {
                    // The session is cleared before the event is emitted, so when JavaScript
                    // reacts to on_success_logout the SDK no longer holds the session.
                    JWSdkAPI.INSTANCE.clearSession();
                    emitData(ON_LOGOUT_SUCCESSFUL, null);
                }
            });
    }

    //endregion

    //region RETRIEVE_USER_PERMISSIONS
    @ReactMethod
    public void getPermissions() {
        // Permissions are forwarded as a flat string array in the order the SDK returns them.
        JWServicesFactory.INSTANCE.getUserService()
            .getPermissions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PermissionsResponse>() {
                @Override
                public void accept(@NonNull PermissionsResponse permissionsResponse) throws Exception {
                    WritableArray array = Arguments.createArray();
                    // An empty permission list produces an on_permissions_success event with an
                    // empty array, not an error.
                    for (String permission : permissionsResponse.item.getPermissions()) {
                        array.pushString(permission);
                    }
                    emitData(ON_PERMISSIONS_SUCCESS, array);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    emitErrorMessage(ON_PERMISSIONS_ERROR, throwable);
                }
            });
    }
    //endregion

    //region COMPANIES
    @ReactMethod
    public void getParkings() {
        // This fetches the operator's parkings and emits them under the companies event names.
        // Each parking becomes one map with the keys below.
        JWServicesFactory.Parking.INSTANCE.getParkingService()
                .getOperatorParkings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ParkingsResponse>() {
                    @Override
                    public void accept(@NonNull ParkingsResponse companyResponse) throws Exception {
                        WritableArray array = Arguments.createArray();
                        for (ParkingDTO company : companyResponse.items) {
                            WritableMap map = Arguments.createMap();
                            map.putString("address", company.getAddress());
                            // The id key carries the JW parking id, the same value toWritableMap
                            // sends as parkingId, so JavaScript can match bookings to parkings.
                            map.putString("id", company.getJWParkingId());
                            map.putString("installationCode", company.getInstallationCode());

                            map.putString("name", company.getName());
                            map.putString("qualifier", company.getQualifier());
                            array.pushMap(map);
                        }
                        emitData(ON_COMPANY_DATA, array);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        emitErrorMessage(ON_COMPANY_ERROR, throwable);
                    }
                });

    }

    //endregion

    //region BOOKING
    @ReactMethod
    public void getBookingsList(int page, int size) {
        // page and size go straight to the SDK. Only page.items is forwarded, so any paging
        // metadata in the response does not reach JavaScript.
        JWServicesFactory.Parking.INSTANCE.getBookingManagementService()
                .getBookingsList(page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransientCardsListResponse>() {
                    @Override
                    public void accept(@NonNull TransientCardsListResponse transientCardsListResponse) throws Exception {
                        WritableArray array = Arguments.createArray();
                        for (TransientCardDTO transientCardDTO: transientCardsListResponse.page.items) {
                            array.pushMap(toWritableMap(transientCardDTO));
                        }
                        emitData(ON_GET_BOOKINGS_SUCCESS, array);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        emitErrorMessage(ON_GET_BOOKINGS_ERROR, throwable);
                    }
                });
    }

    /**
     * Flattens one booking into the map shape shared by the getBookingsList, getBooking and
     * validateBooking events, so changing a key here changes all three. Company, ticket status,
     * the ticket details list and the user are dereferenced directly and must be non-null. Area,
     * each detail's status and each detail's user are checked first.
     */
    private WritableMap toWritableMap(TransientCardDTO transientCardDTO) {
        WritableMap map = Arguments.createMap();
        map.putString("id", transientCardDTO.getJWTicketId());

        map.putString("parkingName", transientCardDTO.getCompany().getName());
        map.putString("parkingId", transientCardDTO.getCompany().getJWParkingId());
        map.putString("parkingAddress", transientCardDTO.getCompany().getAddress());
        // A booking without an area is sent with areaName set to null rather than omitted.
        map.putString("areaName", transientCardDTO.getArea() == null ? null :
            transientCardDTO.getArea().getName());

        // Each date goes out as two keys: the UTC date string from the ticket status, and its GMT
        // integer under the matching LocalGmt key.
        map.putString("creationUtcDate", transientCardDTO.getTicketStatus().getCreationDate());
        map.putInt("creationLocalGmt", transientCardDTO.getTicketStatus().getCreationDateGmt());

        map.putString("scheduledEntryUtcDate", transientCardDTO.getTicketStatus().getScheduledEntryDate());
        map.putInt("scheduledEntryLocalGmt", transientCardDTO.getTicketStatus().getScheduledEntryDateGmt());

        map.putString("scheduledExitUtcDate", transientCardDTO.getTicketStatus().getScheduledExitDate());
        map.putInt("scheduledExitLocalGmt", transientCardDTO.getTicketStatus().getScheduledExitDateGmt());

        WritableArray array = Arguments.createArray();
        // history lists the ticket details in SDK order, each with its operation date, its GMT
        // value and, when present, status and user.
        for (TicketDetailDTO detailDTO: transientCardDTO.getTicketDetails()) {
            WritableMap detailMap = Arguments.createMap();
            if (detailDTO.getStatus() != null) {
                // The status enum constant's name is sent, so renaming a constant changes the
                // string JavaScript sees. A null status leaves the key out entirely.
                detailMap.putString("status", detailDTO.getStatus().name());
            }
            detailMap.putString("operationUtcDate", detailDTO.getDate());
            detailMap.putInt("operationLocalGmt", detailDTO.getGmt());

            if (detailDTO.getUser() != null) {
                WritableMap detailUserMap = Arguments.createMap();
                // The detail user's id, name and surname are renamed to userId, firstName and
                // lastName, which matches the keys of the top-level user map below.
                detailUserMap.putString("userId", detailDTO.getUser().getId());
                detailUserMap.putString("firstName", detailDTO.getUser().getName());
                detailUserMap.putString("lastName", detailDTO.getUser().getSurname());

                detailMap.putMap("user",  detailUserMap);
            }

            array.pushMap(detailMap);
        }
        map.putArray("history", array);


        // The top-level user uses the same five keys as the map sent on login.
        WritableMap userMap = Arguments.createMap();
        userMap.putString("userId", transientCardDTO.getUser().getUserId());
        userMap.putString("username", transientCardDTO.getUser().getUsername());
        userMap.putString("firstName", transientCardDTO.getUser().getFirstName());
        userMap.putString("lastName", transientCardDTO.getUser().getLastName());
        userMap.putString("email", transientCardDTO.getUser().getEmail());

        map.putMap("user",  userMap);

        return map;
    }

    @ReactMethod
    public void getBooking(String bookingId) {
        JWServicesFactory.Parking.INSTANCE.getBookingManagementService()
                .getBooking(bookingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransientCardResponse>() {
                    @Override
                    public void accept(@NonNull TransientCardResponse transientCardResponse) throws Exception {
                        // A single booking is sent in the same shape as one entry of the bookings
                        // list.
                        emitData(ON_GET_BOOKING_SUCCESS, toWritableMap(transientCardResponse.item));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        emitErrorMessage(ON_GET_BOOKING_ERROR, throwable);

                    }
                });
    }

    @ReactMethod
    public void validateBooking(String bookingId) {
        JWServicesFactory.Parking.INSTANCE.getBookingManagementService()
                .validateBooking(bookingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransientCardResponse>() {
                    @Override
                        public void accept(@NonNull TransientCardResponse transientCardResponse) throws Exception {
                        // The booking returned by validation is sent in the same shape as
                        // getBooking, so the same JavaScript parsing works for both.
                        emitData(ON_VALIDATE_BOOKING_SUCCESS, toWritableMap(transientCardResponse.item));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        emitErrorMessage(ON_VALIDATE_BOOKING_ERROR, throwable);
                    }
                });
    }

    //endregion

    private void emitErrorMessage(String event, Throwable throwable) {
        // Only a ResponseException supplies a message, taken from getJwErrorMessage. Any other
        // throwable emits the event with a null body, so listeners must accept null.
        if (throwable instanceof ResponseException) {
            ResponseException exception = (ResponseException) throwable;
            emitData(event, exception.getJwErrorMessage());
        } else {
            emitData(event, null);
        }
    }

    private void emitData(String event, @Nullable Object body) {
        // Emits through RCTDeviceEventEmitter on the React application context. Nothing is
        // buffered here, so an event sent while no JavaScript listener is registered is not
        // replayed.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, body);
    }

}
