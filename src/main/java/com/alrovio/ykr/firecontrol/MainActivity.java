/*
 * Main React Native screen that also acts on two kinds of launch input: a push message extra and a
 * "firecontrol" scheme deep link. Both are handled the same way in onCreate and onNewIntent, each
 * through a delayed handler. On every resume it asks the presenter for a silent app version check,
 * at most once an hour. The presenter reports back through hasNewAppVersion.
 */
package com.alrovio.ykr.firecontrol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanovex.devframework.common.utils.PreferencesUtils;
import com.alrovio.ykr.firecontrol.module.common.CommonModule;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.PushMessage;
import com.alrovio.ykr.firecontrol.presenter.CommonPresenter;
import com.alrovio.ykr.firecontrol.presenter.contract.CommonPresenterContract;
import com.alrovio.ykr.firecontrol.presenter.view.BasePresenterReactActivity;
import com.alrovio.ykr.firecontrol.receiver.AliPushReceiver;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.utils.Field;
import com.alrovio.ykr.firecontrol.utils.HuaWeiRegister;


public class MainActivity extends BasePresenterReactActivity {
    /**
     * Created in onCreate. It must exist before onResume, which the activity lifecycle guarantees.
     */
    CommonPresenterContract.Presenter metaPresenter ;
    public static void start(Context context, PushMessage message){
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("message",message);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity has the activities above it
        // removed and receives the intent in onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Handles the same extras as onCreate, because a reused instance gets its later intents
        // only here.
        PushMessage message =(PushMessage) intent.getSerializableExtra("message");
        if(message != null){
            tipPushMessage(message);
        }

        Uri uri = intent.getData();
        // Query parameters missing from the link come back as null and are passed on unchanged.
        if(uri!=null && "firecontrol".equals(uri.getScheme())) {
            startLinkageSupport(uri.getQueryParameter("alarmId"),uri.getQueryParameter("domain"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metaPresenter = new CommonPresenter(this,this);
        HuaWeiRegister.connect(this);

        PushMessage message =(PushMessage) getIntent().getSerializableExtra("message");
        if(message != null){
            tipPushMessage(message);
        }

        Uri uri = getIntent().getData();
        if(uri!=null && "firecontrol".equals(uri.getScheme())) {
            startLinkageSupport(uri.getQueryParameter("alarmId"),uri.getQueryParameter("domain"));
        }
    }

    private void tipPushMessage(final PushMessage message){
        // A Handler built with no Looper binds to the calling thread's looper, here the main
        // thread, so sendToReactNative runs on the UI thread after 8000 ms. The message is
        // captured through the final parameter.
        Handler handler =  new Handler(){
            @Override
            public void handleMessage(Message msg){
                AliPushReceiver.sendToReactNative(message);
            }
        };
        handler.sendEmptyMessageDelayed(0,8000);
    }

    private void startLinkageSupport(final String alarmId,final String domain){
        // Same pattern as tipPushMessage, but it opens the linkage support page after 5000 ms with
        // the alarmId and domain from the link.
        Handler handler =  new Handler(){
            @Override
            public void handleMessage(Message msg){
                CommonModule.startLinkageSupportPage(alarmId,domain);
            }
        };
        handler.sendEmptyMessageDelayed(0,5000);
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to
     * schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "firecontrol";
    }


    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    final long CHECK_APP_TIME_INTERVAL = 60 * 60 * 1000;
    @Override
    protected void onResume() {
        super.onResume();
        checkAppVersion();
    }

    private void checkAppVersion(){
        // A missing preference reads as 0, so the first check always runs. For example, curTime
        // 5,000,000 minus 0 is greater than 3,600,000.
        long lastCheckTime = PreferencesUtils.getLong(this,Field.checkAppTime,0L);
        long curTime = System.currentTimeMillis();
        if((curTime-lastCheckTime)>CHECK_APP_TIME_INTERVAL){
            // The time is stored before the request is made, so a failed check still waits a full
            // hour before it runs again.
            PreferencesUtils.setLong(this,Field.checkAppTime,curTime);
            metaPresenter.checkAppVersionNoTip();
        }
    }

    @Override
    public void hasNewAppVersion(AppVersion appVersion) {
        BsUtils.newAppVersion(this,appVersion);
    }
}
