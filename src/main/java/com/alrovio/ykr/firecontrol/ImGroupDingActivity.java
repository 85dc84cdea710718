/*
 * Hosts the React Native component "imGroupDing" and makes the group it was opened for visible
 * through a static field. start puts the group into the intent as a serializable extra, onCreate
 * copies it into the field, and onDestroy clears it, so other code sees the group only while an
 * instance is alive.
 */
package com.alrovio.ykr.firecontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;

public class ImGroupDingActivity extends ReactActivity {

    /**
     * Shared by every instance: a second instance overwrites it, and destroying either one sets it
     * back to null.
     */
    public static ImGroup group ;

    public static void start(Context context, ImGroup group){
        Intent intent = new Intent(context, ImGroupDingActivity.class);
        intent.putExtra("group",group);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        group = (ImGroup) getIntent().getSerializableExtra("group") ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        group = null ;
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to
     * schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "imGroupDing";
    }
}
