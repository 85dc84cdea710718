/*
 * Gives JavaScript a set of native actions: downloading an app update, logging in to and out of
 * the IM server, binding a push account, opening video, live, file and share screens, and reading
 * static fields that native activities hold. Most methods parse a JSON string with GsonUtils into
 * a model object, then start an activity from the current activity. Results go back through a
 * promise that is always resolved, never rejected, with a map holding an integer code (0 on
 * success) and often a msg. JS must check that code. The static reactContext, set by the
 * constructor, lets sendEvent and startLinkageSupportPage push events to JS from any class, but
 * only once a module has been constructed.
 */
package com.alrovio.ykr.firecontrol.module.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.hikvision.sdk.ui.LiveActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.alrovio.ykr.firecontrol.ImGroupDingActivity;
import com.alrovio.ykr.firecontrol.ImGroupInfoActivity;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.ShareWxActivity;
import com.alrovio.ykr.firecontrol.UserInfoActivity;
import com.alrovio.ykr.firecontrol.pojo.Attachment;
import com.alrovio.ykr.firecontrol.pojo.DhVideoInfo;
import com.alrovio.ykr.firecontrol.pojo.HkVideoInfo;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.Live;
import com.alrovio.ykr.firecontrol.pojo.ShareJson;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.alrovio.ykr.firecontrol.pojo.Video;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.utils.DownloadManagerUtil;
import com.alrovio.ykr.firecontrol.utils.ReadableMapUtils;
import com.alrovio.ykr.firecontrol.view.activity.FileDownLoadActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.HMSPushHelper;
import com.alrovio.ykr.firecontrol.view.activity.live.LivePlayActivity;
import com.alrovio.ykr.firecontrol.view.activity.live.LookLiveActivity;
import com.alrovio.ykr.firecontrol.view.activity.live.VideoPlayerActivity;
import com.alrovio.ykr.firecontrol.view.activity.video.PlayerDhVideoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用功能模块
 */
