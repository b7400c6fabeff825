/*
 * Holds shared constants, a single mutable list of beacon inspectors filled once when the class
 * loads, the shared beacon provider and the access controller class. It also keeps a persisted
 * payment key. getPaymentKey reads a stored MAC string from private shared preferences. On the
 * first call it generates one and commits it, so later calls return the same value.
 */
package com.bririno.bluepass.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririno.bluepass.ble.BleAccessController;
import com.bririno.bluepass.ble.inspect.BeaconClassifier;
import com.bririno.bluepass.ble.inspect.BeaconInspector;
import com.bririno.bluepass.ble.providers.BPBeaconProvider;
import com.bririno.bluepass.ble.providers.BleBeaconProvider;
import com.bririno.bluepass.utils.BPMacAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * BluePass™ static configuration
 */
public class BPStaticConf {
    public final static boolean ENABLE_REFRESH_ON_CONNECT = false;
    final public static boolean ENABLE_FILTER_PATCH = true;

    // ASCII string data encoding format
    public final static String ENCODING = "US-ASCII";

    /**
     * Name of the private preferences file and the key under which the payment MAC string is
     * stored.
     */
    private static final String PREFS_KEY = "INTERNAL";
    private static final String MAC_KEY = "MAC";

    /**
     * Inspectors used for beacon matching.
     */
    public static final List<BeaconInspector> INSPECTORS = new ArrayList<BeaconInspector>();

    static {
        INSPECTORS.add(new BeaconClassifier());
    }

    public static final BPBeaconProvider BEACON_PROVIDER = BleBeaconProvider.getInstance();

    protected static Class<? extends BPAccessController> ACCESS_CONTROLLER_CLASS = BleAccessController.class;

    public static BPMacAddress getPaymentKey(Context ctx) {
        String key;

        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        key = prefs.getString(MAC_KEY, null);
        if (key != null) {
            return BPMacAddress.valueOf(key);
        }

        // No stored key yet, so a fresh one is generated and saved before it is returned.
        BPMacAddress mac = BPMacAddress.generateMac();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MAC_KEY, mac.toString());
        // commit() writes synchronously, so the key is on disk before this method returns.
        editor.commit();

        return mac;
    }
}
