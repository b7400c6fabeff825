/*
 * Unit tests for the intercept extension on Single, reached from Java through
 * ObservablesExtensionsKt. A reply is either a Gson-parsed body wrapped in Single.just, or a
 * Retrofit error Response wrapped in HttpException and emitted by Single.error. Each test reads
 * the first error, or the value passed through, and checks which exception class a failure becomes
 * and which status code and message it carries.
 */
package com.brivemex.sdk.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivemex.sdk.api.common.exceptions.NullResponseException;
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith2xxException;
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith4xxException;
import com.brivemex.sdk.api.common.exceptions.ResponseErrorWith5xxException;
import com.brivemex.sdk.api.common.exceptions.ResponseException;
import com.brivemex.sdk.api.services.parking.api.SeasonalApi;
import com.brivemex.sdk.api.services.parking.response.seasonal.SeasonalRcurringPaymentSettingsDTO;
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardDTO;
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardResponse;
import com.brivemex.sdk.api.services.parking.response.transientcard.TransientCardsListResponse;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.junit.Test;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * intercept() turns replies into values or typed exceptions; bodies are parsed as Retrofit's Gson
 * converter parses them.
 */
public class InterceptTest {

    /**
     * An error reply used both as a successful body and as the body of HTTP errors; its
     * error.message is the text the exceptions must expose.
     */
    private static final String ERROR_BODY =
            "{\"status\":\"error\",\"error\":{\"code\":\"BOOKING_NOT_FOUND\",\"message\":\"No such booking\"}}";

    /**
     * test() subscribes a TestObserver; get(0) throws IndexOutOfBoundsException if intercept
     * emitted a value instead of an error, which fails the test.
     */
    private static <T extends Response> Throwable errorOf(Single<T> reply) {
        return ObservablesExtensionsKt.intercept(reply).test().errors().get(0);
    }

    private static Throwable httpError(int code) {
        return httpError(code, ERROR_BODY);
    }

    private static Throwable httpError(int code, String body) {
        // retrofit2.Response.error rejects codes below 400, so only failing statuses can be built
        // here.
        retrofit2.Response<TransientCardResponse> reply = retrofit2.Response.error(code,
                ResponseBody.create(MediaType.parse("application/json"), body));
        // HttpException holds the reply, and the exceptions checked below carry both its status
        // code and the message from its error body.
        return errorOf(Single.<TransientCardResponse>error(new HttpException(reply)));
    }

    @Test
    public void errorStatusIn2xxFailsWithTheBodysMessage() {
        // A body whose status is error becomes ResponseErrorWith2xxException even though it
        // arrived as a success.
        Throwable e = errorOf(Single.just(new Gson().fromJson(ERROR_BODY, TransientCardResponse.class)));

        assertTrue(e instanceof ResponseErrorWith2xxException);
        assertEquals("No such booking", ((ResponseException) e).getJwErrorMessage());
    }

    @Test
    public void okReplyWithoutItemFailsAsNullResponse() {
        // Gson leaves item null when the key is absent, and an ok reply without an item is
        // reported as NullResponseException instead of being passed on.
        Throwable e = errorOf(Single.just(new Gson().fromJson("{\"status\":\"ok\"}", TransientCardResponse.class)));

        assertTrue(e instanceof NullResponseException);
    }

    @Test
    public void httpErrorsCarryTheirStatusAndTheBodysMessage() {
        // The 401 and 503 replies pick the 4xx and 5xx exception classes, and each keeps its exact
        // code.
        Throwable unauthorized = httpError(401);
        Throwable unavailable = httpError(503);

        assertTrue(unauthorized instanceof ResponseErrorWith4xxException);
        assertEquals(401, ((ResponseException) unauthorized).getStatusCode());
        assertEquals("No such booking", ((ResponseException) unauthorized).getJwErrorMessage());
        assertTrue(unavailable instanceof ResponseErrorWith5xxException);
        assertEquals(503, ((ResponseException) unavailable).getStatusCode());
    }

    @Test
    public void httpErrorsWithANonJsonBodyStillCarryTheirStatus() {
        // Bodies that are not JSON still map by status, keeping the code; no message is asserted
        // for these.
        Throwable notFound = httpError(404, "<html><body>Not Found</body></html>");
        Throwable badGateway = httpError(502, "Bad Gateway");

        assertTrue(notFound instanceof ResponseErrorWith4xxException);
        assertEquals(404, ((ResponseException) notFound).getStatusCode());
        assertTrue(badGateway instanceof ResponseErrorWith5xxException);
        assertEquals(502, ((ResponseException) badGateway).getStatusCode());
    }

    @Test
    public void pageItemsPassAsAnArrayOfTheElementClass() {
        // The cast below succeeds only if Gson built the items array with TransientCardDTO
        // elements, not generic maps.
        TransientCardsListResponse list = new Gson().fromJson(
                "{\"status\":\"ok\",\"page\":{\"items\":[{\"id\":\"B1\"}]}}", TransientCardsListResponse.class);

        // blockingGet returns the value that passed through, or throws if intercept turned the
        // reply into an error.
        TransientCardsListResponse passed = ObservablesExtensionsKt.intercept(Single.just(list)).blockingGet();

        TransientCardDTO[] items = (TransientCardDTO[]) passed.page.items;
        assertEquals("B1", items[0].getJWTicketId());
    }

    @Test
    public void renewalSettingsAreParsedAsSettings() throws Exception {
        // Reads the declared generic return type of SeasonalApi.getRenewalSettings and takes its
        // first type argument, so Gson parses exactly the reply type that method declares. If the
        // method's name or its two String parameters change, getMethod throws and the test fails.
        Type reply = ((ParameterizedType) SeasonalApi.class.getMethod("getRenewalSettings", String.class, String.class)
                .getGenericReturnType()).getActualTypeArguments()[0];
        ResponseItem<?> settings = new Gson().fromJson(
                "{\"status\":\"ok\",\"item\":{\"enabled\":true,\"status\":\"ACTIVE\"}}", reply);

        // The cast only holds because the type argument reached Gson; the JSON status text becomes
        // the ACTIVE enum constant.
        SeasonalRcurringPaymentSettingsDTO item = (SeasonalRcurringPaymentSettingsDTO) settings.item;
        assertTrue(item.isEnabled());
        assertEquals(SeasonalRcurringPaymentSettingsDTO.StatusDTO.ACTIVE, item.getStatus());
    }
}
