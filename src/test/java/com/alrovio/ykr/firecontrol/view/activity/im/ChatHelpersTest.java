/*
 * Robolectric tests for the chat helpers: the profile provider, the BsUtils name and login
 * helpers, the conversation summary in Utils.initImConcat, the message menu and the @-member
 * picker. setUp wires the app to a local ApiServer through TestSupport.wireApi, registers
 * UserProfileProvider with EaseUI, then logs out and logs back in as user_1001, so every test
 * starts from the same chat session. When the provider misses a profile or finds a stale one, it
 * fetches the profile off the main thread and announces the result by broadcast; awaitBroadcast
 * waits for that broadcast and returns it. received() builds incoming group messages for the
 * summary test, and menu() opens the message menu activity.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.TestSupport;
import com.alrovio.ykr.firecontrol.db.dao.UserDao;
import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.Company;
import com.alrovio.ykr.firecontrol.pojo.ConcatGroup;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.utils.Utils;
import com.alrovio.ykr.firecontrol.view.activity.im.provider.UserProfileProvider;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.Fields;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // wireApi returns the running server so tearDown can stop it.
        server = TestSupport.wireApi(app);
        EaseUI.getInstance().init(app, new EMOptions());
        EaseUI.getInstance().setUserProfileProvider(new UserProfileProvider(app));
        // Logging out first clears a chat session left by an earlier test before logging in again
        // as user_1001.
        EMClient.getInstance().logout(true, TestSupport.quietCallBack());
        EMClient.getInstance().login("user_1001", "pwd1001", TestSupport.quietCallBack());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profilesComeFromTheLoginTheCacheOrTheServer() {
        // The stored login user answers lookups for the user's own chat id; the nickname is the
        // name and the company short name joined by a hyphen.
        BsUtils.saveLoginUser(app, "{\"id\":1001,\"userId\":1001,\"name\":\"李明\",\"photo\":\"a.png\",\"imUserId\":\"user_1001\","
                + "\"company\":{\"name\":\"云南省消防救援总队\",\"shortName\":\"省总队\"}}");
        UserProfileProvider provider = new UserProfileProvider(app);
        EaseUser me = provider.getUser("user_1001");
        assertEquals("李明-省总队", me.getNickname());
        assertEquals("a.png", me.getAvatar());

        // This cached contact's company has no short name, so the full company name is used, and
        // an update time of now counts as fresh.
        save(new TUser().setId(1002).setUserId(1002).setName("王芳").setCompany(new Company().setName("昆明市消防救援支队")).setUpdateTime(new Date()));
        assertEquals("王芳-昆明市消防救援支队", provider.getUser("user_1002").getNickname());

        // 25 * 3600 * 1000L is 90,000,000 ms, 25 hours ago, computed as a long because of the L.
        // The stale entry is still returned at once, but it also starts a refresh from the server.
        save(new TUser().setId(1003).setUserId(1003).setName("旧名").setUpdateTime(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L)));
        assertEquals("旧名", provider.getUser("user_1003").getNickname());
        // The refresh broadcasts the fetched user and also saves it, so UserDao shows the new
        // name.
        final Intent refreshed = awaitBroadcast(Fields.BROADCAST_REFRESH_USER);
        assertEquals("赵强", ((User) refreshed.getSerializableExtra("user")).getName());
        assertEquals("赵强", UserDao.getContacts(1003).getName());
        // Only the stale entry caused a broadcast; the login user and the fresh contact caused
        // none.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());

        // A chat id without a numeric user part gives a bare EaseUser with its username set and no
        // nickname.
        EaseUser admin = provider.getUser("admin");
        assertEquals("admin", admin.getUsername());
        assertNull(admin.getNickname());
    }

    @Test
    public void unknownContactIsFetchedSavedAndAnnounced() throws Exception {
        // The contact is not known locally, so the first lookup returns no nickname and starts a
        // fetch.
        assertNull(new UserProfileProvider(app).getUser("user_1002").getNickname());
        Intent refreshed = awaitBroadcast(Fields.BROADCAST_REFRESH_USER);
        assertEquals(1002, ((User) refreshed.getSerializableExtra("user")).getId());
        // A new provider now answers from what the fetch saved: the name plus the company short
        // name.
        EaseUser wang = new UserProfileProvider(app).getUser("user_1002");
        assertEquals("王芳-昆明支队", wang.getNickname());
        // The avatar URL points to an image the local server serves, and ImageIO must be able to
        // decode it.
        assertNotNull(ImageIO.read(new URL(wang.getAvatar())));
    }

    @Test
    public void chatNamesNickNamesAndTheStoredLogin() {
        // From these cases: the number after the first underscore, up to the next one ("a_7_b"
        // gives 7); 0 when that part is not a number; null with no underscore or with blank input.
        assertEquals(Long.valueOf(42), BsUtils.easeUserToUserId("user_42"));
        assertEquals(Long.valueOf(7), BsUtils.easeUserToUserId("a_7_b"));
        assertEquals(Long.valueOf(0), BsUtils.easeUserToUserId("user_x"));
        assertNull(BsUtils.easeUserToUserId("user"));
        assertNull(BsUtils.easeUserToUserId(" "));

        // parseImUser splits the nickname on hyphens: the first part is the name, the second the
        // company, and any further parts are dropped.
        EaseUser easeUser = new EaseUser("user_1002");
        easeUser.setNickname("王芳-昆明支队-值班");
        User parsed = BsUtils.parseImUser(easeUser);
        assertEquals("王芳", parsed.getName());
        assertEquals("昆明支队", parsed.getCompany().getName());
        // With no nickname, the username stands in as the name.
        assertEquals("user_1002", BsUtils.parseImUser(new EaseUser("user_1002")).getName());
        // getImUserName prefers the company short name, falls back to the name alone when the
        // company has no name, and gives an empty string for a null user.
        assertEquals("王芳-支队", BsUtils.getImUserName(GsonUtils.parseJson("{\"name\":\"王芳\",\"company\":{\"name\":\"昆明市消防救援支队\",\"shortName\":\"支队\"}}", User.class)));
        assertEquals("王芳", BsUtils.getImUserName(new User().setName("王芳").setCompany(new Company())));
        assertEquals("", BsUtils.getImUserName((User) null));

        // saveLoginUser returns the parsed user; the JSON literal "null" and a blank string both
        // return null.
        assertEquals(1001, BsUtils.saveLoginUser(app, "{\"userId\":1001,\"name\":\"李明\"}").getUserId());
        assertNull(BsUtils.saveLoginUser(app, "null"));
        assertNull(BsUtils.saveLoginUser(app, " "));
        // The two null saves did not overwrite the user stored before them.
        assertEquals("李明", BsUtils.getLoginUser(app).getName());
        BsUtils.delLocalUser(app);
        assertNull(BsUtils.getLoginUser(app));
    }

    @Test
    public void newVersionAsksForStorageThenEnqueuesTheDownloadOrShowsTheNotice() {
        // The download URL points at the local server, so nothing leaves the machine.
        AppVersion version = GsonUtils.parseJson("{\"versionName\":\"1.1.0\",\"des\":\"修复已知问题\",\"downLoadUrl\":\"" + server.getBaseUrl() + "file/firecontrol.apk\"}", AppVersion.class);
        // A plain Activity is enough to host the RxPermissions fragment that newAppVersion uses to
        // ask for storage.
        Activity refused = Robolectric.buildActivity(Activity.class).setup().get();
        BsUtils.newAppVersion(refused, version);
        ((RxPermissions.PermissionsFragment) refused.getFragmentManager().findFragmentByTag(RxPermissions.FRAGMENT_TAG))
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A denial shows a dialog whose message tells the user to grant the permission.
        assertEquals("云南智慧消防权限被您禁用,请授予云南智慧消防权限！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // With storage already granted, newAppVersion goes straight to the notice dialog, whose
        // message is the version's des text.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BsUtils.newAppVersion(activity, version);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued, so the enqueued request and the toast can be checked.
        TestSupport.idle();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches DownloadManager.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("程序在后台下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conversationSummaryHasUnreadCountTimeAndLastMessage() throws Exception {
        ConcatGroup group = new ConcatGroup();
        // The group's conversation has no messages yet, so initImConcat reports false.
        assertFalse(Utils.initImConcat(group, "170001"));
        EMMessage first = received(EMMessage.Type.TXT, "170001");
        first.addBody(new EMTextMessageBody("集合"));
        // receiveMessages puts the message into the group's conversation, as if it had come from
        // the server.
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(first));
        assertTrue(Utils.initImConcat(group, "170001"));
        // The summary is checked through its GsonUtils JSON, so the asserted keys are the
        // serialised names of ConcatGroup's fields.
        JSONObject summary = new JSONObject(GsonUtils.toJson(group));
        assertEquals(1, summary.getInt("messageCount"));
        assertEquals("集合", summary.getString("lastMsg"));
        assertEquals(first.getMsgTime(), summary.getLong("lastTime"));

        // The image is 1 ms newer than the text, so it becomes the last message.
        EMMessage image = received(EMMessage.Type.IMAGE, "170001");
        image.setMsgTime(first.getMsgTime() + 1);
        image.addBody(new EMImageMessageBody(new File("现场.jpg")));
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(image));
        Utils.initImConcat(group, "170001");
        summary = new JSONObject(GsonUtils.toJson(group));
        // Neither message was read, so the count grows to 2, and an image shows a placeholder text
        // in place of a body.
        assertEquals(2, summary.getInt("messageCount"));
        assertEquals("[图片]", summary.getString("lastMsg"));
        assertEquals(image.getMsgTime(), summary.getLong("lastTime"));
    }

    @Test
    public void messageMenuShowsTheActionsThatApplyAndReturnsTheChoice() {
        // A text message outside a chat room offers copy and forward but no recall.
        EMMessage text = EMMessage.createTxtSendMessage("集合", "user_1002");
        MessageContextMenuActivity menu = menu(text, false);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.copy).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.forward).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.recall).getVisibility());
        // Copy ends the menu with RESULT_CODE_COPY as the result code.
        menu.findViewById(R.id.copy).performClick();
        assertEquals(MessageContextMenuActivity.RESULT_CODE_COPY, shadowOf(menu).getResultCode());

        // An image in a chat room offers neither copy nor forward.
        MessageContextMenuActivity imageMenu = menu(EMMessage.createImageSendMessage("现场.jpg", false, "user_1002"), true);
        assertEquals(View.GONE, imageMenu.findViewById(R.id.copy).getVisibility());
        assertEquals(View.GONE, imageMenu.findViewById(R.id.forward).getVisibility());
    }

    @Test
    public void atPickerListsTheOtherGroupMembers() {
        // Loads the groups so the picker can find group 170001 and its members.
        EMClient.getInstance().groupManager().loadAllGroups();
        Intent pick = new Intent(app, PickAtUserActivity.class).putExtra("groupId", "170001");
        PickAtUserActivity picker = Robolectric.buildActivity(PickAtUserActivity.class, pick).setup().get();
        ListView members = (ListView) shadowOf(picker).getContentView();
        // Two members are listed, and the second of them is user_1003.
        assertEquals(2, members.getAdapter().getCount());
        // Picking a member returns RESULT_OK with that member's chat id in the "username" extra.
        shadowOf(members).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("user_1003", shadowOf(picker).getResultIntent().getStringExtra("username"));
    }

    private MessageContextMenuActivity menu(EMMessage message, boolean chatRoom) {
        // The menu reads the message and the "ischatroom" flag from these extras.
        Intent intent = new Intent(app, MessageContextMenuActivity.class).putExtra("message", message).putExtra("ischatroom", chatRoom);
        return Robolectric.buildActivity(MessageContextMenuActivity.class, intent).setup().get();
    }

    /**
     * Builds an incoming group message from user_1002 to the given group id; callers add the body
     * and may change the time.
     */
    private static EMMessage received(EMMessage.Type type, String group) {
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom("user_1002");
        message.setTo(group);
        return message;
    }

    private static void save(TUser user) {
        user.save();
    }

    /**
     * Waits until any broadcast has been sent, then returns the latest one after checking its
     * action. Earlier broadcasts are not checked, so a test that cares how many were sent counts
     * them itself, as the profile test does.
     */
    private Intent awaitBroadcast(final String action) {
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(app).getBroadcastIntents().isEmpty();
            }
        });
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(action, intent.getAction());
        return intent;
    }
}
