/*
 * Drives one Android GATT connection to a beacon and turns its callbacks into a small state
 * machine that it reports to a listener. connect() opens the link on the main thread, the
 * connection callback starts service discovery, and discovery hands the services to the beacon
 * object, which then supplies every characteristic used afterwards. Notification registration runs
 * as a chain in which each finished descriptor write issues the next. The last step moves to
 * CONNECTED, or to AUTHENTICATING, where a key read, a password write and an acknowledged response
 * (plus an optional host status read) lead to CONNECTED. Once connected, public request methods
 * read or write characteristics, and their results and notifications are parsed on a shared
 * background handler and passed to the listener. The notify helpers report a failure and then
 * start a disconnect, and most methods synchronize on the instance to guard the state and the GATT
 * client.
 */
package com.bririno.bluepass.ble.mechanics;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPAccessType;
import com.bririno.bluepass.core.BPAuthenticationPasswordGenerator;
import com.bririno.bluepass.core.BPCredentials;
import com.bririno.bluepass.core.BPDeviceType;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPThreadPool;
import com.bririno.bluepass.utils.BPThreadedHandler;
import com.bririno.bluepass.utils.BPUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Receives every GATT callback for its own connection, because connect() passes this instance to
 * connectGatt. Callbacks and the public request methods synchronize on the instance, so a request
 * cannot run between a callback's state check and its action. Parsing and listener calls are
 * posted to the background queue rather than run inside the callback.
 */
public class BPBeaconBPIface extends BluetoothGattCallback {

    /**
     * Single-byte positive answer expected for authentication and host status, and the byte
     * written as a successful title-processed result; any other incoming byte is treated as a
     * refusal.
     */
    public static final byte ACK = (byte) 0xFF;
    /**
     * Only written, as the failed title-processed result; incoming bytes are compared against ACK
     * alone, never against this value.
     */
    public static final byte NACK = (byte) 0x00;

    /**
     * When true, the last notification registration goes through requestMtu() and onMtuChanged()
     * instead of moving straight on; nothing in this class changes it.
     */
    private static boolean REQUEST_LARGER_MTU = false;
    /**
     * Descriptor that requestNotification() writes to switch notifications on at the beacon; it is
     * parsed into a UUID on each call.
     */
    private static String UUID_NOTIFICATION_DESC = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Static, so one background handler is shared by all instances; response parsing and listener
     * calls from every connection are posted to it.
     */
    private static final BPThreadedHandler m_queue = BPThreadPool.bleIfaceHandler;

    private BPBeaconBP m_beacon;
    private Context m_context;
    /**
     * Created in the main-thread task of connect() and set to null whenever it is closed; request
     * methods check it before any use.
     */
    private BluetoothGatt m_gatt;
    private BPBeaconBPIfaceListener m_listener;
    /**
     * Starts DISCONNECTED and is assigned only in translateToState(), which also tells the
     * listener.
     */
    private State m_state;
    /**
     * Main-looper handler on which connect() opens the client and disconnect() does its cleanup.
     */
    private Handler m_mainHandler;

    /**
     * Wall-clock milliseconds of each connection milestone, kept only for duration logs. They are
     * never reset, so until it is overwritten a value can still belong to an earlier attempt.
     */
    private double timestampStartConnection;
    private double timestampConnected;
    private double timestampDiscovered;
    private double timestampRegistered;
    private double timestampAuthenticated;

    /**
     * Starts DISCONNECTED and opens no link; connect() must be called. The context must be
     * non-null, because its main looper is taken here.
     */
    public BPBeaconBPIface(final BPBeaconBP beacon, BPBeaconBPIfaceListener listener, Context context) {
        m_beacon = beacon;
        m_listener = listener;
        m_context = context;
        m_state = State.DISCONNECTED;

        m_mainHandler = new Handler(m_context.getMainLooper());
    }

    /**
     * Turns a property bitmask into a bracketed list of flag names for logs. A flag is listed when
     * all of its bits are set in prop, so PROPERTY_READ | PROPERTY_NOTIFY gives the READ and
     * NOTIFY names, and 0 gives "[]".
     */
    private String computePropDescription(int prop) {
        final int[] values = new int[]{
                BluetoothGattCharacteristic.PROPERTY_BROADCAST,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
                BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS
        };

        // Parallel to values: names[i] describes values[i], so both arrays must be changed
        // together.
        final String[] names = new String[]{
                "BluetoothGattCharacteristic.PROPERTY_BROADCAST",
                "BluetoothGattCharacteristic.PROPERTY_READ",
                "BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE",
                "BluetoothGattCharacteristic.PROPERTY_WRITE",
                "BluetoothGattCharacteristic.PROPERTY_NOTIFY",
                "BluetoothGattCharacteristic.PROPERTY_INDICATE",
                "BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE",
                "BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS"
        };

        List<String> activeProperties = new ArrayList<>();
        for (int index = 0; index < values.length; index++) {
            if ((values[index] & prop) == values[index])
                activeProperties.add(names[index]);
        }

        return activeProperties.toString();
    }

    /**
     * True only with a client and the CONNECTED state; the post-connection request methods use it,
     * while the authentication steps check for AUTHENTICATING themselves.
     */
    private boolean confirmConnectionReady() {
        if (m_gatt == null || m_state != State.CONNECTED) {
            BPLog.negotiatorLogger.warn("Connection is not ready.");
            return false;
        }

        return true;
    }

    /**
     * Passes when at least one bit of prop is set in value, the characteristic's property mask.
     * With the single flags passed here that means the flag itself, so value 0x0A passes for
     * PROPERTY_READ (0x02) while value 0x08 fails and logs the missing flag's name.
     */
    private boolean confirmProp(int value, int prop) {
        if ((value & prop) == 0) {
            BPLog.negotiatorLogger.warn("Prop not contained: " + computePropDescription(prop) + ".");
            return false;
        }

        return true;
    }

