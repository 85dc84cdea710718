/*
 * Hosts one conversation screen. It reads the chat type and conversation id from its arguments,
 * wires the title bar, message list and input menu, and turns typed text, camera shots, picked
 * images and files into messages sent through the chat client. It registers itself as a message
 * listener in onActivityCreated and removes itself in onDestroy. Incoming messages and onResume
 * mark the conversation read, which also acknowledges received reminder messages, and refresh the
 * list. An optional EaseChatFragmentHelper can intercept clicks and extend-menu items, add
 * attributes to outgoing messages and supply a row provider.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 聊天界面：标题栏、消息列表、输入菜单。参数 EaseConstant.EXTRA_CHAT_TYPE 和 EXTRA_USER_ID
 * 指定聊天类型和会话id；带 forward_msg_id 时打开后转发该消息。
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {
    /**
     * Request codes that tell onActivityResult whether a result is a camera shot or a gallery
     * pick.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * Item ids that the extend menu passes back to extendMenuItemClickListener.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;

    /**
     * The three arrays are parallel: index i gives the label, icon and id of one extend-menu item.
     * They need equal length, because registerExtendMenuItem indexes all three by the length of
     * itemStrings. Subclasses can replace them before setUpView runs.
     */
    protected int[] itemStrings = {R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = {R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE};

    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected int chatType;
    /**
     * Conversation id from the arguments; it is shown as the title and used as the recipient of
     * every sent message.
     */
    protected String toChatUsername;
    /**
     * Obtained in setUpView and null before that.
     */
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /**
     * Set on each bubble long press; nothing in this class clears it.
     */
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentHelper chatFragmentHelper;
    /**
     * Output file of the current camera capture; it is set before the camera starts and read back
     * in onActivityResult.
     */
    protected File cameraFile;

    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
        @Override
        public void onClick(int itemId, View view) {
            // The helper gets the first chance; returning true skips the built-in handling.
            if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    // Picks an image from the shared image store; the result comes back to
                    // onActivityResult as a URI.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
                    break;
                default:
                    break;
            }
        }
    };

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments behave like an empty bundle, so the chat type defaults to single chat
        // and the conversation id to null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        View view = getView();
        // These ids must exist in the fragment's layout, because setUpView uses all three views.
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        setUpView();
        // Registered after setUpView, so a message that arrives finds the conversation and the
        // list already set; onDestroy removes it again.
        EMClient.getInstance().chatManager().addMessageListener(this);
        String forwardMsgId = args.getString("forward_msg_id");
        if (forwardMsgId != null) {
            // Forwarding runs after setup because sending needs the chat type and the message
            // list.
            forwardMessage(forwardMsgId);
        }
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        // Only group chats get the more icon; toGroupDetails checks the type again on click.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            titleBar.setRightImageResource(R.drawable.ic_more_white);
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGroupDetails();
            }
        });
        // Maps the chat-type code to the SDK conversation type, so 3 gives ChatRoom. Any other
        // value, including the default 1, gives a one-to-one Chat.
        EMConversation.EMConversationType type = chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                : chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
        // Unread messages are acknowledged and marked read before the list first loads.
        markRead();
        // The helper's row provider is read only here, so a helper set later never supplies it.
        messageList.init(toChatUsername, chatType, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                if (chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message)) {
                    return true;
                }
                // File messages open in the web view activity, with the local file passed both as
                // a file URL and as a path. Other types return false and get no further handling.
                if (message.getType() == EMMessage.Type.FILE) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    startActivity(new Intent(getActivity(), EaseWebViewActivity.class)
                            .putExtra("url", Uri.fromFile(new File(body.getLocalUrl())).toString())
                            .putExtra("filePath", body.getLocalUrl()).putExtra("message", message));
                    return true;
                }
                return false;
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        registerExtendMenuItem();
        // Wires the more and send buttons; typed text then reaches sendTextMessage through the
        // listener below.
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    protected void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Registers the items in array order, so the menu shows them in that order.
     */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * 群聊的标题栏右侧进入群详情
     */
    protected void toGroupDetails() {
        // Does nothing for single chats, for chat rooms, or when no helper is set.
        if (chatType == EaseConstant.CHATTYPE_GROUP && chatFragmentHelper != null) {
            chatFragmentHelper.onEnterToChatDetails();
        }
    }

    /**
     * 会话中的消息都已读，收到的提醒消息发送已读回执
     */
    private void markRead() {
        // Acks go only to messages that are still unread, and they are sent before the bulk mark
        // below clears the unread flag; reversing the two steps would skip every acknowledgement.
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.isUnread()) {
                EaseDingMessageHelper.get().sendAckMessage(message);
            }
        }
        conversation.markAllMessagesAsRead();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The callback may arrive after the fragment has left its activity; then nothing is done,
        // and the messages appear on the next load.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The list and the unread state are touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a resumed screen marks messages read; while it is paused they stay unread
                // until onResume runs.
                if (isResumed()) {
                    markRead();
                }
                messageList.refreshSelectLast();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while no conversation has been obtained.
        if (conversation != null) {
            markRead();
            messageList.refresh();
        }
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks send nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The camera result carries no data, so the file chosen in selectPicFromCamera is sent,
        // but only if the camera actually wrote it.
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
            sendImageMessage(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            // The picked image is first resolved to a file in the chat cache folder; a null path
            // means the copy failed and a toast was shown.
            String path = localPath(data.getData());
            if (path != null) {
                sendImageMessage(path);
            }
        }
    }

    private void selectPicFromCamera() {
        // The file name uses the current milliseconds, in the form chat/<millis>.jpg under the
        // external cache directory.
        cameraFile = new File(getActivity().getExternalCacheDir(), "chat/" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        // The URI authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app. The write grant lets the camera app store into the file.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", cameraFile);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CODE_CAMERA);
    }

    /**
     * 选中内容的本地文件：缓存目录chat下的file地址直接使用，其它地址复制到该目录
     */
    private String localPath(Uri uri) {
        File dir = new File(getActivity().getExternalCacheDir(), "chat");
        // A file URI whose parent is exactly the chat cache folder, such as a camera shot, is used
        // in place without copying.
        if ("file".equals(uri.getScheme()) && dir.equals(new File(uri.getPath()).getParentFile())) {
            return uri.getPath();
        }
        // The default name is the last path segment for file URIs, or "file" plus the current
        // milliseconds for other URIs. A non-null display name from the content resolver replaces
        // it.
        String name = "file".equals(uri.getScheme()) ? uri.getLastPathSegment() : "file" + System.currentTimeMillis();
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName strips directories, so a display name of "a/b.jpg" is written as b.jpg
                // inside the chat folder.
                name = new File(cursor.getString(0)).getName();
            }
            cursor.close();
        }
        File file = new File(dir, name);
        dir.mkdirs();
        // Copies in 8 KB chunks, and both streams close automatically. A null input stream fails
        // on read with a NullPointerException, which is handled like an I/O error below.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "找不到文件", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Uses the same copy rules as gallery images; a failed copy sends nothing.
     */
    protected void sendFileByUri(Uri uri) {
        String path = localPath(uri);
        if (path != null) {
            sendFileMessage(path);
        }
    }

    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        // Mentions apply only in group chats, and never to a null user or to the current user.
        if (username == null || username.equals(EMClient.getInstance().getCurrentUser()) || chatType != EaseConstant.CHATTYPE_GROUP) {
            return;
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        // Falls back to the raw username when there is no provider, no profile or no nickname. For
        // example, user "u1" with nickname "Ann" inserts "@Ann ", or "Ann " without the symbol.
        String name = user == null || user.getNickname() == null ? username : user.getNickname();
        inputMenu.insertText((autoAddAtSymbol ? "@" : "") + name + " ");
    }

    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        // The body is the name in brackets, for example "[smile]", and the two attributes mark it
        // as a big expression with its id.
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        message.setAttribute("em_is_big_expression", true);
        message.setAttribute("em_expression_id", identityCode);
        sendMessage(message);
    }

    protected void sendImageMessage(String imagePath) {
        // The false argument is the SDK's send-original-image option.
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    /**
     * length is passed to the SDK as the voice message's duration.
     */
    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    /**
     * Every send path ends here; null messages are dropped.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // The helper runs before the chat type is set, so any chat type it sets is overwritten for
        // group and chat-room chats.
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // Single chat keeps the SDK's default chat type.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // The refresh is posted to the main thread and then scrolls to the sent message at the
        // bottom.
        messageList.refreshSelectLast();
    }

    /**
     * 转发文本消息；其它类型由子类处理
     */
    protected void forwardMessage(String forwardMsgId) {
        // Unknown ids and non-text messages send nothing here.
        EMMessage message = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            sendTextMessage(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }

    /**
     * Hooks for the hosting code; the methods that return a boolean return true to stop the
     * fragment's own handling.
     */
    public interface EaseChatFragmentHelper {
        /**
         * 发送前设置消息的扩展属性
         */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * @return true 表示已处理
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * @return true 表示已处理
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * Read once, during setUpView; a null result is passed on to the message list as it is.
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
