/*
 * React Native module that lets JS pick a file of any MIME type through the system content
 * chooser. pick() hands the intent to PickerModule.open, and resultOf turns the returned content
 * URI into a string, so a reply without a URI resolves as cancelled.
 */
package com.alrovio.ykr.firecontrol.module.picker;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * 选择文件：系统的文件选择器，data 为文件的地址
 */
public class FilePickerModule extends PickerModule {
    private static final String NAME = "QuanovexFilePicker";

    public FilePickerModule(ReactApplicationContext reactContext) {
        super(reactContext, 0x101);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void pick(Promise promise) {
        open(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), promise);
    }

    @Override
    String resultOf(Intent data) {
        Uri uri = data.getData();
        return uri == null ? null : uri.toString();
    }
}
