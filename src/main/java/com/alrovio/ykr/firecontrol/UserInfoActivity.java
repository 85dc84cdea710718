/*
 * Hosts the React Native component registered as "userInfo" and publishes the id of the user it
 * shows through a static field. start() passes the id as the "userId" extra, onCreate copies it
 * into the field, and onDestroy sets it back to 0.
 */
package com.alrovio.ykr.firecontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class UserInfoActivity extends ReactActivity {

    /**
     * The user this screen shows, read by JS through getActivityParams while the screen exists; 0
     * otherwise.
     */
    public static long userId;

    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, the same value the field holds when no screen exists.
        userId = getIntent().getLongExtra("userId", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        userId = 0;
    }

    @Override
    protected String getMainComponentName() {
        return "userInfo";
    }
}