    /**
     * The action runs later on the shared handler, so the state may have changed by the time it
     * runs.
     */
    private void executeBackground(Runnable action) {
        m_queue.post(action);
    }

    /**
     * Returns the first byte of the cached value and ignores any further bytes. Null or empty data
     * throws, and every caller catches this and reports a failure.
     */
    private byte extractByte(final BluetoothGattCharacteristic characteristic) throws IllegalArgumentException {
        byte[] bytes = characteristic.getValue();
        if (bytes == null)
            throw new IllegalArgumentException("Received null data.");
        if (bytes.length < 1)
            throw new IllegalArgumentException("Received empty data.");

        byte result = bytes[0];
        BPLog.negotiatorLogger.info("Parsed byte value to " + result);
        return result;
    }

    /**
     * Characteristics are matched by UUID rather than by identity; a null on exactly one side
     * never matches.
     */
    private boolean isEqual(final BluetoothGattCharacteristic left, final BluetoothGattCharacteristic right) {
        if (left == right) return true;
        if (left == null || right == null) return false;

        return isEqual(left.getUuid(), right.getUuid());
    }

    /**
     * Same UUID test, with a right-hand characteristic that may be null.
     */
    private boolean isEqual(final UUID left, final BluetoothGattCharacteristic right) {
        if (right == null) return false;

        return isEqual(left, right.getUuid());
    }

    /**
     * Null-safe UUID equality in which two nulls count as equal.
     */
    private boolean isEqual(final UUID left, final UUID right) {
        if (left == right) return true;
        if (left == null || right == null) return false;

        return left.equals(right);
    }

    /**
     * The listener call is queued before disconnect() is called, and disconnect() does its own
     * work later on the main thread, so the state change reaches the listener after this report is
     * queued.
     */
    private void notifyAuthenticationFailed() {
        BPLog.negotiatorLogger.info("Authentication failed. Aborting...");

        executeBackground(new Runnable() {
            @Override
            public void run() {
                m_listener.onAuthenticationFailed(BPBeaconBPIface.this);
            }
        });

        disconnect();
    }

    /**
     * Used by the setup steps that fail before CONNECTED: a failed connection status, discovery,
     * service check, descriptor write, MTU change or host status request.
     */
    private void notifyConnectionFailed() {
        BPLog.negotiatorLogger.info("Connection failed. Aborting...");

        executeBackground(new Runnable() {
            @Override
            public void run() {
                m_listener.onConnectionFailed(BPBeaconBPIface.this);
            }
        });

        disconnect();
    }

    /**
     * Raised when the host status byte is not ACK or cannot be read, both during authentication
     * and from a later notification.
     */
    private void notifyOutOfSrvice() {
        BPLog.negotiatorLogger.info("Out of service. Aborting...");

        executeBackground(new Runnable() {
            @Override
            public void run() {
                m_listener.onOutOfService(BPBeaconBPIface.this);
            }
        });

        disconnect();
    }

    /**
     * Calls BluetoothGatt's hidden refresh method by reflection and returns its result. If the
     * method cannot be found or the call throws, the exception is logged and the result is false.
     */
    private boolean refreshDeviceCache(final BluetoothGatt gatt) {
        try {
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
            BPLog.negotiatorLogger.warn("An exception occurred while refreshing device BT cache.");
        }

        return false;
    }

    /**
     * Requests a 64-byte MTU. A true return only means the request was started, and onMtuChanged
     * moves to CONNECTED again once the size is confirmed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestMtu() {
        BPLog.negotiatorLogger.trace("Requesting MTU change...");

        if (m_gatt.requestMtu(64)) {
            if (!m_beacon.isAuthenticationSupported()) {
                translateToState(State.CONNECTED);
                return;
            }

            if (requestReadPublicKey()) {
                return;
            }

            BPLog.negotiatorLogger.error("Error reading public key.");
        } else {
            BPLog.negotiatorLogger.warn("Failed to request MTU.");
        }

        // Reached when the MTU request or the key read cannot be started.
        notifyConnectionFailed();
    }

    /**
     * Enables notifications in two steps: first locally through setCharacteristicNotification,
     * then at the beacon by writing ENABLE_NOTIFICATION_VALUE to the configuration descriptor.
     * False means the descriptor is missing or the write did not start. True means the write is
     * pending, and its result arrives in onDescriptorWrite, which starts the next registration.
     */
    private boolean requestNotification(final BluetoothGattCharacteristic chr) {
        BPLog.negotiatorLogger.trace("Requesting notifications for " + chr.getUuid() + "...");

        m_gatt.setCharacteristicNotification(chr, true);

        // Logging only; the descriptor values are not used.
        for (BluetoothGattDescriptor desc : chr.getDescriptors()) {
            BPLog.negotiatorLogger.trace("Found descriptor " + desc.getUuid() + " with value " + BPUtils.bytesToHex(desc.getValue()));
        }

        UUID descriptorUuid = UUID.fromString(UUID_NOTIFICATION_DESC);
        BPLog.negotiatorLogger.trace("UUID_NOTIFICATION_DESC = " + descriptorUuid);
        BluetoothGattDescriptor descriptor = chr.getDescriptor(descriptorUuid);
        if (descriptor == null) {
            BPLog.negotiatorLogger.trace("Descriptor not found.");
            return false;
        }

        BPLog.negotiatorLogger.trace("Settings notification enabled for descriptor " + descriptor.getUuid() + "...");
        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            BPLog.negotiatorLogger.warn("Cannot set enable notification value.");
            return false;
        }

        if (!m_gatt.writeDescriptor(descriptor)) {
            return false;
        }

