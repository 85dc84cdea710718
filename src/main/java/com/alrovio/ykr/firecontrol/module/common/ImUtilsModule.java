/*
 * Connects JS to the chat SDK and to the native chat screens, and every promise-based call
 * resolves, never rejects, with a map whose code is 0 on success or -1 plus a message when input
 * is blank or cannot be parsed. loadConcatGroupMessage merges the contact list sent by JS with SDK
 * conversations that list lacks and resolves at once. It then fetches profiles for users missing
 * from the local contact table and emits refreshInfo once they are saved. Group edits and deletes
 * go out twice: first as an Intent broadcast, then as a JS event on the shared onImGroupEvent
 * channel.
 */
package com.alrovio.ykr.firecontrol.module.common;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.common.utils.lang3.math.NumberUtils;
import com.alrovio.ykr.firecontrol.db.dao.UserDao;
import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.http.ApiResult;
import com.alrovio.ykr.firecontrol.http.BaseHttpHandler;
import com.alrovio.ykr.firecontrol.http.args.UserArg;
import com.alrovio.ykr.firecontrol.pojo.ConcatGroup;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.ImUser;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.utils.ReadableMapUtils;
import com.alrovio.ykr.firecontrol.utils.Utils;
import com.alrovio.ykr.firecontrol.view.activity.im.GroupMessageActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.UserMessageActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.Fields;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bridge module exposed to JS as "QuanovexImUtils". It wraps the chat SDK's conversation list and
 * tells both native screens (broadcasts) and JS (events) about group edits and deletions.
 */
public class ImUtilsModule extends ReactContextBaseJavaModule {
    private String TAG = "ImUtilsModule";
    /**
     * Set once in the constructor; used to reach the JS event emitter and to send broadcasts.
     */
    private ReactApplicationContext reactContext;
    public ImUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    private static final String NAME = "QuanovexImUtils";

    /**
     * Exceptions from getJSModule or emit are printed and swallowed, so a failed event never stops
     * the calling method from resolving its promise.
     */
    private void sendEvent(Object params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onImGroupEvent", params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void deleteConversation(final ReadableMap options, Promise successCallback) {
        String imUserId = ReadableMapUtils.getString(options, "imUserId");
        // isBlank covers null, empty and whitespace-only ids; the caller gets code -1 through
        // resolve rather than a rejected promise.
        if( StringUtils.isBlank(imUserId) ){
            WritableMap res = Arguments.createMap();
            res.putInt("code", -1);
            res.putString("msg", "参数错误");
            successCallback.resolve(res);
            return;
        }

        // The second argument is false, so the SDK is not asked to delete the conversation's
        // messages along with it.
        EMClient.getInstance().chatManager().deleteConversation(imUserId, false);
        WritableMap res = Arguments.createMap();
        res.putInt("code", 0);
        successCallback.resolve(res);
    }

    @ReactMethod
    public void openImGroup(String json) {
        ImGroup group = GsonUtils.parseJson(json, ImGroup.class);
        Intent groupMessageIntent = new Intent(this.getCurrentActivity(), GroupMessageActivity.class);
        groupMessageIntent.putExtra("group", group);
        this.getCurrentActivity().startActivity(groupMessageIntent);
    }

    @ReactMethod
    public void openImUser(String json) {
        ImUser imUser = GsonUtils.parseJson(json, ImUser.class);

        Intent messageIntent = new Intent(this.getCurrentActivity(), UserMessageActivity.class);
        messageIntent.putExtra("user", imUser);
        this.getCurrentActivity().startActivity(messageIntent);
    }

    //获取未读消息条数
    @ReactMethod
    public void getUnReadCount(Promise promise) {
        // Unread total across every conversation the SDK holds, returned as data next to code 0.
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        WritableMap res = Arguments.createMap();
        res.putInt("code", 0);
        res.putInt("data", count);
        promise.resolve(res);
    }

