/*
 * Stand-in for React Native's WritableMap: a JS object built on the Java side.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A concrete class here, whereas React Native declares WritableMap as an interface.
 */
public class WritableMap {

    private final HashMap<String, Object> mValues = new LinkedHashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        mValues.put(key, value);
    }

    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return mValues;
    }
}
