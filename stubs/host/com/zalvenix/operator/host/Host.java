/*
 * Stand-in for the app's JS side (the React Native screens, which need a JS engine that can't load
 * here) and for the phone's devices. It starts the app as Android does (MainApplication and
 * MainActivity from the manifest, under Robolectric), then takes one line at a time:
 *   <Module>.<method> [json args]   calls a @ReactMethod of the module the JS side knows by that
 *                                   name; a Callback parameter prints "callback [..args..]"
 *   device camera <text>            the open capture screen's camera sees a QR code of that text
 *   device back                     back is pressed on the open capture screen
 *   device bluetooth on|off         the phone's Bluetooth goes on or off (see BluetoothRadio)
 *   device beacon <mac> <rssi> <advertising hex> [power] [refuses]
 *                                   a BluePass beacon advertises near the phone, and answers GATT
 *                                   (see BeaconPeripheral)
 *   device gone <mac>               that beacon no longer advertises
 * Every event a module emits prints as "event <name> <json body>". After each line the main
 * looper runs until that line's events have come and gone quiet, or a few seconds pass.
 */
package com.zalvenix.operator.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalvenix.operator.MainActivity;
import com.zalvenix.operator.MainApplication;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Host {

    private static final long LINE_MILLIS = 3000;
    private static final long QUIET_MILLIS = 300;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final PrintStream out;
    private final Map<String, NativeModule> modules = new TreeMap<>();
    private final MainActivity activity;
    private final CameraDevice camera;
    private final BluetoothRadio bluetooth;
    private volatile long lastOutput;

    private Host(PrintStream out) throws Exception {
        this.out = out;
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // the user has granted what the app asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        bluetooth = new BluetoothRadio(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = manager.getCurrentReactContext();
        context.setJSSide((proxy, method, args) -> {
            print("event " + args[0] + " " + gson.toJson(toJson(args[1])));
            return null;
        });
        for (NativeModule module : context.getNativeModules()) {
            modules.put(module.getName(), module);
        }
        camera = new CameraDevice(activity);
        print("running " + manager.getMainComponentName() + " modules " + gson.toJson(modules.keySet()));
    }

    public static Host start(PrintStream out) throws Exception {
        return new Host(out);
    }

    /** Runs one line, then the main looper until its events have come or a few seconds pass. */
    public void run(String line) throws Exception {
        long start = System.currentTimeMillis();
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] words = line.split(" ", 3);
        if (words[0].equals("device")) {
            device(words[1], words.length > 2 ? words[2] : "");
        } else {
            call(words[0], line.substring(words[0].length()).trim());
        }
        camera.openRequested();
        settle(start);
    }

    private void device(String what, String args) throws Exception {
        switch (what) {
            case "camera": camera.see(args); break;
            case "back": camera.back(); break;
            case "bluetooth": bluetooth.power(args); break;
            case "beacon": bluetooth.beacon(args); break;
            case "gone": bluetooth.gone(args); break;
            default: print("error unknown device " + what);
        }
    }

    private void call(String target, String json) throws Exception {
        int dot = target.indexOf('.');
        NativeModule module = dot < 0 ? null : modules.get(target.substring(0, dot));
        Method method = module == null ? null : find(module, target.substring(dot + 1));
        if (method == null) {
            print("error no method " + target);
            return;
        }
        JsonArray given = json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        Type[] types = method.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0, next = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                args[i] = (Callback) values -> print("callback " + gson.toJson(toJson(values)));
            } else if (next < given.size()) {
                args[i] = gson.fromJson(given.get(next++), types[i]);
            }
        }
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            print("error " + e.getCause());
        }
    }

    private static Method find(NativeModule module, String name) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until output came since start and went quiet, or LINE_MILLIS pass; the
     * phone's clock moves on as ours does, and the beacons advertise.
     */
    void settle(long start) throws InterruptedException {
        for (long idled = start; ; ) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - idled));
            idled = now;
            bluetooth.advertise();
            boolean answered = lastOutput >= start && now - lastOutput >= QUIET_MILLIS;
            if (answered || now - start >= LINE_MILLIS) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private Object toJson(Object value) {
        if (value instanceof WritableMap) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((WritableMap) value).toHashMap().forEach((k, v) -> map.put(k, toJson(v)));
            return map;
        }
        if (value instanceof WritableArray) {
            return toJson(((WritableArray) value).toArrayList().toArray());
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(toJson(item));
            }
            return list;
        }
        return value;
    }

    synchronized void print(String text) {
        out.println(text);
        out.flush();
        lastOutput = System.currentTimeMillis();
    }
}
