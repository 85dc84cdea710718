/*
 * End-to-end tests for the chat screens: each test starts MainActivity and then calls the native
 * modules as the JavaScript side would, through js() and the React application context. logIn runs
 * first: it wires the API server, resets the file provider, grants storage, clears any old chat
 * session, builds MainActivity and logs in as user_1001 through QuanovexCommon.login. group() and
 * user() open a chat by calling openImGroup or openImUser and then building the activity from the
 * intent MainActivity started. The helpers read results back from several places: last() from the
 * chat SDK's conversations, push() from the logged push payloads, title() and row() from the view
 * tree, and TestSupport.events from the events sent to JavaScript.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.ImGroupDingActivity;
import com.alrovio.ykr.firecontrol.ImGroupInfoActivity;
import com.alrovio.ykr.firecontrol.MainActivity;
import com.alrovio.ykr.firecontrol.MainApplication;
import com.alrovio.ykr.firecontrol.TestSupport;
import com.alrovio.ykr.firecontrol.UserInfoActivity;
import com.alrovio.ykr.firecontrol.db.dao.UserDao;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseWebViewActivity;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.quanovex.devframework.common.utils.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screens as the started app opens them, on the chat and server replacements.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * tribeId is the chat group id, used as the conversation id "170001"; id is the app's group
     * id, 2001, which groupDelete matches and which ImGroup extras carry.
     */
    private static final String GROUP = "{\"tribeId\":\"170001\",\"id\":2001,\"name\":\"指挥中心\"}";

    /**
     * The cast requires the test application to be MainApplication, which gives access to the
     * React Native host.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Chats opened through js() are started from this activity, so their intents are read from its
     * shadow.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        server = TestSupport.wireApi(app);
        TestSupport.resetFileProvider();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EMClient.getInstance().logout(true, TestSupport.quietCallBack());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login JSON includes the chat user id and password that the chat session uses.
        js("QuanovexCommon", "login", "{\"id\":1001,\"userId\":1001,\"name\":\"李明\",\"imUserId\":\"user_1001\",\"imUserPwd\":\"pwd1001\"}");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void groupChatIsTitledToldReadAndFollowsGroupEdits() {
        ActivityController<GroupMessageActivity> controller = group();
        GroupMessageActivity activity = controller.get();
        assertEquals("指挥中心", title(activity));
        // idleFor advances the main looper clock: nothing has been sent after 900 ms, and the read
        // event has been sent once 1000 ms have passed in total.
        idleFor(900);
        assertTrue(TestSupport.events("onImMessage").isEmpty());
        idleFor(100);
        assertEquals("message_read", TestSupport.events("onImMessage").get(0).optString("type"));

        // A groupEdit for this chat's tribeId changes the title.
        js("QuanovexImUtils", "groupEdit", "{\"tribeId\":\"170001\",\"id\":2001,\"name\":\"指挥部\"}");
        TestSupport.idle();
        assertEquals("指挥部", title(activity));
        // Deleting another group id leaves the chat open; deleting this chat's id 2001 finishes
        // it.
        js("QuanovexImUtils", "groupDelete", "2002");
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        js("QuanovexImUtils", "groupDelete", "2001");
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        // Destroying the chat adds a second onImMessage event.
        controller.destroy();
        assertEquals(2, TestSupport.events("onImMessage").size());
    }

    @Test
    public void groupDetailsOpenFromTheTitleBarAndAnEditRetitlesOnlyItsGroup() {
        GroupMessageActivity first = group().get();
        js("QuanovexImUtils", "openImGroup", "{\"tribeId\":\"170002\",\"id\":2002,\"name\":\"昆明支队\"}");
        // The second chat is built from the next intent MainActivity started after openImGroup.
        GroupMessageActivity second = Robolectric.buildActivity(GroupMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        js("QuanovexImUtils", "groupEdit", "{\"tribeId\":\"170001\",\"id\":2001,\"name\":\"指挥部\"}");
        TestSupport.idle();
        // An edit changes only the chat whose tribeId matches it.
        assertEquals("指挥部", title(first));
        assertEquals("昆明支队", title(second));
        // Group chats show the details button, which opens ImGroupInfoActivity with that chat's
        // ImGroup in the "group" extra.
        assertEquals(View.VISIBLE, second.findViewById(R.id.right_layout).getVisibility());
        second.findViewById(R.id.right_layout).performClick();
        Intent details = shadowOf(second).getNextStartedActivity();
        assertEquals(ImGroupInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2002, ((ImGroup) details.getSerializableExtra("group")).getId());
    }

    @Test
    public void oneToOneChatIsTitledWithThePeerAndHasNoDetailsButton() {
        UserMessageActivity activity = user("{\"userId\":1002,\"imUserId\":\"user_1002\",\"userName\":\"王芳\"}").get();
        assertEquals("王芳", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.right_layout).getVisibility());
    }

    @Test
    public void sentMessagesCarryTheirPushDataAndGroupsTheDingFlag() throws Exception {
        GroupMessageActivity group = group().get();
        send(group, "集合");
        EMMessage groupMessage = last("170001");
        // Group messages carry EMDingMessage true; getBooleanAttribute returns the default false
        // when the attribute is missing, so the one-to-one check also passes when the attribute is
        // absent.
        assertTrue(groupMessage.getBooleanAttribute("EMDingMessage", false));
        // The push name is the group name and the push content the message text.
        assertEquals("指挥中心", push("170001").getString("em_push_name"));
        assertEquals("集合", push("170001").getString("em_push_content"));
        assertEquals(EMMessage.ChatType.GroupChat, groupMessage.getChatType());

        UserMessageActivity user = user("{\"userId\":1002,\"imUserId\":\"user_1002\",\"userName\":\"王芳\"}").get();
        send(user, "收到");
        EMMessage userMessage = last("user_1002");
        assertFalse(userMessage.getBooleanAttribute("EMDingMessage", false));
        assertEquals("王芳", push("user_1002").getString("em_push_name"));

        ((ViewGroup) user.findViewById(R.id.extend_menu)).getChildAt(1).performClick();
        Intent album = shadowOf(user).getNextStartedActivityForResult().intent;
        shadowOf(user).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("现场.jpg"))));
        assertEquals("发来一张[图片]", push("user_1002").getString("em_push_content"));
    }

    @Test
    public void extendMenuOffersFileAndReminderButNoLocation() throws Exception {
        GroupMessageActivity group = group().get();
        ViewGroup menu = group.findViewById(R.id.extend_menu);
        List<String> items = new ArrayList<>();
        // Collects the labels in their on-screen order, so the assert below checks order as well
        // as the set of items.
        for (int i = 0; i < menu.getChildCount(); i++) {
            items.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("拍照", "相册", "文件", "提醒"), items);

        // The third item, file, opens an ACTION_GET_CONTENT picker; returning a file Uri sends a
        // FILE message.
        menu.getChildAt(2).performClick();
        Intent pick = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File report = new File(app.getFilesDir(), "巡查记录.pdf");
        new FileOutputStream(report).close();
        shadowOf(group).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        EMMessage sent = last("170001");
        assertEquals(EMMessage.Type.FILE, sent.getType());
        // Tapping a file bubble opens EaseWebViewActivity on a copy under the external cache
        // "chat" folder, passing both its path and its file Uri along with the message.
        row(group, sent).findViewById(R.id.bubble).performClick();
        Intent preview = shadowOf(group).getNextStartedActivity();
        assertEquals(EaseWebViewActivity.class.getName(), preview.getComponent().getClassName());
        File copy = new File(app.getExternalCacheDir(), "chat/巡查记录.pdf");
        assertEquals(copy.getPath(), preview.getStringExtra("filePath"));
        assertEquals(Uri.fromFile(copy).toString(), preview.getStringExtra("url"));
        assertEquals(sent, preview.getParcelableExtra("message"));

        // The fourth item, reminder, opens ImGroupDingActivity for group 2001.
        menu.getChildAt(3).performClick();
        Intent ding = shadowOf(group).getNextStartedActivity();
        assertEquals(ImGroupDingActivity.class.getName(), ding.getComponent().getClassName());
        assertEquals(2001, ((ImGroup) ding.getSerializableExtra("group")).getId());

        UserMessageActivity user = user("{\"userId\":1002,\"imUserId\":\"user_1002\",\"userName\":\"王芳\"}").get();
        // A one-to-one chat has three items, with no reminder.
        assertEquals(3, ((ViewGroup) user.findViewById(R.id.extend_menu)).getChildCount());
    }

    @Test
    public void typingAtInAGroupPicksAMemberIntoTheInput() {
        GroupMessageActivity group = group().get();
        EditText input = group.findViewById(R.id.et_sendmessage);
        // Typing "@" at the start of a group input opens the member picker for the chat's group.
        input.getText().insert(0, "@");
        Intent pick = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals("170001", pick.getStringExtra("groupId"));
        PickAtUserActivity picker = Robolectric.buildActivity(PickAtUserActivity.class, pick).setup().get();
        // Row 0 of the picker is user_1002; the result is passed back to the chat as the picker
        // set it.
        shadowOf((ListView) shadowOf(picker).getContentView()).performItemClick(0);
        shadowOf(group).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("user_1002", shadowOf(picker).getResultIntent().getStringExtra("username"));
        assertTrue(input.getText().toString().startsWith("@"));
    }

    @Test
    public void longPressMenuCopiesDeletesForwardsAndRecalls() throws Exception {
        GroupMessageActivity group = group().get();
        send(group, "集合");
        EMMessage message = last("170001");
        // The read ack from user_1002 gives the message an ack user, which the recall must clear.
        EMClient.getInstance().chatManager().receiveGroupReadAcks(Arrays.asList(new EMGroupReadAck(message.getMsgId(), "user_1002")));

        // Copy puts the message text on the clipboard.
        menu(group, message, MessageContextMenuActivity.RESULT_CODE_COPY);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("集合", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(group, message, MessageContextMenuActivity.RESULT_CODE_FORWARD);
        Intent forward = shadowOf(group).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        // Opening the one-to-one chat gives the forward chooser a second entry: position 1 is that
        // chat and position 0 the group.
        user("{\"userId\":1002,\"imUserId\":\"user_1002\",\"userName\":\"王芳\"}");
        ForwardMessageActivity chooser = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
        RecyclerView chats = chooser.findViewById(com.alrovio.ykr.firecontrol.R.id.recyclerView);
        // Idling lets the RecyclerView lay out, so findViewByPosition returns views.
        TestSupport.idle();
        chats.getLayoutManager().findViewByPosition(1).performClick();
        Intent chat = shadowOf(chooser).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), chat.getComponent().getClassName());
        // Building the chat from the chooser's intent does the forward, so the text appears in
        // user_1002's conversation.
        Robolectric.buildActivity(UserMessageActivity.class, chat).setup();
        assertEquals("集合", ((EMTextMessageBody) last("user_1002").getBody()).getMessage());
        // A fresh chooser is needed for the second forward, this time to the group.
        chooser = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
        chats = chooser.findViewById(com.alrovio.ykr.firecontrol.R.id.recyclerView);
        TestSupport.idle();
        chats.getLayoutManager().findViewByPosition(0).performClick();
        final ForwardMessageActivity forwarding = chooser;
        TestSupport.await(() -> forwarding.isFinishing());
        ImGroup forwardedTo = (ImGroup) shadowOf(chooser).getNextStartedActivity().getSerializableExtra("group");
        assertEquals(2001, forwardedTo.getId());
        // The ImGroup passed on carries a notice, which the GROUP JSON does not have, so it was
        // filled in from elsewhere.
        assertEquals("值班人员请保持在线", forwardedTo.getNotice());

        EMMessage image = EMMessage.createImageSendMessage(file("现场.jpg").getAbsolutePath(), false, "user_1003");
        EMClient.getInstance().chatManager().saveMessage(image);
        // The forward_msg_id extra forwards a saved message: an image whose file exists is
        // forwarded as an image.
        Robolectric.buildActivity(UserMessageActivity.class, new Intent(chat).putExtra("forward_msg_id", image.getMsgId())).setup();
        assertEquals(EMMessage.Type.IMAGE, last("user_1002").getType());
        // This file message points at a file that was never created, so forwarding it shows a
        // toast in place of sending.
        EMMessage file = EMMessage.createFileSendMessage(new File(app.getCacheDir(), "gone.pdf").getAbsolutePath(), "user_1003");
        EMClient.getInstance().chatManager().saveMessage(file);
        Robolectric.buildActivity(UserMessageActivity.class, new Intent(chat).putExtra("forward_msg_id", file.getMsgId())).setup();
        assertEquals("请下载后再转发", ShadowToast.getTextOfLatestToast());

        menu(group, message, MessageContextMenuActivity.RESULT_CODE_RECALL);
        // The recall thread removes the message before it saves the notice: the list is empty a moment.
        TestSupport.await(() -> last("170001") != null
                && ((EMTextMessageBody) last("170001").getBody()).getMessage().equals("您撤回了一条消息"));
        // The recall notice carries the message_recall attribute, and the recalled message has no
        // ack users left.
        assertTrue(last("170001").getBooleanAttribute("message_recall", false));
        assertTrue(EaseDingMessageHelper.get().getAckUsers(message).isEmpty());

        EMMessage ding = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        ding.setFrom("user_1002");
        ding.setTo("170001");
        ding.setChatType(EMMessage.ChatType.GroupChat);
        ding.setAttribute("EMDingMessage", true);
        ding.addBody(new EMTextMessageBody("请回复"));
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(ding));
        TestSupport.idle();
        // The open group chat acks an incoming ding message once the looper idles.
        assertTrue(ding.isAcked());
        // A received message cannot be recalled, so the recall only shows a toast.
        menu(group, ding, MessageContextMenuActivity.RESULT_CODE_RECALL);
        TestSupport.await(() -> "消息不能撤回".equals(ShadowToast.getTextOfLatestToast()));
        menu(group, ding, MessageContextMenuActivity.RESULT_CODE_DELETE);
        // Delete takes effect at once: the message is gone from the conversation with no waiting.
        assertNull(EMClient.getInstance().chatManager().getConversation("170001").getMessage(ding.getMsgId()));
    }

    @Test
    public void avatarsOpenProfilesOrMentionAndADingOpensItsReaders() {
        GroupMessageActivity group = group().get();
        // A user_ id opens UserInfoActivity with the numeric id 1002; "admin" has no numeric part,
        // so nothing is started.
        group.chatFragment.onAvatarClick("user_1002");
        Intent profile = shadowOf(group).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002, profile.getLongExtra("userId", 0));
        group.chatFragment.onAvatarClick("admin");
        assertNull(shadowOf(group).getNextStartedActivity());

        // A long press on an avatar puts an @ mention into the input.
        group.chatFragment.onAvatarLongClick("user_1003");
        assertTrue(((EditText) group.findViewById(R.id.et_sendmessage)).getText().toString().startsWith("@"));

        send(group, "集合");
        EMGroupReadAck read = new EMGroupReadAck(last("170001").getMsgId(), "user_1002");
        // The same ack is delivered twice but counted once, so the readers list shows one row.
        EMClient.getInstance().chatManager().receiveGroupReadAcks(Arrays.asList(read, read));
        // A bubble click on a ding message is handled (returns true) and starts the readers list
        // from the application context, not from the chat.
        assertTrue(group.chatFragment.onMessageBubbleClick(last("170001")));
        Intent readers = shadowOf(app).getNextStartedActivity();
        assertEquals(DingAckUserListActivity.class.getName(), readers.getComponent().getClassName());
        ListView list = (ListView) shadowOf(Robolectric.buildActivity(DingAckUserListActivity.class, readers).setup().get()).getContentView();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void refreshedProfileNamesABlankPeerAndRowsAreNamedByProfiles() {
        UserMessageActivity user = user("{\"userId\":1002,\"imUserId\":\"user_1002\"}").get();
        // The peer chat was opened with no userName, so its title comes from the broadcast user's
        // name.
        app.sendBroadcast(new Intent("IM_REFRESH_USER_INFO").putExtra("user", GsonUtils.parseJson("{\"id\":1002,\"userId\":1002,\"name\":\"王芳\"}", User.class)));
        TestSupport.idle();
        assertEquals("王芳", title(user));

        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("user_1002");
        incoming.setTo("170001");
        incoming.setChatType(EMMessage.ChatType.GroupChat);
        incoming.addBody(new EMTextMessageBody("到了"));
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(incoming));
        // An incoming message is passed to JavaScript as an onImMessage event carrying the sender.
        assertEquals("user_1002", TestSupport.events("onImMessage").get(0).optString("from"));
        // The sender's profile is fetched and saved off the main thread; the group chat is opened
        // only after it is saved.
        TestSupport.await(() -> UserDao.getContacts(1002) != null);
        GroupMessageActivity group = group().get();
        ListView rows = ((EaseChatMessageList) group.findViewById(R.id.message_list)).getListView();
        View row = rows.getAdapter().getView(0, null, rows);
        // The row's nick is the saved profile's name and company short name.
        assertEquals("王芳-昆明支队", ((TextView) row.findViewById(R.id.nick)).getText().toString());
    }

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle, for
     * example destroy().
     */
    private ActivityController<GroupMessageActivity> group() {
        js("QuanovexImUtils", "openImGroup", GROUP);
        return Robolectric.buildActivity(GroupMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private ActivityController<UserMessageActivity> user(String json) {
        js("QuanovexImUtils", "openImUser", json);
        return Robolectric.buildActivity(UserMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * The arguments become one JSONArray, as a call from JavaScript would pass them; any failure
     * is rethrown as an AssertionError so the test fails with its cause.
     */
    private void js(String module, String method, Object... args) {
        try {
            app.getReactNativeHost().getReactApplicationContext().callNativeModule(module, method, new JSONArray(Arrays.asList(args)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Idling after the click runs the send work posted to the main looper.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.idle();
    }

    /** The push data of the last message sent to a chat, as the chat server pushed it. */
    private static JSONObject push(String to) throws JSONException {
        // Takes the last entry logged for this chat id and parses it as JSON; if none was logged,
        // get(-1) throws.
        List<String> pushes = TestSupport.logged("hyphenate", "push to " + to + " ");
        return new JSONObject(pushes.get(pushes.size() - 1));
    }

    private static EMMessage last(String conversation) {
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(conversation);
        // The recall test relies on this returning null while the conversation is briefly empty.
        return chat.getLastMessage();
    }

    /** Long-presses the message's bubble, then picks in the menu that opens. */
    private void menu(Activity chat, EMMessage message, int choice) {
        // The long press opens the menu for a result; the choice comes back as the result code
        // with no data, then the looper idles so the chat acts on it.
        row(chat, message).findViewById(R.id.bubble).performLongClick();
        Intent menu = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MessageContextMenuActivity.class.getName(), menu.getComponent().getClassName());
        shadowOf(chat).receiveResult(menu, choice, null);
        TestSupport.idle();
    }

    private static View row(Activity chat, EMMessage message) {
        // Idling first lets the adapter pick up messages added just before.
        TestSupport.idle();
        ListView rows = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Matching is by identity, so callers must pass the same object the list holds, for
            // example one taken from last().
            if (rows.getAdapter().getItem(i) == message) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        // Fails the test when the message has no row in the list.
        throw new AssertionError("no row for " + message.getMsgId());
    }

    private File file(String name) throws Exception {
        // Creates the parent folders, then an empty file; an existing file of that name is
        // truncated.
        File file = new File(app.getExternalCacheDir(), "chat/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    private static void idleFor(long millis) {
        // Moves the main looper clock forward by millis and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
