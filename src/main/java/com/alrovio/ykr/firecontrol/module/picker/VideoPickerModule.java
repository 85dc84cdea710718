/*
 * React Native module with two entry points that share one request code: pick lists videos in
 * external media storage, and record launches video capture. Both go through PickerModule.open,
 * and resultOf reports the returned content URI as a string.
 */
package com.alrovio.ykr.firecontrol.module.picker;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * 选择视频或录像，data 为视频的地址
 */
public class VideoPickerModule extends PickerModule {
    private static final String NAME = "QuanovexVideoPicker";

    public VideoPickerModule(ReactApplicationContext reactContext) {
        super(reactContext, 0x102);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void pick(Promise promise) {
        open(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), promise);
    }

    @ReactMethod
    public void record(Promise promise) {
        // No output extra is given, so the recorded video's URI is read from the returned intent's
        // data.
        open(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), promise);
    }

    @Override
    String resultOf(Intent data) {
        Uri uri = data.getData();
        return uri == null ? null : uri.toString();
    }
}
