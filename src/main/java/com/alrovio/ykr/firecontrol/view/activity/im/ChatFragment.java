/*
 * Hosts one chat screen on top of the library's chat fragment, supplying its callbacks for message
 * attributes, avatar and bubble clicks, extra input-menu items and forwarding. The host sets a
 * group or a user and a title before or after the views exist, and setUpView applies whatever is
 * held. A long press opens MessageContextMenuActivity and onActivityResult acts on its code: copy,
 * delete, forward or recall. The file picker and the @-member picker also report back through
 * onActivityResult. A broadcast receiver registered in onActivityCreated and removed in onDestroy
 * fills in a missing user name and refreshes the list.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.ui.utils.ToastUtils;
import com.alrovio.ykr.firecontrol.ImGroupDingActivity;
import com.alrovio.ykr.firecontrol.ImGroupInfoActivity;
import com.alrovio.ykr.firecontrol.MainApplication;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.UserInfoActivity;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.ImUser;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.Fields;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Extend-menu item ids, matched in onExtendMenuItemClick; they are separate from the request
     * codes below, which are matched only in onActivityResult.
     */
    private final static int ITEM_VIDEO = 11;
    private final static int ITEM_FILE = 12;
    private final static int ITEM_DING = 13;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * Exactly one of group or user is expected per chat type: group chats read group, single chats
     * read user, in onSetMessageAttributes and the details and ding actions.
     */
    ImGroup group;
    ImUser user;
    String title;
    boolean hideTitleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setChatFragmentHelper(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Fields.BROADCAST_REFRESH_USER);
        // Registered on the context and unregistered in onDestroy, so the receiver lives as long
        // as the fragment does.
        getContext().registerReceiver(userRefreshReceiver, intentFilter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void toGroupDetails() {
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onEnterToChatDetails();
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        // 开启显示昵称
        messageList.setShowUserNick(true);

        if (hideTitleBar) {
            hideTitleBar();
        }
        // The title may have come from setGroup or setUser before the title bar existed; with no
        // title, the chat id is shown instead.
        if (StringUtils.isBlank(title)) {
            titleBar.setTitle(toChatUsername);
        } else {
            titleBar.setTitle(title);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted at start, so typing "@"
                    // after "hi " (start 3) opens the picker, while pasting "@bob" (count 4) does
                    // not.
                    if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
                        // The chosen member comes back as REQUEST_CODE_SELECT_AT_USER and is
                        // inserted by inputAtUsername.
                        startActivityForResult(new Intent(getActivity(), PickAtUserActivity.class)
                                .putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable edt) {

                }
            });
        } else if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            // Single chats hide the right side of the title bar, which in group chats leads to the
            // group details.
            titleBar.setRightLayoutVisibility(View.GONE);
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            // skip the location entry
            if (i != 2) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
            }
        }
        // File and reminder items use the ids that onExtendMenuItemClick switches on; the reminder
        // is registered for group chats only.
        inputMenu.registerExtendMenuItem(R.string.attach_file, R.drawable.em_chat_file_selector, ITEM_FILE, extendMenuItemClickListener);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            inputMenu.registerExtendMenuItem("提醒", R.drawable.remind, ITEM_DING, extendMenuItemClickListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menu's result codes run from 1 to 4 and so never equal Activity.RESULT_OK, which is
        // -1; these cases are checked apart from the RESULT_OK block below.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case MessageContextMenuActivity.RESULT_CODE_COPY: // 复制消息
                    // Casts the body to a text body, so this case relies on the menu offering copy
                    // for text messages.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case MessageContextMenuActivity.RESULT_CODE_DELETE: // 删除消息
                    // The message is removed from the conversation, the list is redrawn, and then
                    // its ding record is dropped too.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                    break;
                case MessageContextMenuActivity.RESULT_CODE_FORWARD: // 转发消息
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);
                    break;
                case MessageContextMenuActivity.RESULT_CODE_RECALL:
                    // 消息撤回
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Builds a local placeholder that takes the recalled message's
                                // time, so it sorts into the same place in the list, and carries
                                // message_recall so it can be told apart.
                                EMMessage msgNotification = EMMessage.createTxtSendMessage(" ", contextMenuMessage.getTo());
                                EMTextMessageBody txtBody = new EMTextMessageBody("您撤回了一条消息");
                                msgNotification.addBody(txtBody);
                                msgNotification.setMsgTime(contextMenuMessage.getMsgTime());
                                msgNotification.setLocalTime(contextMenuMessage.getMsgTime());
                                msgNotification.setAttribute("message_recall", true);
                                msgNotification.setStatus(EMMessage.Status.SUCCESS);
                                // recallMessage can block and can throw, which is why the whole
                                // sequence runs on a worker thread.
                                EMClient.getInstance().chatManager().recallMessage(contextMenuMessage);
                                // The ding record goes only once the recall has succeeded; a
                                // refused recall keeps it and shows its reason.
                                EaseDingMessageHelper.get().delete(contextMenuMessage);
                                EMClient.getInstance().chatManager().saveMessage(msgNotification);
                                messageList.refresh();
                            } catch (final HyphenateException e) {
                                e.printStackTrace();
                                // The toast is posted to the UI thread because this catch runs on
                                // the worker thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtils.showShort(getActivity(), e.getMessage());
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_FILE: // 发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The picker was opened by onExtendMenuItemClick with
                            // ACTION_GET_CONTENT; a result with no data or no URI sends nothing.
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        inputAtUsername(username, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reacts to user-refresh broadcasts: when the broadcast user matches the chat partner and the
     * partner has no name yet, the name is copied in and setUser retitles the screen. The list is
     * refreshed for any broadcast.
     */
    BroadcastReceiver userRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            User newUser = (User) intent.getSerializableExtra("user");
            if (newUser != null && user != null && newUser.getId() == user.getUserId() && StringUtils.isBlank(user.getUserName())) {
                user.setUserName(newUser.getName());
                setUser(user);
            }
            if (messageList != null) {
                messageList.refresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(userRefreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (chatType == EaseConstant.CHATTYPE_CHATROOM)
            return;
        String userName = "";
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setAttribute("EMDingMessage", true);
            userName = group.getName();
        } else if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            userName = user.getUserName();
        }
        EMMessage.Type type = message.getType();
        String content = "";
        if (type == EMMessage.Type.TXT) {
            content = ((EMTextMessageBody) message.getBody()).getMessage();
        } else if (type == EMMessage.Type.IMAGE) {
            content = "发来一张[图片]";
        } else if (type == EMMessage.Type.VIDEO) {
            content = "发来一个[视频]";
        } else if (type == EMMessage.Type.LOCATION) {
            content = "发来一个[位置]";
        } else if (type == EMMessage.Type.VOICE) {
            content = "发来一个[音频]";
        } else if (type == EMMessage.Type.FILE) {
            content = "发来一个[文件]";
        } else {
            content = "发来一个[其他]";
        }
        JSONObject extOfApns = new JSONObject();
        try {
            extOfApns.put("em_push_name", userName);
            extOfApns.put("em_push_content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", extOfApns);
    }

    @Override
    public void onEnterToChatDetails() {
        ImGroupInfoActivity.start(getContext(), group);
    }

    @Override
    public void onAvatarClick(String username) {
        // A username that maps to no user id opens nothing.
        Long userId = BsUtils.easeUserToUserId(username);
        if (userId == null)
            return;
        UserInfoActivity.start(getContext(), userId);
    }

    @Override
    public void onAvatarLongClick(String username) {
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT && EaseDingMessageHelper.get().isDingMessage(message)) {
            if (MainApplication.getUserInfo(getContext()).getImUserId().equals(message.getFrom())) {
                Intent intent = new Intent(getContext(), DingAckUserListActivity.class);
                intent.putExtra("msg", message);
                getContext().startActivity(intent);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The message and the chat-room flag let the menu hide actions; the chosen action returns
        // through REQUEST_CODE_CONTEXT_MENU.
        startActivityForResult(new Intent(getActivity(), MessageContextMenuActivity.class)
                .putExtra("message", message)
                .putExtra("ischatroom", chatType == EaseConstant.CHATTYPE_CHATROOM), REQUEST_CODE_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_FILE: // 文件
                //开启文件管理器选择文件服务
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("*/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(i, REQUEST_CODE_SELECT_FILE);
                return true;
            case ITEM_DING:
                ImGroupDingActivity.start(getContext(), group);
                return true;
        }
        // Any other item id returns false, leaving it to the default handling.
        return false;
    }

    public ImGroup getGroup() {
        return group;
    }

    /**
     * Sets the title at once when the view exists; otherwise setUpView applies it later. Returns
     * this for chaining.
     */
    public ChatFragment setGroup(ImGroup group) {
        this.group = group;
        this.title = group.getName();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
        return this;
    }

    public ImUser getUser() {
        return user;
    }

    /**
     * Same as setGroup, with the user's name as the title; the user-refresh receiver also calls
     * it.
     */
    public ChatFragment setUser(ImUser user) {
        this.user = user;
        this.title = user.getUserName();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
        return this;
    }

    public boolean isHideTitleBar() {
        return hideTitleBar;
    }

    public ChatFragment setHideTitleBar(boolean hideTitleBar) {
        this.hideTitleBar = hideTitleBar;
        return this;
    }

    @Override
    protected void forwardMessage(String forward_msg_id) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forward_msg_id);
        EMMessage.Type type = forwardMsg.getType();
        switch (type) {
            case TXT:
                // 获取消息内容，发送消息
                if (forwardMsg.getBooleanAttribute("em_is_big_expression", false)) {
                    String emojiconId = forwardMsg.getStringAttribute("em_expression_id", null);
                    sendBigExpressionMessage(((EMTextMessageBody) forwardMsg.getBody()).getMessage(), emojiconId);
                } else {
                    String content = ((EMTextMessageBody) forwardMsg.getBody()).getMessage();
                    sendTextMessage(content);
                }
                break;
            case IMAGE:
                // 获取消息图片地址，发送消息
                String filePath = ((EMImageMessageBody) forwardMsg.getBody()).getLocalUrl();
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        // 不存在大图发送缩略图
                        filePath = ((EMImageMessageBody) forwardMsg.getBody()).thumbnailLocalPath();
                    }

                    sendImageMessage(filePath);
                    return;
                } else {
                    ToastUtils.showShort(getContext(), "请下载后再转发");
                }
                break;
            case FILE:
                String localUrl = ((EMNormalFileMessageBody) forwardMsg.getBody()).getLocalUrl();
                if (StringUtils.isNotBlank(localUrl) && new File(localUrl).exists()) {
                    sendFileMessage(localUrl);
                    return;
                } else {
                    ToastUtils.showShort(getContext(), "请下载后再转发");
                }
                break;
            case VOICE:
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) forwardMsg.getBody();
                String voiceLocalUrl = voiceBody.getLocalUrl();
                if (StringUtils.isNotBlank(voiceLocalUrl) && new File(voiceLocalUrl).exists()) {
                    sendVoiceMessage(voiceLocalUrl, voiceBody.getLength());
                    return;
                } else {
                    ToastUtils.showShort(getContext(), "请下载后再转发");
                }
                break;
            default:
                break;
        }

        if (forwardMsg.getChatType() == EMMessage.ChatType.ChatRoom) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(forwardMsg.getTo());
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }
}
