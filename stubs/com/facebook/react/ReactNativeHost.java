package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. Builds one React context with the native modules of every
 * listed package, as React Native does at start.
 */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public synchronized ReactApplicationContext getReactApplicationContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
            }
        }
        return reactContext;
    }
}
