/*
 * End-to-end tests of APIModule. A local Backend serves stub data from a JSON file, and Host runs
 * text commands of the form Module.method followed by JSON arguments, printing into out. run
 * clears out before each command and returns what that command printed, trimmed; replies appear as
 * a callback line or as event lines made of a name and a JSON body. Before each test a backend and
 * host start and initServer points the module at the backend. Some tests reach JWSdkAPI and
 * JWServicesFactory directly, for configuration and for raw service calls.
 */
package com.zalvenix.operator.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivemex.sdk.api.JWSdkAPI;
import com.brivemex.sdk.api.JWServicesFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvenix.operator.backend.Backend;
import com.zalvenix.operator.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIModuleTest {

    /**
     * A relative path, so Files reads it relative to the directory the tests run in.
     */
    private static final String DATA = "stubs/backend/data.json";

    /** The SDK keeps its HTTP clients for the run, so the back end keeps its first port. */
    private static int port;

    /**
     * Autoflushing PrintStreams over this buffer write each printed line through as it ends.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Backend backend;
    private Host host;

    @Before
    public void start() throws Exception {
        // On the first test port is still the int default 0; after that it holds the port the
        // previous backend reported, which is passed back in.
        backend = Backend.start(port, DATA);
        port = backend.port();
        host = Host.start(new PrintStream(out, true));
        // The false flag gives an http base URL, as initServerSetsTheBaseUrl checks.
        run("APIModule.initServer [\"127.0.0.1\",\"" + port + "\",false]");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private String run(String line) throws Exception {
        // Cleared first, so the returned text holds only what this one command printed.
        out.reset();
        host.run(line);
        return out.toString().trim();
    }

    /** The body of the one event the line printed, after checking its name. */
    private JsonElement event(String line, String name) throws Exception {
        String printed = run(line);
        // Exactly one line is allowed, starting with event, the name and a space; when this fails,
        // the message shows what was printed.
        assertTrue(printed, printed.startsWith("event " + name + " ") && !printed.contains("\n"));
        // Skips name.length() + 7 characters: six for event and its space, one for the space after
        // the name. For on_success_login that is 16 + 7 = 23, where the JSON body begins.
        return JsonParser.parseString(printed.substring(name.length() + 7));
    }

    private void login() throws Exception {
        // The body is discarded, but event still fails the test unless on_success_login is
        // printed.
        event("APIModule.loginWith [\"op1\",\"secret1\"]", "on_success_login");
    }

    @Test
    public void appVersion() throws Exception {
        assertEquals("callback [\"2.4.9\"]", run("APIModule.getAppVersion []"));
    }

    @Test
    public void initServerSetsTheBaseUrl() throws Exception {
        run("APIModule.initServer [\"127.0.0.1\",\"8080\",false]");
        assertEquals("http://127.0.0.1:8080/v2/management/", JWSdkAPI.INSTANCE.getConfiguration().getBaseUrl());
        run("APIModule.initServer [\"127.0.0.1\",\"\",true]");
        // An empty port with the flag true gives an https URL with no port; in both cases the path
        // ends in v2/management/.
        assertEquals("https://127.0.0.1/v2/management/", JWSdkAPI.INSTANCE.getConfiguration().getBaseUrl());
    }

    @Test
    public void loginAndLogout() throws Exception {
        // A wrong password produces an error event carrying a JSON string, not an exception.
        assertEquals("event on_error_login \"Wrong username or password\"", run("APIModule.loginWith [\"op1\",\"wrong\"]"));
        assertEquals("event on_success_login {\"userId\":\"op-u-1\",\"username\":\"op1\",\"firstName\":\"Anna\","
                + "\"lastName\":\"Rossi\",\"email\":\"anna.rossi@example.com\"}", run("APIModule.loginWith [\"op1\",\"secret1\"]"));
        assertEquals("event on_success_logout null", run("APIModule.logout []"));
        // After logout a permissions call prints two events in order: the expired session first,
        // then the error.
        assertEquals("event on_session_expired null\nevent on_permissions_error \"Unknown refresh token, please log in again\"",
                run("APIModule.getPermissions []"));
    }

    @Test
    public void permissions() throws Exception {
        login();
        // toString on a JsonElement gives compact JSON, so the expected text has no spaces.
        assertEquals("[\"bookings.read\",\"bookings.validate\",\"devices.manage\"]",
                event("APIModule.getPermissions []", "on_permissions_success").toString());
    }

    @Test
    public void parkings() throws Exception {
        login();
        JsonArray parkings = event("APIModule.getParkings []", "on_companies_data_received").getAsJsonArray();
        assertEquals(2, parkings.size());
        // Compared as text, so the key order of the parking object matters; here the keys arrive
        // in alphabetical order.
        assertEquals("{\"address\":\"Via Roma 10, Milano\",\"id\":\"P-MI-01\",\"installationCode\":\"IC-1001\","
                + "\"name\":\"Garage Centrale\",\"qualifier\":\"MI01\"}", parkings.get(0).toString());
    }

    @Test
    public void bookings() throws Exception {
        login();
        // The arguments are page and page size: page 0 of size 2 returns the first two bookings
        // and page 1 the next two.
        assertEquals("B-1001 B-1002", ids(event("APIModule.getBookingsList [0,2]", "on_get_bookings_success")));
        assertEquals("B-1003 B 1004/A", ids(event("APIModule.getBookingsList [1,2]", "on_get_bookings_success")));
        // The id containing a space and a slash is passed whole, and the lookup finds it, so it
        // reaches the backend intact.
        JsonObject booking = event("APIModule.getBooking [\"B 1004/A\"]", "on_get_booking_success").getAsJsonObject();
        assertEquals("c-501", booking.getAsJsonObject("user").get("userId").getAsString());
        assertEquals(120, booking.get("creationLocalGmt").getAsInt());
        assertEquals("{\"status\":\"ISSUED\",\"operationUtcDate\":\"2025-06-02T10:00:00Z\",\"operationLocalGmt\":120}",
                booking.getAsJsonArray("history").get(0).toString());
        // An unknown id produces the error event with the back end's message.
        assertEquals("event on_get_booking_error \"No booking with id nope\"", run("APIModule.getBooking [\"nope\"]"));
    }

    private static String ids(JsonElement bookings) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement booking : bookings.getAsJsonArray()) {
            ids.append(ids.length() == 0 ? "" : " ").append(booking.getAsJsonObject().get("id").getAsString());
        }
        return ids.toString();
    }

    @Test
    public void validateBooking() throws Exception {
        login();
        JsonArray history = event("APIModule.validateBooking [\"B-1001\"]", "on_validate_booking_success")
                .getAsJsonObject().getAsJsonArray("history");
        // Takes the last history entry, so the validation is expected to be appended at the end.
        JsonObject validation = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("VALIDATED", validation.get("status").getAsString());
        assertEquals("{\"userId\":\"op-u-1\",\"firstName\":\"Anna\",\"lastName\":\"Rossi\"}", validation.get("user").toString());
        // Validating the same booking a second time is refused with an error event.
        assertEquals("event on_validate_booking_error \"Booking B-1001 is already validated\"",
                run("APIModule.validateBooking [\"B-1001\"]"));
    }

    @Test
    public void connectionFailureReachesTheCallerAsTheIOError() throws Exception {
        login();
        // The backend stops before the call and restarts only after the wait, so the call meets a
        // closed port. Restarting before assertError leaves a live backend for the @After stop
        // even if the assertion fails.
        backend.stop();
        // Calls the SDK service directly rather than through the module, so the error reaches the
        // TestObserver as the SDK emits it.
        TestObserver<?> call = JWServicesFactory.INSTANCE.getUserService().getPermissions().test();
        call.awaitTerminalEvent(10, TimeUnit.SECONDS);
        backend = Backend.start(port, DATA);
        call.assertError(IOException.class);
    }

    @Test
    public void expiredTokenIsRefreshedUntilTheRefreshIsRefused() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)))).getAsJsonObject();
        // A one-second token lifetime, written into a temporary copy of the data, makes the token
        // expire during the 1.5 s sleep.
        data.addProperty("tokenLifetimeSeconds", 1);
        File shortLived = File.createTempFile("data", ".json");
        Files.write(shortLived.toPath(), data.toString().getBytes());
        backend.stop();
        backend = Backend.start(port, shortLived.getPath());
        login();
        Thread.sleep(1500);
        // This call still succeeds 1.5 s after the 1 s token expired.
        event("APIModule.getParkings []", "on_companies_data_received");
        // the server forgot its sessions: the refresh is refused
        backend.stop();
        // The same port is reused, so the SDK's kept HTTP clients reach the new backend.
        backend = Backend.start(port, shortLived.getPath());
        assertEquals("event on_session_expired null\nevent on_permissions_error \"Unknown refresh token, please log in again\"",
                run("APIModule.getPermissions []"));
    }
}
