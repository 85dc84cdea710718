/*
 * Headless activity that shares a web page link to WeChat and then closes. onCreate registers with
 * WeChat, reads the ShareJson extra and, if WeChat is installed, starts a background thread. That
 * thread downloads the share image, builds a 150x150 thumbnail and sends a webpage message
 * request. The activity calls finish immediately, so the thread keeps working after the screen is
 * gone and relies on the api field set up by regToWx.
 */
package com.alrovio.ykr.firecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alrovio.ykr.firecontrol.pojo.ShareJson;
import com.alrovio.ykr.firecontrol.presenter.view.BasePresenterReactActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ShareWxActivity extends BasePresenterReactActivity {

    private static final int THUMB_SIZE = 150;
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * Set in onCreate before the thread starts. The runnable reads it without a null check.
     */
    ShareJson shareJson ;
    WXWebpageObject webpage;
    WXMediaMessage message ;
    SendMessageToWX.Req req ;
    Bitmap bitmap, thumbBmp;
    BroadcastReceiver wxReceiver;

    public static void start(Context context,ShareJson shareJson){
        Intent intent = new Intent(context,ShareWxActivity.class);
        intent.putExtra("shareJson",shareJson);
        context.startActivity(intent);
    }

    /**
     * Runs off the main thread because returnBitMap does blocking network I/O, which Android
     * rejects on the UI thread.
     */
    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            bitmap = returnBitMap(shareJson.getImgUrl());
            webpage = new WXWebpageObject();
            message = new WXMediaMessage(webpage);
            req = new SendMessageToWX.Req();

            webpage.webpageUrl = shareJson.getWebpageUrl();
            message.title = shareJson.getTitle();

            // If the image download failed, bitmap is null and createScaledBitmap throws. The
            // exception is swallowed and the share is sent without a thumbnail. Otherwise the
            // original is recycled once the 150x150 thumbnail exists, unless it is that thumbnail.
            try {
                thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != bitmap) bitmap.recycle();
                message.thumbData = Util.bmpToByteArray(thumbBmp, true);
            } catch (Exception e) {
            }

            // For example, type "webpage" at millis 12345 gives "webpage12345".
            req.transaction = buildTransaction("webpage");
            req.message = message;
            // The scene comes from the ShareJson, not from mTargetScene.
            req.scene = shareJson.getScene();
            api.sendReq(req);
        }
    };

    /**
     * The receiver registers the app with WeChat again whenever WeChat broadcasts its refresh
     * action, until the activity is destroyed.
     */
    private void regToWx(){
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        registerReceiver(wxReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so each request gets a distinct
        // transaction string. A null type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the share thread starts, because the runnable calls api.sendReq.
        regToWx();

        shareJson = (ShareJson) getIntent().getSerializableExtra("shareJson");

        // When WeChat is not installed, nothing is sent and the activity simply closes.
        if (isWeixinAvailable(this)) {
            new Thread(runnable).start();
        }

        // Called right after the thread starts, without waiting for it. The share completes in the
        // background.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in regToWx, which always runs in onCreate, so the receiver
        // is registered here.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }

    /**
     * Returns null for a malformed URL. If the connection or read fails, it returns whatever
     * bitmap was decoded, which may be null. Errors are only printed.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scans every installed package for the WeChat package name. It returns false when the list is
     * null or no match is found.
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
}
