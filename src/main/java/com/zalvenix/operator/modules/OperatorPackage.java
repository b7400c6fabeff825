/*
 * Hands React Native its native modules. createNativeModules builds three of them, each given the
 * same application context, in a fixed order; AppStartTest expects that same order in the module
 * list it checks.
 */
package com.zalvenix.operator.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zalvenix.operator.modules.scan.ScanModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules, as the JS side reaches them by name.
 */
public class OperatorPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and new module instances on every call, so no module object is shared between
        // calls.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new APIModule(reactContext));
        modules.add(new BluePassModule(reactContext));
        modules.add(new ScanModule(reactContext));
        return modules;
    }
}
