/*
 * Stand-in for one BluePass beacon near the phone (part of the host stand-in, see Host and
 * BluetoothRadio): its advertisement, and its GATT server as the app reaches it through
 * ShadowBluetoothDevice.connectGatt and ShadowBluetoothGatt. It offers the service
 * 6e400001-b5a3-f393-e0a9-e50e24dcca9e with access request (…0002), title data (…0004), title
 * processed (…0005), toggle (…0006), transmit power (…0021, the signed byte it holds),
 * authentication salt (…0030), request (…0031) and response (…0032), and host status (…0033, in
 * service), with a CCCD on those whose notifications the app enables. Each link gets six bytes of
 * salt of its own; the password written on …0031 must be that salt (the app's generator hands it
 * back), and the answer on …0032 is 0xFF for it and 0x00 for anything else. A device that refuses
 * answers 0x00 to every password.
 */
package com.zalvenix.operator.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

final class BeaconPeripheral {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    private final BluetoothRadio radio;
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] advertising;
    private final boolean refuses;
    private final BluetoothGattService service = new BluetoothGattService(uuid("01"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic salt;
    private final BluetoothGattCharacteristic password;
    private final BluetoothGattCharacteristic answer;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    BeaconPeripheral(BluetoothRadio radio, BluetoothDevice device, int rssi, byte[] advertising, byte power, boolean refuses) {
        this.radio = radio;
        this.device = device;
        this.rssi = rssi;
        this.advertising = advertising;
        this.refuses = refuses;
        characteristic("02", WRITE, false);
        characteristic("04", READ | WRITE | NOTIFY, true);
        characteristic("05", WRITE | NOTIFY, true);
        characteristic("06", NOTIFY, true);
        characteristic("21", READ | WRITE, false).setValue(new byte[] {power});
        salt = characteristic("30", READ, false);
        password = characteristic("31", WRITE, false);
        answer = characteristic("32", NOTIFY, true);
        characteristic("33", READ | NOTIFY, true).setValue(new byte[] {(byte) 0xFF});
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
    }

    ScanResult advertisement() {
        return new ScanResult(device, ScanRecord.parseFromBytes(advertising), rssi, SystemClock.elapsedRealtimeNanos());
    }

    /** The app called connectGatt: the link comes up a moment later, as over the air. */
    private void connecting(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.setGattCallback(new Server(shadowGatt.getGattCallback()));
        shadowGatt.addDiscoverableService(service);
        byte[] bytes = new byte[6];
        random.nextBytes(bytes);
        salt.setValue(bytes);
        air.post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    /** The device's side of each exchange, between the GATT client and the app's callback. */
    private final class Server extends BluetoothGattCallback {

        private final BluetoothGattCallback app;

        Server(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            radio.linkChanged(device, newState == BluetoothProfile.STATE_CONNECTED);
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic == password) {
                boolean right = !refuses && Arrays.equals(password.getValue(), salt.getValue());
                notify(gatt, answer, right ? (byte) 0xFF : (byte) 0x00);
            }
        }

        private void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte value) {
            if (Arrays.equals(characteristic.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                characteristic.setValue(new byte[] {value});
                air.post(() -> app.onCharacteristicChanged(gatt, characteristic, new byte[] {value}));
            }
        }
    }

    private BluetoothGattCharacteristic characteristic(String id, int properties, boolean notifies) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notifies) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    private static UUID uuid(String id) {
        return UUID.fromString("6e4000" + id + "-b5a3-f393-e0a9-e50e24dcca9e");
    }
}