    @ReactMethod
    public void loadConcatGroupMessage(String json, Promise promise) {
        // TypeToken keeps the generic element type for parsing; a null or empty list skips the
        // first loop, so only conversations found in the SDK are returned.
        List<ConcatGroup> list = GsonUtils.parseJson(json, new TypeToken<List<ConcatGroup>>(){}.getType());
        List<ConcatGroup> results = new ArrayList<>();

        // userIds gathers the IM ids (user ids and tribe ids) already in the JS list so the SDK
        // pass adds only conversations not yet covered. needUpdateUserIds holds app user ids with
        // no local contact row, and being a set it queries each id only once.
        Set<String> userIds = new HashSet<>();
        Set<Long> needUpdateUserIds = new HashSet<>();
        if( list!=null && !list.isEmpty() ) {

            for( ConcatGroup concatGroup : list ){
                String lastData = concatGroup.getLastData();
                // Starts true so group entries and entries of any other type are kept; only types
                // 1 and 2 can change it.
                boolean filter = true;

                if (concatGroup.getType() == 1 || concatGroup.getType() == 2) {
                    //用户聊天
                    ImUser user = GsonUtils.parseJson(lastData, ImUser.class);
                    // An entry whose lastData lacks a userId or imUserId is dropped before its id
                    // reaches userIds, so a matching SDK conversation can still be added in the
                    // second pass.
                    if( user==null || user.getUserId()==null || StringUtils.isBlank(user.getImUserId()) ){
                        continue;
                    }
                    // Only type 1 is refreshed from the local contact table and rewritten into
                    // lastData; type 2 keeps its own title and image and never queues a profile
                    // fetch.
                    if( concatGroup.getType() != 2 ){
                        TUser tUser = UserDao.getContacts(user.getUserId());
                        if (tUser != null) {
                            user.setUserName(tUser.getName());
                            concatGroup.setTitle(BsUtils.getImUserName(tUser));
                            concatGroup.setImg( tUser.getPhoto() );
                            concatGroup.setLastData(GsonUtils.toJson(user));
                        }else{
                            needUpdateUserIds.add(user.getUserId());
                        }
                    }

                    // Recorded before the keep-or-drop decision, so a type-1 entry dropped by
                    // initImConcat still stops the same conversation from being re-added below.
                    userIds.add(user.getImUserId());

                    // The result decides whether a type-1 entry is kept; type 2 is forced to true,
                    // so when initImConcat returns false a type-1 entry is omitted while a type-2
                    // entry stays.
                    filter = Utils.initImConcat(concatGroup, user.getImUserId());
                    if( concatGroup.getType() == 2 ){
                        filter = true;
                    }
                } else if (concatGroup.getType() == 3) {
                    //群
                    ImGroup group = GsonUtils.parseJson(lastData, ImGroup.class);
                    if( group==null || StringUtils.isBlank(group.getTribeId()) ) continue;
                    userIds.add(group.getTribeId());

                    // The return value is ignored here, so every group entry that parsed with a
                    // tribe id is kept.
                    Utils.initImConcat(concatGroup, group.getTribeId());
                }

                if( filter ){
                    results.add(concatGroup);
                }
            }
        }

        // Second pass: only single Chat conversations whose key is missing from userIds become new
        // type-1 entries; group conversations are never added here.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        if( conversations!=null && !conversations.isEmpty() ) {
            for( String key : conversations.keySet() ){
                EMConversation conversation = conversations.get(key);
                if( conversation.getType()==EMConversation.EMConversationType.Chat && !userIds.contains(key) ){
                    ConcatGroup concatGroup = new ConcatGroup();
                    concatGroup.setType(1);
                    concatGroup.setTitle(key);
                    Utils.initImConcat(concatGroup, conversation);

                    ImUser imUser = new ImUser();
                    imUser.setImUserId(key);

                    // A key that cannot be mapped to an app user id is skipped, even though
                    // initImConcat has already run on the discarded entry.
                    Long userId = BsUtils.easeUserToUserId(key);
                    if(userId == null){
                        continue;
                    }
                    imUser.setUserId(userId);
                    TUser tUser = UserDao.getContacts(imUser.getUserId());
                    if (tUser != null) {
                        imUser.setUserName(tUser.getName());
                        concatGroup.setTitle(BsUtils.getImUserName(tUser));
                        concatGroup.setImg( tUser.getPhoto() );
                    }else{
                        needUpdateUserIds.add(imUser.getUserId());
                    }
                    // lastData is built in the same ImUser shape that the first loop parses for
                    // type 1, holding imUserId, userId and, when a contact exists, the name.
                    concatGroup.setLastData(GsonUtils.toJson(imUser));
                    results.add(concatGroup);
                }
            }
        }

