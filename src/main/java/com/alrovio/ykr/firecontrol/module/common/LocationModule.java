/*
 * Streams device positions from AMap to JS. The client is built and configured in the constructor,
 * and start and stop switch it on and off and record the flag that isStart reports. Each
 * onLocationChanged callback becomes one onLocation event carrying a code: 0 with a data map, the
 * SDK error code and text, or -1 when no location arrives.
 */
package com.alrovio.ykr.firecontrol.module.common;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Bridge module exposed as "QuanovexLocation". It runs continuous AMap positioning and emits each
 * result on "onLocation".
 */
public class LocationModule extends ReactContextBaseJavaModule implements AMapLocationListener {
    private String TAG = "LocationModule";
    private ReactApplicationContext reactContext;

    /**
     * Built by init in the constructor; start rebuilds it only if it is null.
     */
    private AMapLocationClient aMapLocationClient;
    /**
     * Tracks only calls to start and stop, not whether the SDK is delivering fixes.
     */
    private boolean isStarted;

    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        init();
    }

    private static final String NAME = "QuanovexLocation";

    private void sendEvent(Object params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onLocation", params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The listener is attached before the options are applied. Continuous mode with a 1000 ms
     * interval means roughly one onLocation event per second while started, taken GPS-first with
     * caching and mock positions disabled.
     */
    private void init() {
        aMapLocationClient = new AMapLocationClient(getReactApplicationContext());
        //设置定位回调监听
        aMapLocationClient.setLocationListener(this);

        //初始化定位参数
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否单次定位
        aMapLocationClientOption.setOnceLocation(false);
        //设置是否GPS优先
        aMapLocationClientOption.setGpsFirst(true);
        //设置是否开启缓存
        aMapLocationClientOption.setLocationCacheEnable(false);
        //设置获取时间间隔
        aMapLocationClientOption.setInterval(1000);
        //设置是否使用模拟定位
        aMapLocationClientOption.setMockEnable(false);
        //设置client
        aMapLocationClient.setLocationOption( aMapLocationClientOption );
    }

    /**
     * 是否开启定位
     */
    @ReactMethod
    public void isStart(Promise successCallback) {
        successCallback.resolve(isStarted);
    }

    @ReactMethod
    public void start() {
        // Normally skipped, since the constructor already built the client.
        if( aMapLocationClient==null ) {
            init();
        }

        if( aMapLocationClient!=null ) {
            //启动定位
            aMapLocationClient.startLocation();
            // Set as soon as startLocation is called, without waiting for a first fix.
            isStarted = true;
        }
    }

    @ReactMethod
    public void stop() {
        if( aMapLocationClient!=null ) {
            //停止定位
            aMapLocationClient.stopLocation();
            // Cleared even if start was never called, as long as a client exists.
            isStarted = false;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        WritableMap params = Arguments.createMap();
        if( aMapLocation==null ){
            params.putInt("code", -1);
            params.putString("msg", "定位失败");
        }else{
            // Nonzero SDK error codes are forwarded unchanged, so JS sees these SDK codes
            // alongside the -1 used for a null location.
            if( aMapLocation.getErrorCode() != 0 ){
                params.putInt("code", aMapLocation.getErrorCode());
                params.putString("msg", aMapLocation.getErrorInfo());
            }else{
                params.putInt("code", 0);
                params.putString("msg", "定位成功");
                WritableMap item = Arguments.createMap();
                item.putDouble("accuracy", aMapLocation.getAccuracy());
                item.putDouble("latitude", aMapLocation.getLatitude());
                item.putDouble("longitude", aMapLocation.getLongitude());
                // locationType (an int) and time (a long in milliseconds) are both sent as
                // doubles, because WritableMap has no long setter.
                item.putDouble("locationType", aMapLocation.getLocationType());
                item.putDouble("time", aMapLocation.getTime());
                item.putDouble("altitude", aMapLocation.getAltitude());
                item.putDouble("bearing", aMapLocation.getBearing());
                item.putDouble("speed", aMapLocation.getSpeed());
                item.putString("address", aMapLocation.getAddress());

                params.putMap("data", item);
            }
        }
        sendEvent(params);
    }
}
