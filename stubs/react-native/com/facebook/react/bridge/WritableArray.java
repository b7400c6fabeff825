/*
 * Stand-in for React Native's WritableArray: a JS array built on the Java side.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray {

    private final ArrayList<Object> mValues = new ArrayList<>();

    public void pushString(String value) {
        mValues.add(value);
    }

    public void pushMap(WritableMap value) {
        mValues.add(value);
    }

    public ArrayList<Object> toArrayList() {
        return mValues;
    }
}
