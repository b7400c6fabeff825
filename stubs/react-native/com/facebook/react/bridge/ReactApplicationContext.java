/*
 * Stand-in for React Native's ReactApplicationContext: an Android Context (the application's)
 * whose current activity is the running ReactActivity. getJSModule hands calls on a JS module
 * interface to the JS side, which the host attaches with setJSSide.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {

    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private Activity mCurrentActivity;
    private InvocationHandler mJSSide;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        // Unlike React Native, each call builds a new proxy that forwards to whatever handler
        // setJSSide last set. Calling one of its methods before setJSSide throws
        // NullPointerException.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> mJSSide.invoke(proxy, method, args));
    }

    public void setJSSide(InvocationHandler jsSide) {
        mJSSide = jsSide;
    }

    public List<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }
}
