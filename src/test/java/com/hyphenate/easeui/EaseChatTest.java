/*
 * Checks the chat UI's web preview screen under Robolectric, with EaseUI initialized and a test
 * user logged in before each test. The screen is built from an intent carrying a url, a local file
 * path and a file message. Its share button is clicked in three cases: the file is present and an
 * app can receive it, the file is present but nothing can receive it, and the file is deleted. The
 * test then checks which key closes the screen.
 */
package com.hyphenate.easeui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.TestSupport;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.ui.EaseShowNormalFileActivity;
import com.hyphenate.easeui.ui.EaseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EaseChatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Reset before init and login so provider state from an earlier test does not carry over.
        TestSupport.resetFileProvider();
        EaseUI.getInstance().init(app, new EMOptions());
        EMClient.getInstance().login("user_1001", "pwd1001", TestSupport.quietCallBack());
    }

    @Test
    public void webViewPreviewSharesAnExistingFileOrOpensTheFileMessage() throws IOException {
        File file = new File(app.getExternalCacheDir(), "chat/预案.pdf");
        file.getParentFile().mkdirs();
        // An empty file is enough here; the third case shows that whether the file exists decides
        // between sharing and opening.
        new FileOutputStream(file).close();
        EMMessage message = EMMessage.createFileSendMessage(file.getAbsolutePath(), "user_1002");
        Intent intent = new Intent(app, EaseWebViewActivity.class).putExtra("url", "http://127.0.0.1/preview")
                .putExtra("filePath", file.getAbsolutePath()).putExtra("message", message);
        EaseWebViewActivity activity = Robolectric.buildActivity(EaseWebViewActivity.class, intent).setup().get();
        assertEquals("在线预览", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("http://127.0.0.1/preview", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        View share = activity.findViewById(R.id.right_layout);
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), sent.getComponent());
        // The stream is a content URI under the app's provider authority rather than a raw file
        // path.
        assertEquals("com.alrovio.ykr.firecontrol.provider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // With activity checks on, Robolectric throws for intents that nothing resolves, and the
        // screen answers with the install prompt toast.
        shadowOf(app).checkActivities(true);
        share.performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // With the file gone, the button opens the file viewer instead, passing the message as the
        // msg extra.
        file.delete();
        share.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EaseShowNormalFileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(message, open.getParcelableExtra("msg"));

        // Only the back key finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
