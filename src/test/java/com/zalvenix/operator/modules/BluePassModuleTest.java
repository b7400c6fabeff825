package com.zalvenix.operator.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.bririno.bluepass.core.BPAccessController;
import com.zalvenix.operator.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluePassModuleTest {

    /** Brand 1, way in, code "ABCD", dispenser 1. */
    private static final String A = "device beacon AA:BB:CC:00:00:01 -60 02010614FF59004250C50100030100044142434401000000";
    /** Brand 2, way out, code "WXYZ", dispenser 2. */
    private static final String B = "device beacon AA:BB:CC:00:00:02 -70 02010614FF59004250C50201020201045758595A02000000";
    /** A's advertisement with brand 7. */
    private static final String UNKNOWN_BRAND = "device beacon AA:BB:CC:00:00:03 -65 02010614FF59004250C50100030700044142434401000000";

    private static final String LIST = "event onBluePassDeviceListChange ";
    private static final String LISTED_A = "{\"id\":0,\"deviceType\":0,\"brandType\":1,\"installationCode\":\"ABCD\",\"dispenserId\":1,\"adv\":\"59004250C50100030100044142434401000000\"}";
    private static final String LISTED_B = "{\"id\":1,\"deviceType\":1,\"brandType\":2,\"installationCode\":\"WXYZ\",\"dispenserId\":2,\"adv\":\"59004250C50201020201045758595A02000000\"}";
    private static final String STATE = "event onBluPassDeviceStateChange ";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Host host;

    @Before
    public void start() throws Exception {
        host = Host.start(new PrintStream(out, true));
        out.reset();
    }

    /** What the JS side got for the line. */
    private List<String> run(String line) throws Exception {
        out.reset();
        host.run(line);
        return out.size() == 0 ? Arrays.asList() : Arrays.asList(out.toString().split("\n"));
    }

    @Test
    public void bluetoothOffStopsTheScanAndOnStartsIt() throws Exception {
        assertEquals(Arrays.asList(), run(A));
        assertEquals(Arrays.asList(LIST + "[]"), run("device bluetooth off"));
        assertEquals(Arrays.asList(LIST + "[" + LISTED_A + "]"), run("device bluetooth on"));
    }

    @Test
    public void listsTheBluePassDevicesHeardUntilScanningStops() throws Exception {
        assertEquals(Arrays.asList(), run("BluePassModule.startScanning []"));
        assertEquals(Arrays.asList(LIST + "[" + LISTED_A + "]"), run(A));
        assertEquals(Arrays.asList(LIST + "[" + LISTED_A + "]"), run(UNKNOWN_BRAND));
        assertEquals(Arrays.asList(LIST + "[" + LISTED_A + "," + LISTED_B + "]"), run(B));
        assertEquals(Arrays.asList(LIST + "[]"), run("BluePassModule.stopScanning []"));
    }

    @Test
    public void connectsOnlyWithTheRightPasswordThenReadsAndWritesThePower() throws Exception {
        run("BluePassModule.startScanning []");
        run(A + " 4");
        run(B + " refuses");

        assertEquals(Arrays.asList(STATE + "\"disconnected\""), run("BluePassModule.checkConnectionStatus [1]"));
        assertEquals(Arrays.asList(STATE + "\"connecting\"", STATE + "\"connecting\"", STATE + "\"authenticating\"",
                STATE + "\"disconnecting\"", STATE + "\"disconnected\""), run("BluePassModule.connectToDevice [1]"));

        run("BluePassModule.checkConnectionStatus [0]");
        assertEquals(Arrays.asList(STATE + "\"connecting\"", STATE + "\"connecting\"", STATE + "\"authenticating\"",
                STATE + "\"connected\""), run("BluePassModule.connectToDevice [0]"));
        assertEquals(Arrays.asList("event onReadPowerReceived 4"), run("BluePassModule.readDevicePower []"));
        assertEquals(Arrays.asList("event onPowerWrittenReceived true"), run("BluePassModule.writeDevicePower [-12]"));
        assertEquals(Arrays.asList("event onReadPowerReceived -12"), run("BluePassModule.readDevicePower []"));
        assertEquals(Arrays.asList(STATE + "\"connected\"", STATE + "\"disconnecting\"", STATE + "\"disconnected\""),
                run("BluePassModule.disconnectFromDevice []"));
    }

    @Test
    public void entranceWithNoGateNearbyIsRefusedWithTheControllersException() throws Exception {
        BPAccessController access = BPAccessController.getInstance();
        access.startScanning(RuntimeEnvironment.getApplication());
        try {
            access.requestEntrance(null, null, null, false);
            fail();
        } catch (BPAccessController.BPAccessControllerException e) {
            assertEquals("No gate.", e.getMessage());
        } finally {
            access.stopScanning();
        }
    }

    @Test
    public void aLinkLostWhileAuthenticatingEndsDisconnected() throws Exception {
        run("BluePassModule.startScanning []");
        run(A);
        run("BluePassModule.checkConnectionStatus [0]");
        // the link drops while the phone works out the password
        BPAccessController.getInstance().setAuthenticationPasswordGenerator(salt -> {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:01"))
                    .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            return salt;
        });
        assertEquals(Arrays.asList(STATE + "\"connecting\"", STATE + "\"connecting\"", STATE + "\"authenticating\"",
                STATE + "\"disconnected\""), run("BluePassModule.connectToDevice [0]"));
    }
}