        // Resolved as a JSON string before any network work, so profiles fetched below show up
        // only through the later refreshInfo event.
        promise.resolve(GsonUtils.toJson(results));

        //更新一下没存在的用户信息
        if (!needUpdateUserIds.isEmpty()) {
            // Copied from the set into the list that UserArg.Search takes.
            List<Long> updateUserIds = new ArrayList<>();
            updateUserIds.addAll(needUpdateUserIds);
            ApiHttpFactory.getAppApiHttp()
                    .requestUserInfoAllList(new UserArg.Search().setUserIds(updateUserIds).setIncCompany(true))
                    .request("getUser", new BaseHttpHandler() {
                        @Override
                        protected void httpBsSuccess(Object o, ApiResult<?> apiResult) {
                            List contactsEntities = (List) apiResult.getData();
                            // Null or empty data means nothing is saved and no event is sent.
                            if (contactsEntities == null || contactsEntities.isEmpty()) {
                                return;
                            }
                            UserDao.saveUserAsync(contactsEntities, new UserDao.CallBack() {
                                @Override
                                public void saveSuccess() {
                                    // The event carries only its type, no data.
                                    WritableMap res = Arguments.createMap();
                                    res.putString("type","refreshInfo");

                                    sendEvent(res);
                                }
                            });

                        }

                    });
        }

    }


    @ReactMethod
    public void groupEdit(String json, Promise successCallback) {
        WritableMap res = Arguments.createMap();

        // A blank argument resolves code -1 with no broadcast and no event.
        if(StringUtils.isBlank(json)){
            res.putInt("code", -1);
            res.putString("msg", "没有组群信息");
            successCallback.resolve(res);
            return;
        }

        ImGroup group= GsonUtils.parseJson(json, ImGroup.class);
        // A null parse result is reported as code -1 in the same way.
        if(group == null){
            res.putInt("code", -1);
            res.putString("msg", "组群信息错误");
            successCallback.resolve(res);
            return;
        }

        // Native listeners are told through the broadcast before the JS event is emitted, and both
        // carry the same parsed group.
        Intent intent = new Intent();
        intent.setAction(Fields.BROADCAST_GROUP_EDIT);
        intent.putExtra("group", group);
        reactContext.sendBroadcast(intent);

        WritableMap groupInfo = Arguments.createMap();
        groupInfo.putString("tribeId",group.getTribeId());
        // Numeric ids go out as doubles because WritableMap has no long setter, so values above
        // 2^53 reach JS rounded.
        groupInfo.putDouble("id",group.getId());
        groupInfo.putString("name",group.getName());
        groupInfo.putString("notice",group.getNotice());
        groupInfo.putString("icon",group.getIcon());
        groupInfo.putString("ownerUid",group.getOwnerUid());
        groupInfo.putDouble("ownerUserId",group.getOwnerUserId());
        groupInfo.putDouble("userId",group.getUserId());
        groupInfo.putString("userName",group.getUserName());

        WritableMap params = Arguments.createMap();
        params.putString("type","groupEdit");
        params.putMap("data",groupInfo);
        sendEvent(params);

        res.putInt("code", 0);
        successCallback.resolve(res);
    }

    @ReactMethod
    public void groupDelete(String json, Promise successCallback) {
        WritableMap res = Arguments.createMap();

        if(StringUtils.isBlank(json)){
            res.putInt("code", -1);
            res.putString("msg", "没有组群ID");
            successCallback.resolve(res);
            return;
        }

        // The argument is a bare id string, not JSON; toLong falls back to 0, so unparsable text
        // such as "abc" still broadcasts, emits id "0" and resolves code 0.
        long groupId = NumberUtils.toLong(json, 0);

        Intent intent = new Intent();
        intent.setAction(Fields.BROADCAST_GROUP_DELETE);
        intent.putExtra("groupId", groupId);
        reactContext.sendBroadcast(intent);


        WritableMap params = Arguments.createMap();
        // Sent as a decimal string, so the full long value reaches JS, unlike the double ids in
        // groupEdit.
        params.putString("id", String.valueOf(groupId));
        WritableMap event = Arguments.createMap();
        event.putString("type", "groupDelete");
        event.putMap("data", params);
        sendEvent(event);
        res.putInt("code", 0);
        successCallback.resolve(res);

    }

}