public class CommonModule extends ReactContextBaseJavaModule {
    /**
     * Used as the log tag only for the push bind and unbind callbacks; the IM login and logout
     * callbacks log under "main" instead.
     */
    private String TAG = "CommonModule";
    /**
     * JavaScript reaches this module as NativeModules.QuanovexCommon. Renaming this constant breaks
     * every JS caller.
     */
    private static final String NAME = "QuanovexCommon";
    /**
     * Overwritten by every construction, so it always refers to the most recently built module.
     */
    private static CommonModule instance;
    /**
     * Static and replaced by each constructor call, so sendEvent emits through whichever context
     * the latest module was built with. Before any construction it is null, and sendEvent's catch
     * absorbs the resulting exception.
     */
    public static ReactApplicationContext reactContext;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.instance = this;

    }

    /**
     * 发送事件到JS
     * @param eventName
     * @param params
     */
    public static void sendEvent(String eventName, Object params) {
        // Emits through the device event emitter, so JS receives it by subscribing to eventName.
        // Any failure, including a null or torn-down context, is printed and swallowed, so callers
        // get no signal that delivery failed.
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks JS to open the LinkageSupportMap page. params is sent as a JSON-encoded string, not a
     * nested map. For example, alarmId "12" and domain "d" arrive as one string holding an object
     * with those two keys, which JS listeners must parse themselves.
     */
    public static void startLinkageSupportPage(String alarmId,String domain){
        WritableMap event = Arguments.createMap();
        event.putString("page", "LinkageSupportMap");
        Map<String,String> params = new HashMap<String,String>();
        params.put("alarmId",alarmId);
        params.put("domain",domain);
        event.putString("params", GsonUtils.toJson(params));
        sendEvent("onPageStart", event);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void downLoadNewApp(String url){
        // This local shadows the static field of the same name and is used for the string
        // resources and toasts below.
        Context reactContext = getReactApplicationContext();
        try {
            // Roaming downloads are turned off, and the app name is used both as the file name and
            // as the notification title.
            DownloadManagerUtil downloadManager = new DownloadManagerUtil.Builder()
                    .setAllowedOverRoaming(false)
                    .setFileName(reactContext.getString(R.string.app_name))
                    .setFileUrl(url)
                    .setNotificationTitle(reactContext.getString(R.string.app_name))
                    .setNotificationShowText("下载中")
                    .create(reactContext.getApplicationContext());
            // The toast is shown after createDownload, so it appears only when enqueueing did not
            // throw. A DownLoadException shows its own message instead.
            downloadManager.createDownload();
            Toast.makeText(reactContext, "程序在后台下载", Toast.LENGTH_SHORT).show();
        } catch (DownloadManagerUtil.DownLoadException e) {
            Toast.makeText(reactContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other exception while building or enqueueing the download shows this
            // permission dialog. The dialog is built on the current activity.
            AlertDialog message = new AlertDialog.Builder(getCurrentActivity()).setTitle("提示").setMessage("云南智慧消防权限被您禁用,请授予云南智慧消防权限！").setPositiveButton("确定", null).create();
            message.show();
        }
    }

    @ReactMethod
    public void loginOut(Promise promise){
        // Local user data is cleared and code 0 is resolved before the IM logout and push unbind
        // start. JS therefore sees success even if those later steps fail; their outcome is only
        // logged.
        BsUtils.delLocalUser(getReactApplicationContext());
        WritableMap map = Arguments.createMap();
        map.putInt("code",0);
        promise.resolve(map);

        // Runs asynchronously after the promise has been resolved; both callbacks only log.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("main", "退出聊天服务器成功！");

            }

            @Override
            public void onError(int code, String error) {
                Log.d("main", "退出聊天服务器失败！");
            }
            @Override
            public void onProgress(int progress, String status) {}
        });

        // Unbinds the push account; on failure only the error code is logged, not the message.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG,String.format("unbind aliyun push account success:%s",response));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG,String.format("unbind aliyun push account fails:%s",errorCode));
            }
        });
    }

    @ReactMethod
    public void bindAliyunPush(ReadableMap params,Promise promise){
        final String pushAccount = ReadableMapUtils.getString(params,"pushAccount");
        // The promise waits for the push service's callback and is resolved in both cases: code 0
        // with a success message, or code -1 with a failure message.
        PushServiceFactory.getCloudPushService().bindAccount(pushAccount, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG,String.format("bind aliyun push account success:%s",pushAccount));
                WritableMap map = Arguments.createMap();
                map.putInt("code",0);
                map.putString("msg","绑定阿里云推送成功");
                promise.resolve(map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG,String.format("bind aliyun push account fails:%s",errorCode));
                WritableMap map = Arguments.createMap();
                map.putInt("code",-1);
                map.putString("msg","绑定阿里云推送失败");
                promise.resolve(map);
            }
        });
    }

    @ReactMethod
    public void checkLogin(String usersetJson,Promise promise) {
        // The user is built from usersetJson. A null result is reported as code 1000, the same
        // code as an IM login failure below, so JS can treat both as needing a fresh login.
        final User user = BsUtils.saveLoginUser(getReactApplicationContext(), usersetJson);
        if(user == null){
            WritableMap map = Arguments.createMap();
            map.putInt("code",1000);
            map.putString("msg","缺失用户信息，需要重新登录");
            promise.resolve(map);
            return;
        }

        if(EMClient.getInstance().isLoggedInBefore()){
        }

        // The promise is resolved only from this callback, so JS waits for the IM server's answer.
        EMClient.getInstance().login(user.getImUserId(), user.getImUserPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded, the push nickname is set to the user's name
                // and a push token is requested, all before JS is told of success.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().pushManager().updatePushNickname(user.getName());
                HMSPushHelper.getInstance().getHMSPushToken();
                Log.d("main", "登录聊天服务器成功！");
                WritableMap map = Arguments.createMap();
                map.putInt("code",0);
                map.putString("msg","登录聊天服务器成功");
                promise.resolve(map);
            }

            @Override
            public void onError(int code, String error) {
                Log.d("main", "登录聊天服务器失败！");
                WritableMap map = Arguments.createMap();
                // The server's code and error text are dropped here; JS only gets 1000, whereas
                // login passes them on.
                map.putInt("code",1000);
                map.putString("msg","登录聊天服务失败，需要重新登录");
                promise.resolve(map);
            }
            @Override
            public void onProgress(int progress, String status) {}
        });
    }

    /**
     * Saves the user from usersetJson, then logs in to the IM server. Unlike checkLogin, a failure
     * returns code -1: a missing user says so, an IM failure gives the server's code and message.
     */
    @ReactMethod
    public void login(String usersetJson,Promise promise){
        final User user = BsUtils.saveLoginUser(getReactApplicationContext(), usersetJson);
        if(user == null){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","缺失用户信息，需要重新登录");
            promise.resolve(map);
            return;
        }

        // The success path runs the same post-login steps in the same order as checkLogin.
        EMClient.getInstance().login(user.getImUserId(), user.getImUserPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                EMClient.getInstance().pushManager().updatePushNickname(user.getName());

                HMSPushHelper.getInstance().getHMSPushToken();

                Log.d("main", "登录聊天服务器成功！");
                WritableMap map = Arguments.createMap();
                map.putInt("code",0);
                map.putString("msg","登录聊天服务器成功");
                promise.resolve(map);
            }

            @Override
            public void onError(int code, String error) {
                Log.d("main", "登录聊天服务器失败！");
                WritableMap map = Arguments.createMap();
                map.putInt("code",-1);
                // For example, code 204 with error "x" gives msg "登录聊天服务器失败(code:204,message:x)".
                map.putString("msg",String.format("登录聊天服务器失败(code:%s,message:%s)",code,error));
                promise.resolve(map);
            }
            @Override
            public void onProgress(int progress, String status) {}
        });

    }

    @ReactMethod
    public void openVideoMonitor(String videoInfo){
        // The parsed url, userName, password, code and title are copied into extras under the same
        // keys for LiveActivity. The method has no promise, so JS gets no result back.
        final HkVideoInfo hkVideoInfo = GsonUtils.parseJson(videoInfo,HkVideoInfo.class);
        Intent intent = new Intent(getCurrentActivity(), LiveActivity.class);
        intent.putExtra("url", hkVideoInfo.getUrl());
        intent.putExtra("userName", hkVideoInfo.getUserName());
        intent.putExtra("password", hkVideoInfo.getPassword());
        intent.putExtra("code", hkVideoInfo.getCode());
        intent.putExtra("title", hkVideoInfo.getTitle());
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void liveStart(String liveStr){
        // Blank input, or JSON that parses to null, returns silently without telling JS.
        if(StringUtils.isBlank(liveStr)){
            return;
        }
        Live live = GsonUtils.parseJson(liveStr,Live.class);
        if(live == null){
            return;
        }
        Intent intent = new Intent(getCurrentActivity(),LivePlayActivity.class);
        // The whole Live object travels in the "live" extra, so Live must be a type that putExtra
        // accepts, such as Serializable or Parcelable.
        intent.putExtra("live",live);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void liveEnter(String liveStr){
        // Same checks and extra as liveStart, but opens LookLiveActivity instead of
        // LivePlayActivity.
        if(StringUtils.isBlank(liveStr)){
            return;
        }
        Live live = GsonUtils.parseJson(liveStr,Live.class);
        if(live == null){
            return;
        }
        Intent intent = new Intent(getCurrentActivity(),LookLiveActivity.class);
        intent.putExtra("live",live);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void playVideo(String videoStr,Promise promise) {
        Video video = GsonUtils.parseJson(videoStr,Video.class);
        // A video whose url is blank is rejected with code -1. The later code 0 only means the
        // activity was launched, not that playback succeeded.
        if(video == null || StringUtils.isBlank(video.getUrl())){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","无效参数");
            promise.resolve(map);
            return;
        }

        VideoPlayerActivity.start(getCurrentActivity(),video);

        WritableMap map = Arguments.createMap();
        map.putInt("code",0);
        promise.resolve(map);
    }

    @ReactMethod
    public void playDhVideo(String dhVideoInfoJson,Promise promise) {
        DhVideoInfo dhVideoInfo = GsonUtils.parseJson(dhVideoInfoJson,DhVideoInfo.class);
        // Unlike playVideo, only a null parse result is rejected; no field of DhVideoInfo is
        // checked.
        if(dhVideoInfo == null ){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","无效参数");
            promise.resolve(map);
            return;
        }

        PlayerDhVideoActivity.start(getCurrentActivity(),dhVideoInfo);

        WritableMap map = Arguments.createMap();
        map.putInt("code",0);
        promise.resolve(map);
    }

    @ReactMethod
    public void downloadFile(String fileJsonStr,Promise promise) {
        // A blank string and a null parse result both produce the same code -1 reply with the same
        // message.
        if(StringUtils.isBlank(fileJsonStr)){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","文件信息无效");
            promise.resolve(map);
            return;
        }

        Attachment attachment = GsonUtils.parseJson(fileJsonStr,Attachment.class);
        if(attachment == null){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","文件信息无效");
            promise.resolve(map);
            return;
        }

        // Code 0 is resolved right after starting the activity, so it reports only that the screen
        // was opened.
        FileDownLoadActivity.start(getCurrentActivity(), attachment);
        WritableMap map = Arguments.createMap();
        map.putInt("code",0);
        map.putString("msg","调用成功");
        promise.resolve(map);
    }


    /**
     * Reads static fields that the named activities hold, so the data reflects whatever those
     * activities last stored. Numeric ids are written with putDouble, so JS receives plain
     * numbers. An unrecognised pageCode falls through the switch and resolves an empty map.
     */
    @ReactMethod
    public void getActivityParams(String pageCode,Promise promise){
        WritableMap map = Arguments.createMap();
        switch (pageCode){
            case "userInfo":
                map.putDouble("userId",UserInfoActivity.userId);
                break;
            case "imGroupInfo":
                // The same nine group fields are copied under the same keys in both group cases.
                ImGroup group = ImGroupInfoActivity.group;
                map.putString("tribeId",group.getTribeId());
                map.putDouble("id",group.getId());
                map.putString("name",group.getName());
                map.putString("notice",group.getNotice());
                map.putString("icon",group.getIcon());
                map.putString("ownerUid",group.getOwnerUid());
                map.putDouble("ownerUserId",group.getOwnerUserId());
                map.putDouble("userId",group.getUserId());
                map.putString("userName",group.getUserName());
                break;
            case "imGroupDing":
                // Identical to the imGroupInfo case, but the group is read from
                // ImGroupDingActivity instead.
                ImGroup dingGroup = ImGroupDingActivity.group;
                map.putString("tribeId",dingGroup.getTribeId());
                map.putDouble("id",dingGroup.getId());
                map.putString("name",dingGroup.getName());
                map.putString("notice",dingGroup.getNotice());
                map.putString("icon",dingGroup.getIcon());
                map.putString("ownerUid",dingGroup.getOwnerUid());
                map.putDouble("ownerUserId",dingGroup.getOwnerUserId());
                map.putDouble("userId",dingGroup.getUserId());
                map.putString("userName",dingGroup.getUserName());
                break;
        }

        promise.resolve(map);
    }

    @ReactMethod
    public void shareWX(String shareJsonStr,Promise promise){
        ShareJson shareJson = GsonUtils.parseJson(shareJsonStr,ShareJson.class);
        WritableMap map = Arguments.createMap();

        // The result code depends only on the install check: 0 after starting ShareWxActivity, 1
        // when the package is absent.
        if (isWeixinAvailable(getCurrentActivity())){
            ShareWxActivity.start(getCurrentActivity(),shareJson);

            map.putInt("code",0);
            map.putString("msg","调用成功");
            promise.resolve(map);
        }else {
            map.putInt("code",1);
            map.putString("msg","您没有安装微信，请先安装微信");
            promise.resolve(map);
        }
    }

    /**
     * Walks every installed package and returns true at the first exact package-name match. A null
     * package list counts as not installed.
     */
    public static boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @ReactMethod
    public void showWeb(String fileJsonStr,Promise promise) {
        // Runs exactly the same steps as downloadFile, with the same validation, codes and
        // messages, and also opens FileDownLoadActivity with the parsed attachment.
        if(StringUtils.isBlank(fileJsonStr)){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","文件信息无效");
            promise.resolve(map);
            return;
        }

        Attachment attachment = GsonUtils.parseJson(fileJsonStr, Attachment.class);
        if(attachment == null){
            WritableMap map = Arguments.createMap();
            map.putInt("code",-1);
            map.putString("msg","文件信息无效");
            promise.resolve(map);
            return;
        }

        FileDownLoadActivity.start(getCurrentActivity(), attachment);
        WritableMap map = Arguments.createMap();
        map.putInt("code",0);
        map.putString("msg","调用成功");
        promise.resolve(map);

    }
}
