/*
 * Stand-in for React Native's DeviceEventManagerModule: only its JS module interface, through
 * which native modules emit device events to the JS side.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
