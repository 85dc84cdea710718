/*
 * Drives three React-facing pieces under Robolectric: the WeChat share activity, the location
 * native module and the ReadableMap lookups. The share test launches the activity twice, first
 * with no WeChat package installed and then with a fake one installed. For the second launch a
 * local HttpServer serves the image, so the activity's background worker can fetch a thumbnail.
 * The test polls the activity's req field instead of running the looper, because that worker is
 * off the main thread. The location test feeds listener callbacks straight to the module and reads
 * the emitted events back, in call order, from the JS log through TestSupport.events.
 */
package com.alrovio.ykr.firecontrol;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrovio.ykr.firecontrol.pojo.ShareJson;
import com.alrovio.ykr.firecontrol.utils.ReadableMapUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReactScreensTest {
    /**
     * The Robolectric application is the app's own MainApplication, so its React host and native
     * modules are available to the tests.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @Test
    public void weChatShareSendsTheWebPageWithAThumbnailAndFinishes() throws Exception {
        Intent share = new Intent(app, ShareWxActivity.class).putExtra("shareJson",
                GsonUtils.parseJson(
                        "{\"title\":\"火情通报\",\"webpageUrl\":\"http://127.0.0.1/notice\",\"imgUrl\":\"http://127.0.0.1:1/none.png\",\"scene\":0}",
                        ShareJson.class));
        // No WeChat package is installed yet, so the activity finishes at once; it is kept so the
        // end of the test can check that it never built a request.
        ShareWxActivity without = Robolectric.buildActivity(ShareWxActivity.class, share).setup().get();
        assertTrue(without.isFinishing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // A package with WeChat's name and a signature is registered with the shadow package
        // manager, so the second launch finds it installed.
        weChat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Port 0 lets the system pick a free loopback port, and the image URL below is built from
        // the port actually bound.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // Each request gets a fresh 400x300 PNG, but the assertions expect a 150x150
                // thumbnail, so the activity rescales the image instead of passing the bytes
                // through.
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                // The declared length is the exact PNG size, so the client reads one complete
                // image.
                exchange.sendResponseHeaders(200, png.size());
                OutputStream out = exchange.getResponseBody();
                out.write(png.toByteArray());
                exchange.close();
            }
        });
        images.start();
        try {
            // Reuses the same intent, now with scene 1 and the live image URL; the first launch
            // pointed at port 1, where nothing answers.
            share.putExtra("shareJson", GsonUtils.parseJson(
                    "{\"title\":\"火情通报\",\"webpageUrl\":\"http://127.0.0.1/notice\",\"imgUrl\":\"http://127.0.0.1:"
                            + images.getAddress().getPort() + "/logo.png\",\"scene\":1}",
                    ShareJson.class));
            ShareWxActivity activity = Robolectric.buildActivity(ShareWxActivity.class, share).setup().get();
            // The activity finishes as soon as it is set up, and a worker fills in the share
            // request later, which is why the loop below polls.
            assertTrue(activity.isFinishing());
            // The ten-second cap makes a worker that never finishes fail the assertions instead of
            // hanging the test.
            long end = System.currentTimeMillis() + 10000;
            // The worker sets the message before the scene.
            while ((activity.req == null || activity.req.scene != 1) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(1, activity.req.scene);
            assertEquals("火情通报", activity.req.message.title);
            assertEquals("http://127.0.0.1/notice", activity.webpage.webpageUrl);
            // thumbData holds encoded image bytes; decoding them checks that they form a valid
            // bitmap and lets the test read its size.
            Bitmap thumb = BitmapFactory.decodeByteArray(activity.req.message.thumbData, 0, activity.req.message.thumbData.length);
            assertEquals(150, thumb.getWidth());
            assertEquals(150, thumb.getHeight());
            // Without WeChat nothing was sent, though a worker started then would be done by now.
            assertNull(without.req);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges, and it runs even
            // when an assertion fails.
            images.stop(0);
        }
    }

    @Test
    public void locationModuleReportsFixesAndFailuresToJs() throws Exception {
        ReactApplicationContext context = app.getReactNativeHost().getReactApplicationContext();
        // The module is looked up by its registered name and cast to the AMap listener interface,
        // so its callbacks can be called directly.
        AMapLocationListener module = (AMapLocationListener) context.getNativeModule("QuanovexLocation");
        // Three callbacks in order: null, a location with an error code, and a fix. The events at
        // indices 0, 1 and 2 follow this order.
        module.onLocationChanged(null);
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        failed.setErrorInfo("缺少定位权限");
        module.onLocationChanged(failed);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(25.04);
        fix.setLongitude(102.71);
        fix.setAddress("昆明市五华区");
        module.onLocationChanged(fix);
        List<JSONObject> events = TestSupport.events("onLocation");
        // A null location is reported as code -1 with the module's generic failure message.
        assertEquals(-1, events.get(0).getInt("code"));
        assertEquals("定位失败", events.get(0).getString("msg"));
        assertEquals(12, events.get(1).getInt("code"));
        // startsWith allows the module to append more text after the error info.
        assertTrue(events.get(1).getString("msg").startsWith("缺少定位权限"));
        // Code 0 marks a fix, and its data object carries the latitude and the address.
        assertEquals(0, events.get(2).getInt("code"));
        assertEquals(25.04, events.get(2).getJSONObject("data").getDouble("latitude"), 1e-9);
        assertEquals("昆明市五华区", events.get(2).getJSONObject("data").getString("address"));
    }

    @Test
    public void readableMapLookupsDefaultOnAMissingKeyOrWrongType() throws Exception {
        // JavaOnlyMap built from JSON gives a ReadableMap that holds a string, an int and a
        // double.
        JavaOnlyMap map = JavaOnlyMap.fromJson(new JSONObject("{\"name\":\"李明\",\"count\":3,\"ratio\":0.5}"));
        assertEquals("李明", ReadableMapUtils.getString(map, "name"));
        assertEquals(3, ReadableMapUtils.getInt(map, "count"));
        assertEquals(0.5, ReadableMapUtils.getDouble(map, "ratio"), 0);
        // A missing key gives the empty-string default.
        assertEquals("", ReadableMapUtils.getString(map, "missing"));
        // A key that holds a number also gives "", so getString does not convert between types.
        assertEquals("", ReadableMapUtils.getString(map, "count"));
        assertEquals(0, ReadableMapUtils.getInt(map, "missing"));
        // A string value read as a double gives 0.
        assertEquals(0, ReadableMapUtils.getDouble(map, "name"), 0);
    }
}
