package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. Shows a plain view naming its main component in place of the JS
 * screen, and tells the React context which activity is current.
 */
public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    private ReactApplicationContext reactContext() {
        return getReactNativeHost().getReactApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getMainComponentName());
        setContentView(view);
        reactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext().onHostResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactContext().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        reactContext().onHostDestroy(this);
        super.onDestroy();
    }
}
