/*
 * React Native module that opens ScanCodeActivity and resolves the JS promise with the string that
 * activity puts in its "code" result extra. A missing extra or a non-OK result code resolves as
 * cancelled through PickerModule.
 */
package com.alrovio.ykr.firecontrol.module.picker;

import android.content.Intent;

import com.alrovio.ykr.firecontrol.view.activity.ScanCodeActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * 扫码：打开扫码界面，data 为扫到的内容
 */
public class ScanCodePickerModule extends PickerModule {
    private static final String NAME = "QuanovexScanCodePicker";

    public ScanCodePickerModule(ReactApplicationContext reactContext) {
        super(reactContext, 0x103);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void scan(Promise promise) {
        open(new Intent(getReactApplicationContext(), ScanCodeActivity.class), promise);
    }

    @Override
    String resultOf(Intent data) {
        return data.getStringExtra("code");
    }
}
