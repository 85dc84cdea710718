package com.hyphenate.easeui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.TestSupport;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EaseChatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        TestSupport.resetFileProvider();
        EaseUI.getInstance().init(app, new EMOptions());
        EMClient.getInstance().login("user_1001", "pwd1001", new EMCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String error) { throw new AssertionError(error); }
            @Override public void onProgress(int progress, String status) { }
        });
    }

    @Test
    public void webViewPreviewSharesAnExistingFileOrOpensTheFileMessage() throws IOException {
        File file = new File(app.getExternalCacheDir(), "chat/预案.pdf");
        file.getParentFile().mkdirs();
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
        assertEquals("com.alrovio.ykr.firecontrol.provider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        shadowOf(app).checkActivities(true);
        share.performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        file.delete();
        share.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EaseShowNormalFileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(message, open.getParcelableExtra("msg"));
    }

    @Test
    public void chatShowsTheConversationSendsTypedTextAndShowsTheExtendMenu() {
        EMMessage received = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        received.setFrom("user_1002");
        received.setTo("user_1001");
        received.addBody(new EMTextMessageBody("收到请回复"));
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(received));
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EaseChatFragment fragment = new EaseChatFragment();
        Bundle args = new Bundle();
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        args.putString(EaseConstant.EXTRA_USER_ID, "user_1002");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        View view = fragment.getView();
        assertEquals("user_1002", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("收到请回复"), rows(view));
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());

        TextView input = view.findViewById(R.id.et_sendmessage);
        input.setText("已收到");
        view.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("", input.getText().toString());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("user_1002");
        EMMessage sent = conversation.getLastMessage();
        assertEquals("已收到", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertEquals("user_1001", sent.getFrom());
        assertEquals(Arrays.asList("收到请回复", "已收到"), rows(view));

        ViewGroup extendMenu = view.findViewById(R.id.extend_menu);
        assertEquals(View.GONE, extendMenu.getVisibility());
        view.findViewById(R.id.btn_more).performClick();
        assertEquals(View.VISIBLE, extendMenu.getVisibility());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < extendMenu.getChildCount(); i++) {
            items.add(((TextView) extendMenu.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("拍照", "相册", "位置"), items);
    }

    private static List<String> rows(View chat) {
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.bubble)).getText().toString());
        }
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