        return true;
    }

    /**
     * Starts the host status read that completes authentication. It is allowed only in
     * AUTHENTICATING, and its result is handled by the AUTHENTICATING branch of
     * onCharacteristicRead.
     */
    private synchronized boolean requestReadHostStatus() {
        BluetoothGattCharacteristic hostStatus = m_beacon.getHostStatusChar();
        if (hostStatus == null) {
            BPLog.negotiatorLogger.warn("Cannot find host status characteristic.");
            return false;
        }

        if (m_gatt == null || m_state != State.AUTHENTICATING) {
            return false;
        }

        if (!confirmProp(hostStatus.getProperties(), BluetoothGattCharacteristic.PROPERTY_READ)) {
            BPLog.negotiatorLogger.warn("Wrong props for host status characteristic.");
            return false;
        }

        return m_gatt.readCharacteristic(hostStatus);
    }

    /**
     * First authentication step: reading the value whose first six bytes become the password salt
     * in onCharacteristicRead. It refuses unless the state is already AUTHENTICATING, so callers
     * must switch the state first.
     */
    private synchronized boolean requestReadPublicKey() {
        BluetoothGattCharacteristic key = m_beacon.getAuthenticationPublicKeyChar();
        if (key == null) {
            BPLog.negotiatorLogger.warn("Cannot find title req characteristic.");
            return false;
        }

        if (m_gatt == null || m_state != State.AUTHENTICATING) {
            return false;
        }

        if (!confirmProp(key.getProperties(), BluetoothGattCharacteristic.PROPERTY_READ)) {
            BPLog.negotiatorLogger.warn("Wrong props for req title characteristic.");
            return false;
        }

        return m_gatt.readCharacteristic(key);
    }

    /**
     * Called after a title data notification, which only signals that new data exists; the bytes
     * themselves come from this read and are parsed in onCharacteristicRead.
     */
    private synchronized boolean requestReadTitleData() {
        BluetoothGattCharacteristic data = m_beacon.getTitleDataChar();

        if (data == null)
            return false;

        if (!confirmConnectionReady())
            return false;

        if (!confirmProp(data.getProperties(), BluetoothGattCharacteristic.PROPERTY_READ))
            return false;

        BPLog.negotiatorLogger.trace("Requesting to read title data...");
        return m_gatt.readCharacteristic(data);
    }

    /**
     * Names a BluetoothProfile connection state for logs; any other value gives "UNKNOWN".
     */
    public static String toBluetoothProfile(int profile) {
        switch (profile) {
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
        }

        return "UNKNOWN";
    }

    /**
     * The only place m_state changes. Asking for the current state does nothing, so the listener
     * hears about each real change only once.
     */
    private void translateToState(final State newState) {
        BPLog.negotiatorLogger.debug("translateToState() called with: s = [" + newState + "]");
        if (m_state == newState) {
            return;
        }

        // The field changes at once, while the listener hears about it later on the background
        // handler.
        m_state = newState;

        executeBackground(new Runnable() {
            @Override
            public void run() {

                BPBeaconBPIface.this.m_listener.onStateChanged(BPBeaconBPIface.this, newState);

                // The state is read when the task runs, not when it was queued, so a reconnect
                // started in between keeps its new client open.
                synchronized (BPBeaconBPIface.this) {
                    if (BPBeaconBPIface.this.m_state == State.DISCONNECTED && m_gatt != null) {
                        m_gatt.close();
                        m_gatt = null;
                    }
                }
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    //region Setters / Getters
    // --------------------------------------------------------------------------------------------

    public synchronized boolean connect() {
        // Already connecting, authenticating or connected counts as success without a new attempt.
        // True only means the attempt was scheduled; the outcome arrives through
        // onConnectionStateChange and the listener.
        switch (m_state) {
            case CONNECTING:
            case AUTHENTICATING:
            case CONNECTED:
                return true;
        }

        // No default adapter means the device has no Bluetooth. Both this and a disabled adapter
        // fail without changing the state.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) return false;

        if (!bluetoothAdapter.isEnabled()) return false;

        // The state becomes CONNECTING before the main-thread task runs, so a second connect() in
        // the meantime returns true without starting another attempt.
        translateToState(State.CONNECTING);

        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BPLog.mainLogger.debug("Connecting GATT...");
                timestampStartConnection = System.currentTimeMillis();

                // A client left from an earlier attempt is closed before it is replaced.
                if (m_gatt != null) {
                    m_gatt.close();
                }

                // autoConnect is false, so the system makes a direct attempt, and its outcome
                // arrives in onConnectionStateChange on this same object.
                m_gatt = m_beacon.getBluetoothDevice().connectGatt(m_context, false, BPBeaconBPIface.this);
                // requestConnectionPriority exists only from API level 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    m_gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }
            }
        });

        return true;
    }

    /**
     * Returns at once and does the work on the main thread. It does nothing while the state is
     * already disconnecting or disconnected, so repeated failure reports start only one
     * disconnect.
     */
    public synchronized void disconnect() {
        switch (m_state) {
            case DISCONNECTING:
            case DISCONNECTED:
                return;
        }

        BPLog.negotiatorLogger.trace("Cleaning up...");
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BPBeaconBPIface.this) {
                    try {
                        BluetoothManager manager = (BluetoothManager) m_context.getSystemService(Context.BLUETOOTH_SERVICE);

                        // The system's own GATT state for the device chooses the path, because the
                        // local state can lag behind it.
                        int state = manager.getConnectionState(m_beacon.getBluetoothDevice(), BluetoothProfile.GATT);
                        BPLog.negotiatorLogger.debug("Disconnecting while GATT is in state " + toBluetoothProfile(state));
                        // With no client there is nothing to close, and the local state is left as
                        // it is.
                        if (m_gatt == null) return;
                        else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            // The link is already down, so no disconnected callback will come; the
                            // state is set and the client closed here instead.
                            if (m_state == State.DISCONNECTED) return;
                            else {
                                translateToState(State.DISCONNECTED);

                                if (m_gatt != null) {
                                    m_gatt.close();
                                    m_gatt = null;
                                }

                                return;
                            }
                        } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                            // A disconnect is already under way, so only the local state is
                            // updated and onConnectionStateChange completes the work.
                            translateToState(State.DISCONNECTING);
                            return;
                        }

                        BPLog.negotiatorLogger.trace("Disconnecting GATT...");
                        // DISCONNECTING comes first; DISCONNECTED follows when the system reports
                        // the link down in onConnectionStateChange.
                        translateToState(State.DISCONNECTING);

                        m_gatt.disconnect();
                    } catch (Exception e) {
                        BPLog.negotiatorLogger.warn("Failed to disconnect.", e);
                        // On any failure the client is dropped at once and the link counts as down.
                        if (m_gatt != null) {
                            m_gatt.close();
                            m_gatt = null;
                        }
                        translateToState(State.DISCONNECTED);
                    }
                }
            }
        });
    }

    protected BPDeviceType getDeviceType() {
        return m_beacon.getDeviceType();
    }

    /**
     * Synchronized so that callers on other threads read the current value.
     */
    public synchronized State getState() {
        return m_state;
    }

    // --------------------------------------------------------------------------------------------
    //endregion
    //region BluetoothGattCallback implementation
    // --------------------------------------------------------------------------------------------

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // The state is tested now, at callback time, while parsing and listener calls happen later
        // on the background handler.
        final UUID uuid = characteristic.getUuid();
        BPLog.negotiatorLogger.debug("onCharacteristicChanged: " + uuid);

        // During authentication only the authentication response is handled; other notifications
        // are dropped.
        if (m_state == State.AUTHENTICATING) {
            executeBackground(new Runnable() {
                @Override
                public void run() {
                    if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_AUTHENTICATION_RESPONSE_CHAR.uuid)) {
                        try {
                            byte ack = extractByte(characteristic);
                            // Any byte other than ACK, NACK included, counts as a refusal.
                            if (ack != ACK) {
                                notifyAuthenticationFailed();
                                return;
                            }

                            timestampAuthenticated = System.currentTimeMillis();
                            double duration = (timestampAuthenticated - timestampRegistered) / 1000.0;
                            BPLog.negotiatorLogger.trace("AUTHENTICATED!!! => " + duration + "s.");

                            // A configuration flag can skip the host status check even when the
                            // beacon supports it; with no configuration at all, the check runs.
                            boolean skipStatus = false;
                            if (BPAccessController.getInstance().getConfiguration() != null)
                                skipStatus = BPAccessController.getInstance().getConfiguration().skipHostStatusCheckDuringConnection;

                            if (m_beacon.isHostStatusSupported() && !skipStatus) {
                                boolean success = requestReadHostStatus();
                                if (!success) {
                                    BPLog.negotiatorLogger.info("Failed to read host status.");
                                    // The read's result is handled by onCharacteristicRead while
                                    // the state is still AUTHENTICATING.
                                    notifyConnectionFailed();
                                }
                            } else {
                                // If host status is not implemented, we signal CONNECTED right after Authentication response
                                synchronized (BPBeaconBPIface.this) {
                                    // Checked again under the lock, because a failure or a
                                    // disconnect may have changed the state after the notification
                                    // arrived.
                                    if (m_state == State.AUTHENTICATING) translateToState(State.CONNECTED);
                                }
                            }
                        } catch (Exception e) {
                            BPLog.negotiatorLogger.info("Failed to parse authentication response.");
                            notifyAuthenticationFailed();
                        }
                    }
                }
            });

        } else if (m_state == State.CONNECTED) {
            // Once connected, three notifications are handled and any other UUID is ignored.
            final BPBeaconBPIface iFace = this;

            executeBackground(new Runnable() {
                @Override
                public void run() {
                    if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_HOST_STATUS_CHAR.uuid)) {
                        try {
                            byte status = extractByte(characteristic);
                            // A non-ACK host status ends the session as out of service; an ACK
                            // changes nothing.
                            if (status != ACK) {
                                notifyOutOfSrvice();
                                return;
                            }
                        } catch (Exception e) {
                            BPLog.negotiatorLogger.error("Error parsing host status.", e);
                            notifyOutOfSrvice();
                            return;
                        }
                    } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_TITLE_DATA_CHAR.uuid)) {
                        // If the read cannot start, the listener receives a null title flagged as
                        // failed.
                        if (!requestReadTitleData()) {
                            m_listener.onTitleDataNotified(iFace, null, true);
                            return;
                        }
                    } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_TOGGLE_TICKET_CHAR.uuid)) {
                        try {
                            byte toggle = extractByte(characteristic);
                            // The first byte is passed on unchanged; null or empty data reports 0
                            // with didFail set.
                            m_listener.onTitleToggleNotified(iFace, toggle, false);
                            return;
                        } catch (Exception e) {
                            m_listener.onTitleToggleNotified(iFace, (byte) 0x00, true);
                            return;
                        }
                    }
                }
            });
        }
    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        // Used only for the title data result; the key and host status reads are judged by their
        // bytes alone.
        final boolean failed = status != BluetoothGatt.GATT_SUCCESS;
        final UUID uuid = characteristic.getUuid();

        BPLog.negotiatorLogger.trace("onCharacteristicRead: " + uuid + ".");

        // In AUTHENTICATING only the key and host status reads are handled; other reads in this
        // state are ignored.
        if (m_state == State.AUTHENTICATING) {
            executeBackground(new Runnable() {
                @Override
                public void run() {
                    if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_AUTHENTICATION_PUBLIC_KEY_CHAR.uuid)) {
                        byte[] bytes = characteristic.getValue();
                        BPAuthenticationPasswordGenerator generator = BPAccessController.getInstance().getAuthenticationPasswordGenerator();

                        if (generator != null) {
                            try {
                                // The salt is the first six bytes of the value. copyOfRange pads
                                // with zeros when fewer arrive, so a 4-byte value gives those 4
                                // bytes plus two zeros, while a null value throws and ends in an
                                // authentication failure.
                                byte[] salt = Arrays.copyOfRange(bytes, 0, 6);
                                BPLog.negotiatorLogger.debug("Parsing public key from: " + BPUtils.bytesToHex(salt));

                                byte[] password = generator.generatePassword(salt);

                                // Once the write starts, this step is done. The beacon's verdict
                                // comes as a notification on the authentication response
                                // characteristic, because onCharacteristicWrite ignores write
                                // results outside CONNECTED.
                                if (requestWriteAuthentication(password))
                                    return;
                            } catch (Exception e) {
                                BPLog.negotiatorLogger.error("Error generating password.", e);
                            }
                        }

                        // Reached when no generator is configured, password generation throws, or
                        // the write cannot start.
                        notifyAuthenticationFailed();
                        return;
                    } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_HOST_STATUS_CHAR.uuid)) {
                        try {
                            byte stat = extractByte(characteristic);

                            if (stat != ACK) {
                                notifyOutOfSrvice();
                                return;
                            }
                        } catch (Exception e) {
                            BPLog.negotiatorLogger.error("Error parsing host status.", e);
                            notifyOutOfSrvice();
                            return;
                        }

                        // An ACK completes authentication. The state is checked again under the
                        // lock, since it may have changed while this task waited.
                        synchronized (BPBeaconBPIface.this) {
                            if (m_state == State.AUTHENTICATING) translateToState(State.CONNECTED);
                        }
                        return;
                    }
                }
            });
        }

        // Title data and power reads are handled only while connected; other UUIDs are ignored.
        if (m_state == State.CONNECTED) {
            final BPBeaconBPIface iFace = this;

            executeBackground(new Runnable() {
                @Override
                public void run() {
                    if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_TITLE_DATA_CHAR.uuid)) {
                        byte[] bytes = characteristic.getValue();
                        BPLog.negotiatorLogger.debug("Parsing title from: " + BPUtils.bytesToHex(bytes));

                        BPTitle title = null;
                        try {
                            // A parse error leaves title null, which is reported as a failure even
                            // if the read itself succeeded.
                            title = new BPTitle(bytes, m_beacon);
                        } catch (Exception e) {
                            BPLog.negotiatorLogger.debug("Error parsing title: " + e.getLocalizedMessage(), e);
                        }

                        // didFail is set when the GATT status was not success or no title could be
                        // built.
                        m_listener.onTitleDataNotified(iFace, title, failed || title == null);
                    } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_ADV_POWER_CHAR.uuid)) {
                        byte[] bytes = characteristic.getValue();

                        // The power value must be exactly one byte; anything else reports 0 with
                        // didFail set.
                        if (bytes == null || bytes.length < 1 || bytes.length > 1) {
                            BPLog.negotiatorLogger.warn("Invalid power received: " + BPUtils.bytesToHex(bytes));
                            m_listener.onPtxPowerRead(iFace, (byte) 0x00, true);
                            return;
                        }

                        m_listener.onPtxPowerRead(iFace, bytes[0], false);
                    }
                }
            });
        }
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        // Write results are forwarded only while CONNECTED, so the completion of the
        // authentication write is dropped here.
        if (m_state != State.CONNECTED) {
            return;
        }

        final UUID uuid = characteristic.getUuid();
        BPLog.negotiatorLogger.trace("onCharacteristicWrite: " + uuid + ".");

        // Failed writes are still forwarded, with didFail set, so each of the four handled
        // characteristics gets an answer either way.
        final boolean failed = status != BluetoothGatt.GATT_SUCCESS;
        if (failed) {
            BPLog.negotiatorLogger.warn("Failed writing " + uuid + ". Status is: " + status + ".");
        }

        final BPBeaconBPIface iFace = this;

        executeBackground(new Runnable() {
            @Override
            public void run() {
                if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_REQUEST_ACCESS_CHAR.uuid)) {
                    m_listener.onAccessRequestWritten(iFace, failed);
                    return;
                } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_TICKET_PROCESSED_CHAR.uuid)) {
                    m_listener.onTitleProcessedWritten(iFace, failed);
                    return;
                } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_TITLE_DATA_CHAR.uuid)) {
                    m_listener.onTitleDataWritten(iFace, failed);
                } else if (uuid.equals(BPBeaconBP.AttributeUuid.UUID_TAS_ADV_POWER_CHAR.uuid)) {
                    m_listener.onPtxPowerWritten(iFace, failed);
                }
            }
        });
    }

    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BPLog.negotiatorLogger.info("onConnectionStateChange: " + toBluetoothProfile(newState));
        BPLog.negotiatorLogger.info("onConnectionStateChange: status = " + status + ", newState = " + newState + ".");
        // A failed status ends the attempt only while CONNECTING. In other states the new state is
        // still processed below, so a link lost with an error while CONNECTED still leads to
        // DISCONNECTED.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BPLog.negotiatorLogger.debug("GATT operation failed in state " + m_state + ".");
            if (m_state == State.CONNECTING) {
                BPLog.negotiatorLogger.debug("Aborting...");
                notifyConnectionFailed();
                return;
            }
        }

        // Repeated reports are dropped by comparing against the mapped local state, for example
        // AUTHENTICATING or CONNECTED against STATE_CONNECTED, or CONNECTING against
        // STATE_CONNECTING.
        if (BPBeaconBPIface.State.toBluetoothState(m_state) == newState) {
            return;
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            timestampConnected = System.currentTimeMillis();
            // Timing feeds the logs only; a start at 1000 ms and a connection at 2500 ms log 1.5
            // s.
            double duration = (timestampConnected - timestampStartConnection) / 1000.0;
            BPLog.negotiatorLogger.trace("CONNECTED!!! => " + duration + "s.");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            double duration = (System.currentTimeMillis() - timestampAuthenticated) / 1000.0;
            BPLog.negotiatorLogger.trace("DISCONNECTED!!! => " + duration + "s.");

            // Each figure is the gap in seconds between two milestones. Without authentication,
            // timestampAuthenticated equals timestampRegistered, so the fourth figure is 0.
            double toConnected = (timestampConnected - timestampStartConnection) / 1000.0;
            double toDiscovered = (timestampDiscovered - timestampConnected) / 1000.0;
            double toRegistered = (timestampRegistered - timestampDiscovered) / 1000.0;
            double toAuthenticated = (timestampAuthenticated - timestampRegistered) / 1000.0;
            double toDisconnected = (System.currentTimeMillis() - timestampAuthenticated) / 1000.0;

            BPLog.negotiatorLogger.trace("RESULTS!!! => ; " +
                    toConnected + "; " +
                    toDiscovered + "; " +
                    toRegistered + "; " +
                    toAuthenticated + "; " +
                    toDisconnected + ";");
        }

        // s starts as the current state; each case below either returns or picks the state to move
        // to.
        State s = m_state;

        switch (newState) {
            // When the link comes up, the state stays CONNECTING until registration finishes, and
            // only service discovery is started.
            case BluetoothProfile.STATE_CONNECTED:
                if (m_state == State.AUTHENTICATING) {
                    return;
                }

                if (m_state == State.CONNECTED) {
                    return;
                }

                // Discover Services is an async execution.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If discovery cannot start, the link is dropped, and the DISCONNECTED
                        // callback that follows updates the state.
                        if (!m_gatt.discoverServices()) {
                            BPLog.negotiatorLogger.warn("Failed to call discover services");
                            m_gatt.disconnect();
                        }
                    }
                });

                return;
            case BluetoothProfile.STATE_DISCONNECTED:
                if (m_state == State.DISCONNECTED) return;
                // The client is closed here, so the close check inside translateToState finds
                // nothing left to close.
                s = State.DISCONNECTED;
                if (m_gatt != null) {
                    m_gatt.close();
                    m_gatt = null;
                }
                break;
            case BluetoothProfile.STATE_CONNECTING:
                if (m_state == State.CONNECTING) return;
                s = State.CONNECTING;
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                // A disconnecting report that arrives after DISCONNECTED is ignored, so the state
                // never moves back.
                if (m_state == State.DISCONNECTING || m_state == State.DISCONNECTED) return;
                s = State.DISCONNECTING;
                break;
            // Any other value leaves s unchanged, which translateToState treats as no change.
            default:
        }

        translateToState(s);
    }

    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // A failed registration aborts the whole setup.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BPLog.negotiatorLogger.warn("Failed to write " + descriptor.getUuid() + ": " + status + ".");
            notifyConnectionFailed();
            return;
        }

        BPLog.negotiatorLogger.trace("Registered for notifications for " + descriptor.getCharacteristic().getUuid());

        // Each finished registration starts the next one, so only one descriptor write is pending
        // at a time. The order is authentication response, host status if supported, title data,
        // title toggle, then title processed, and without authentication the chain begins at title
        // data.
        if (isEqual(descriptor.getCharacteristic(), m_beacon.getAuthenticationResponseChar())) {
            if (m_beacon.isHostStatusSupported()) {
                if (!requestNotification(m_beacon.getHostStatusChar())) {
                    BPLog.negotiatorLogger.error("Can't request notification.");
                    notifyConnectionFailed();
                    return;
                }
            } else {
                if (!requestNotification(m_beacon.getTitleDataChar())) {
                    BPLog.negotiatorLogger.error("Can't request notification.");
                    notifyConnectionFailed();
                    return;
                }
            }
        } else if (isEqual(descriptor.getCharacteristic(), m_beacon.getHostStatusChar())) {
            if (!requestNotification(m_beacon.getTitleDataChar())) {
                BPLog.negotiatorLogger.error("Can't request notification.");
                notifyConnectionFailed();
                return;
            }
        } else if (isEqual(descriptor.getCharacteristic(), m_beacon.getTitleDataChar())) {
            if (!requestNotification(m_beacon.getTitleToggleChar())) {
                BPLog.negotiatorLogger.error("Can't request notification.");
                notifyConnectionFailed();
                return;
            }
        } else if (isEqual(descriptor.getCharacteristic(), m_beacon.getTitleToggleChar())) {
            if (!requestNotification(m_beacon.getTitleProcessedChar())) {
                BPLog.negotiatorLogger.error("Can't request notification.");
                notifyConnectionFailed();
                return;
            }
        } else if (isEqual(descriptor.getCharacteristic(), m_beacon.getTitleProcessedChar())) {
            if (REQUEST_LARGER_MTU) {
                requestMtu();
                return;
            }

            // Both timestamps get the same value, so a beacon without authentication logs a zero
            // authentication time.
            timestampAuthenticated = timestampRegistered = System.currentTimeMillis();
            double duration = (timestampRegistered - timestampDiscovered) / 1000.0;
            BPLog.negotiatorLogger.trace("REGISTERED!!! => " + duration + "s.");

            if (m_beacon.isAuthenticationSupported()) {
                // Must be set before the key read, because requestReadPublicKey refuses in any
                // other state.
                translateToState(State.AUTHENTICATING);

                if (!requestReadPublicKey()) {
                    BPLog.negotiatorLogger.error("Error reading public key.");
                    notifyConnectionFailed();
                }
            } else {
                translateToState(State.CONNECTED);
            }
        }
    }

    @Override
    public synchronized void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // A rejected request or an MTU under 22 aborts; any granted size from 22 up leads to
        // CONNECTED.
        if (status != BluetoothGatt.GATT_SUCCESS || mtu < 22) {
            BPLog.negotiatorLogger.warn("Failed to set proper MTU size.");
            notifyConnectionFailed();
            return;
        }

        BPLog.negotiatorLogger.trace("MTU successfully changed to " + mtu + ".");
        translateToState(State.CONNECTED);
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BPLog.mainLogger.debug("onServicesDiscovered()");

        if (status != BluetoothGatt.GATT_SUCCESS) {
            BPLog.negotiatorLogger.warn("Failed to get services: " + status + ".");
            notifyConnectionFailed();
            return;
        }

        // The time from link up to discovery is logged; for example, 2500 ms and then 3100 ms give
        // 0.6 s.
        timestampDiscovered = System.currentTimeMillis();
        double duration = (timestampDiscovered - timestampConnected) / 1000.0;
        BPLog.negotiatorLogger.trace("DISCOVERED!!! => " + duration + "s.");

        // The beacon takes the discovered services and supplies the characteristics used from here
        // on; false ends the attempt.
        if (!m_beacon.setServices(gatt.getServices())) {
            notifyConnectionFailed();
            return;
        }

        BPLog.negotiatorLogger.trace("Services discovered. Setting notifications...");

        // Registration starts with the authentication response when authentication is supported,
        // otherwise with title data, and onDescriptorWrite carries the chain on.
        if (m_beacon.isAuthenticationSupported()) {
            if (!requestNotification(m_beacon.getAuthenticationResponseChar())) {
                BPLog.negotiatorLogger.error("Can't request notification.");
                notifyConnectionFailed();
            }
        } else {
            if (!requestNotification(m_beacon.getTitleDataChar())) {
                BPLog.negotiatorLogger.error("Can't request notification.");
                notifyConnectionFailed();
            }
        }
    }

    /**
     * Starts reading the power characteristic, whose value reaches the listener through
     * onPtxPowerRead. False means no read started: the characteristic is missing, the state is not
     * CONNECTED, or the read property is absent.
     */
    public synchronized boolean requestReadPtxPower() {
        BluetoothGattCharacteristic power = m_beacon.getAdvPowerChar();

        if (power == null) {
            BPLog.negotiatorLogger.warn("Cannot find the ptx_power characteristic");
            return false;
        }

        if (!confirmConnectionReady()) {
            return false;
        }

        if (!confirmProp(power.getProperties(), BluetoothGattCharacteristic.PROPERTY_READ)) {
            return false;
        }

        BPLog.negotiatorLogger.trace("Requesting to read ptx_power...");
        return m_gatt.readCharacteristic(power);
    }

    /**
     * Sends the access type code as byte 0, followed by the credential bytes if there are any. For
     * example, 4 credential bytes give a 5-byte value, and null credentials or a null toBytes()
     * send the code alone; completion reaches onAccessRequestWritten.
     */
    public synchronized boolean requestWriteAccessRequest(BPAccessType type, BPCredentials credentials) {
        BluetoothGattCharacteristic req = m_beacon.getAccessReqChar();
        if (req == null) {
            BPLog.negotiatorLogger.warn("Cannot find title req characteristic.");
            return false;
        }

        if (!confirmConnectionReady()) {
            return false;
        }

        if (!confirmProp(req.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE)) {
            BPLog.negotiatorLogger.warn("Wrong props for req title characteristic.");
            return false;
        }

        // WRITE_TYPE_DEFAULT asks for a write with response, so the result comes back through
        // onCharacteristicWrite.
        req.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        byte[] bytes;

        byte[] credentialsBytes = credentials == null ? null : credentials.toBytes();
        if (credentialsBytes != null) {
            bytes = new byte[credentialsBytes.length + 1];
            System.arraycopy(credentialsBytes, 0, bytes, 1, credentialsBytes.length);
        } else {
            bytes = new byte[1];
        }

        bytes[0] = type.getCode();

        BPLog.negotiatorLogger.trace("Requesting to write access request...");
        BPLog.negotiatorLogger.debug("Sending: " + BPUtils.bytesToHex(bytes));

        if (!req.setValue(bytes)) {
            return false;
        }

        return m_gatt.writeCharacteristic(req);
    }

    /**
     * Sends the generated password unchanged and works only during AUTHENTICATING; the outcome
     * arrives as a notification on the authentication response characteristic.
     */
    public synchronized boolean requestWriteAuthentication(byte[] password) {
        if (password == null)
            return false;

        BluetoothGattCharacteristic req = m_beacon.getAuthenticationRequestChar();
        if (req == null) {
            BPLog.negotiatorLogger.warn("Cannot find title req characteristic.");
            return false;
        }

        if (m_gatt == null || m_state != State.AUTHENTICATING) {
            return false;
        }

        if (!confirmProp(req.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE)) {
            BPLog.negotiatorLogger.warn("Wrong props for req title characteristic.");
            return false;
        }

        req.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        BPLog.negotiatorLogger.trace("Requesting AUTHENTICATION...");
        BPLog.negotiatorLogger.debug("Sending: " + BPUtils.bytesToHex(password));

        if (!req.setValue(password)) {
            return false;
        }

        return m_gatt.writeCharacteristic(req);
    }

    /**
     * Writes the power as a single byte, with completion reaching onPtxPowerWritten. Unlike the
     * access, authentication and title-processed writes, the characteristic's current write type
     * is kept.
     */
    public synchronized boolean requestWritePtxPower(byte power) {
        BluetoothGattCharacteristic powerChar = m_beacon.getAdvPowerChar();

        if (powerChar == null) {
            BPLog.negotiatorLogger.warn("Cannot find ptx_power characteristic");
            return false;
        }

        if (!confirmConnectionReady()) {
            return false;
        }

        if (!confirmProp(powerChar.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE)) {
            return false;
        }

        BPLog.negotiatorLogger.trace("Requesting to write ptx_power...");
        if (!powerChar.setValue(new byte[]{power})) {
            return false;
        }

        return m_gatt.writeCharacteristic(powerChar);
    }

    /**
     * Writes the title's bytes, with completion reaching onTitleDataWritten; the write type is not
     * set here, so the characteristic's current one applies.
     */
    public synchronized boolean requestWriteTitleData(BPTitle title) {
        if (title == null)
            return false;

        BluetoothGattCharacteristic req = m_beacon.getTitleDataChar();
        if (req == null) {
            BPLog.negotiatorLogger.warn("Cannot find title req characteristic.");
            return false;
        }

        if (!confirmConnectionReady()) {
            return false;
        }

        if (!confirmProp(req.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE)) {
            BPLog.negotiatorLogger.warn("Wrong props for req title characteristic.");
            return false;
        }

        byte[] data = title.getData();

        BPLog.negotiatorLogger.trace("Requesting to write title data...");
        BPLog.negotiatorLogger.debug("Sending: " + BPUtils.bytesToHex(data));

        if (!req.setValue(data)) {
            return false;
        }

        return m_gatt.writeCharacteristic(req);
    }

    /**
     * Writes a single byte, ACK for success and NACK otherwise; completion reaches
     * onTitleProcessedWritten.
     */
    public synchronized boolean requestWriteTitleProcessed(boolean isSuccess) {
        BluetoothGattCharacteristic req = m_beacon.getTitleProcessedChar();
        if (req == null) {
            BPLog.negotiatorLogger.warn("Cannot find title processed characteristic.");
            return false;
        }

        if (!confirmConnectionReady()) {
            return false;
        }

        if (!confirmProp(req.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE)) {
            return false;
        }

        req.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        byte[] data = new byte[1];
        data[0] = isSuccess ? ACK : NACK;

        BPLog.negotiatorLogger.trace("Requesting to write title processed...");

        if (!req.setValue(data)) {
            return false;
        }

        return m_gatt.writeCharacteristic(req);
    }

    // --------------------------------------------------------------------------------------------
    //endregion
    //region Types
    // --------------------------------------------------------------------------------------------

    public enum State {
        /**
         * Covers the time from connect() through discovery and notification registration, so the
         * link can already be up in this state.
         */
        CONNECTING,
        /**
         * The link is up and registration is done, pending the key read, the password write and an
         * ACK response, plus the host status read where used.
         */
        AUTHENTICATING,
        /**
         * The state that confirmConnectionReady requires before any post-connection read or write.
         */
        CONNECTED,
        DISCONNECTING,
        /**
         * Initial state; translateToState closes the client when it finds this state still
         * current.
         */
        DISCONNECTED;

        /**
         * Maps a local state to the BluetoothProfile value that onConnectionStateChange compares
         * with incoming reports to drop repeats.
         */
        public static int toBluetoothState(State state) {
            switch (state) {
                // The link is up while authenticating.
                case AUTHENTICATING:
                case CONNECTED:
                    return BluetoothProfile.STATE_CONNECTED;
                case CONNECTING:
                    return BluetoothProfile.STATE_CONNECTING;
                case DISCONNECTED:
                    return BluetoothProfile.STATE_DISCONNECTED;
                case DISCONNECTING:
                    return BluetoothProfile.STATE_DISCONNECTING;
            }

            return BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    // --------------------------------------------------------------------------------------------
    //endregion
    //region Listener
    // --------------------------------------------------------------------------------------------

    public interface BPBeaconBPIfaceListener {
        /**
         * Called after the access request write completes while CONNECTED; didFail is true when
         * the GATT status was not success.
         */
        void onAccessRequestWritten(BPBeaconBPIface beaconIface, boolean didFail);

        /**
         * Called on the background handler when the response is not ACK, cannot be parsed, or the
         * password cannot be produced or sent; a disconnect follows.
         */
        void onAuthenticationFailed(BPBeaconBPIface beaconIface);

        /**
         * Called for any failed setup step; a disconnect follows.
         */
        void onConnectionFailed(BPBeaconBPIface beaconIface);

        /**
         * Called when the host status is not ACK or cannot be read; a disconnect follows.
         */
        void onOutOfService(BPBeaconBPIface beaconIface);

        /**
         * power is the single byte read, or 0 with didFail set when the value is not exactly one
         * byte.
         */
        void onPtxPowerRead(BPBeaconBPIface beaconIface, byte power, boolean didFail);

        /**
         * Called after the power write completes while CONNECTED, with didFail taken from the GATT
         * status.
         */
        void onPtxPowerWritten(BPBeaconBPIface beaconIface, boolean didFail);

        /**
         * Called once for each real change, on the background handler; by the time it runs, the
         * current state may already have moved on.
         */
        void onStateChanged(BPBeaconBPIface beaconIface, State state);

        /**
         * title is null with didFail set when the read could not start or the bytes did not parse.
         */
        void onTitleDataNotified(BPBeaconBPIface beaconIface, BPTitle title, boolean didFail);

        /**
         * Called after the title data write completes while CONNECTED, with didFail taken from the
         * GATT status.
         */
        void onTitleDataWritten(BPBeaconBPIface beaconIface, boolean didFail);

        /**
         * Called after the title-processed write completes while CONNECTED, with didFail taken
         * from the GATT status.
         */
        void onTitleProcessedWritten(BPBeaconBPIface beaconIface, boolean didFail);

        /**
         * toggle is the first notified byte, or 0 with didFail set when no byte arrived.
         */
        void onTitleToggleNotified(BPBeaconBPIface beaconIface, byte toggle, boolean didFail);
    }

    // --------------------------------------------------------------------------------------------
    //endregion
}
