/*
 * Stand-in for React Native's ReactInstanceManager: one ReactApplicationContext with the native
 * modules of the packages; activity results go to the context's ActivityEventListeners.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {

    private final ReactApplicationContext mReactContext;
    private String mMainComponentName;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mReactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            mReactContext.getNativeModules().addAll(reactPackage.createNativeModules(mReactContext));
        }
    }

    void startReactApplication(Activity activity, String mainComponentName) {
        mReactContext.setCurrentActivity(activity);
        mMainComponentName = mainComponentName;
    }

    /** The component the JS side runs. */
    public String getMainComponentName() {
        return mMainComponentName;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
}
