/*
 * Registers this app's native modules with React Native. Each call to createNativeModules builds
 * six new module instances that share the given context. No custom view managers are exposed.
 */
package com.alrovio.ykr.firecontrol.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.alrovio.ykr.firecontrol.module.common.CommonModule;
import com.alrovio.ykr.firecontrol.module.common.ImUtilsModule;
import com.alrovio.ykr.firecontrol.module.common.LocationModule;
import com.alrovio.ykr.firecontrol.module.picker.FilePickerModule;
import com.alrovio.ykr.firecontrol.module.picker.ScanCodePickerModule;
import com.alrovio.ykr.firecontrol.module.picker.VideoPickerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 原生模块注册
 */
public class NativePackage implements ReactPackage{

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The modules are added in this order, and each gets the same context. Constructing
        // CommonModule here also resets its static context and instance fields to this context.
        List<NativeModule> nativeModules = new ArrayList();
        nativeModules.add(new FilePickerModule(reactContext));
        nativeModules.add(new VideoPickerModule(reactContext));
        nativeModules.add(new CommonModule(reactContext));

        nativeModules.add(new ImUtilsModule(reactContext));

        nativeModules.add(new LocationModule(reactContext));
        nativeModules.add(new ScanCodePickerModule(reactContext));


        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

        // An empty list means JS gets no native UI components from this package, only the modules
        // above.
        return Collections.emptyList();
    }
}
