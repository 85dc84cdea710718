/*
 * Process-wide setup for the app. It provides the React Native host with its native packages and
 * bundled JS, and exposes a helper that reads the saved login user. onCreate installs the crash
 * handler first, then initialises native loading, the database, and the Retrofit HTTP stack with
 * its global parameters. After that it starts, in order, the video monitoring SDKs, the Easemob IM
 * client, Aliyun push with the MiPush and Huawei registrations, and the Aliyun video player.
 */
package com.alrovio.ykr.firecontrol;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.airship.customwebview.CustomWebViewPackage;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alivc.player.AliVcMediaPlayer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.talk.TalkClientSDK;
import com.hikvision.sdk.VMSNetSDK;
import com.horcrux.svg.SvgPackage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.quanovex.devframework.common.utils.PackageUtils;
import com.quanovex.devframework.common.utils.PreferencesUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.retrofit.RetrofitBeanFactory;
import com.quanovex.devframework.httpclient.retrofit.adapter.RxJavaCallAdapterFactory;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.rssignaturecapture.RSSignatureCapturePackage;
import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.http.ApiHttpGlobalHttpParams;
import com.alrovio.ykr.firecontrol.module.NativePackage;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.alrovio.ykr.firecontrol.utils.Field;
import com.alrovio.ykr.firecontrol.utils.HuaWeiRegister;
import com.alrovio.ykr.firecontrol.utils.KqwException;
import com.alrovio.ykr.firecontrol.utils.Utils;
import com.alrovio.ykr.firecontrol.view.activity.im.listener.ConnectionListener;
import com.alrovio.ykr.firecontrol.view.activity.im.listener.MessageListener;
import com.alrovio.ykr.firecontrol.view.activity.im.provider.UserProfileProvider;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.HMSPushHelper;
import com.zmxv.RNSound.RNSoundPackage;

import java.util.Arrays;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    private static final String TAG = "Application" ;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native loads JS from the bundled asset named
            // below, not from a dev server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package registers its native modules and views with the React Native bridge. A
            // module used from JS must be in this list.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new CustomWebViewPackage(),
                    new RSSignatureCapturePackage(),
                    new SvgPackage(),
                    new PickerPackage(),
                    new NativePackage(),
                    new RCTCameraPackage(),
                    new ReactNativeAudioPackage(),
                    new RNSoundPackage(),
                    new VectorIconsPackage(),
                    new RNDeviceInfo()
            );
        }

        @Override
        protected String getBundleAssetName() {
            return "index.android.bundle";
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    /**
     * Returns null when no login JSON is stored or it is blank. Otherwise it returns a User parsed
     * from that JSON with Gson.
     */
    public static User getUserInfo(Context context){
        String userInfo = PreferencesUtils.getString(context,Field.loginUserInfo);
        if(StringUtils.isNotBlank(userInfo)){
            return GsonUtils.parseJson(userInfo,User.class);
        }
        else{
            return null ;
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before any other initialisation, so a crash in the SDK setup below also
        // reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(KqwException.getInstance(this));
        // Must run before React Native loads its native libraries.
        SoLoader.init(this, /* native exopackage */ false);
        FlowManager.init(new FlowConfig.Builder(this).build());
        // setLogLevel is called twice, and the second call, NONE, is the level that stays in
        // effect. The global parameter creator includes the app's package info.
        RetrofitBeanFactory.getInstance().setCallAdapterFactory(new RxJavaCallAdapterFactory()).setLogLevel(HttpLoggingInterceptor.Level.BODY)
                .setLogLevel(HttpLoggingInterceptor.Level.NONE)
                .addGlobalParamCreator("GlobalHttpParams",new ApiHttpGlobalHttpParams(this).setPackageInfo(PackageUtils.getPackageInfo(this)));
        // Runs after the Retrofit factory above is configured.
        ApiHttpFactory.create(this);

        videoMonitorInit();
        initIm();
        initAliPush();
        initAliLive();
    }

    private void initIm(){
        EMOptions options = new EMOptions();
        // 设置mi推送参数
        options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 自动登录
        options.setAutoLogin(true);
        // 设置当前app推送启动，则使用当前应用推送,关闭EM推送使用FCM;
        options.setUseFCM(!HMSPushHelper.getInstance().isUseHMSPush());
        // 初始化
        EaseUI.getInstance().init(this, options);

        //注册一个监听连接状态的listener
        EMClient.getInstance().addConnectionListener(new ConnectionListener(this));
        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(new MessageListener(this));

        EaseUI.getInstance().setUserProfileProvider(new UserProfileProvider(this));

        // Groups and conversations are loaded from local storage only when a saved login exists,
        // which matches the auto-login setting above.
        if(StringUtils.isNotBlank(PreferencesUtils.getString(this,Field.loginUserInfo))){
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
        }
    }

    //视频监控
    private void videoMonitorInit(){
        //海康威视
        if(Utils.isSimulator()){
            // On an emulator it shows a toast and returns, so none of the video SDKs below is
            // initialised there.
            Toast.makeText(this,"模拟器不初始化视频监控",Toast.LENGTH_SHORT).show();
            return ;
        }
        MCRSDK.init();
        RtspClient.initLib();
        MCRSDK.setPrint(1, null);
        TalkClientSDK.initLib();

        //海康威视视频监控
        com.hikvision.sdk.VMSNetSDK.init(this);
    }

    private void initAliPush(){
        PushServiceFactory.init(this);
        // Both outcomes are only logged at info level. A failed registration does not stop the
        // rest of startup.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init aliyun push cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i(TAG, "init aliyun push cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        MiPushRegister.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);
    }

    private void initAliLive(){
        AliVcMediaPlayer.init(this);
    }
}
