package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. Hears the results of activities that React screens started.
 */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
