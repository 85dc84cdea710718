/*
 * Shows one conversation's messages in a ListView. init stores the conversation id and attaches
 * the adapter. Each refresh posts a reload to the main looper, where the adapter fetches the
 * conversation's messages from the chat client again and redraws. Rows align received messages to
 * the left and sent ones to the right, take the nickname and avatar from the profile provider set
 * on EaseUI, and show a text digest of the message. Avatar and bubble taps go to one listener,
 * which receives the row's message or its sender.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话的消息列表。每行是头像、昵称和消息气泡；刷新总在主线程进行。
 */
public class EaseChatMessageList extends RelativeLayout {
    /**
     * Created in code to fill this layout, with no dividers between rows.
     */
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * Bound to the main looper, so list updates run on the UI thread whichever thread calls
     * refresh.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String toChatUsername;
    private boolean showUserNick;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Only the conversation id is stored. The first load and the jump to the last message are
     * posted, so they happen after this returns.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.toChatUsername = toChatUsername;
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    /**
     * Takes effect on the next row binding; only received messages ever show a nickname.
     */
    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Reloads without moving the scroll position.
     */
    public void refresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.reload();
            }
        });
    }

    public void refreshSelectLast() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.reload();
                // Selects the last row, so with 10 messages position 9 is selected.
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * 列表中显示的文字：文本消息为内容，其它为类型
     */
    public static String getMessageDigest(EMMessage message) {
        // Non-text types get a bracketed label. A voice message with length 5 shows as [语音] 5",
        // and a file message shows as [文件] followed by the file name.
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
            case FILE:
                return "[文件] " + ((EMFileMessageBody) message.getBody()).getFileName();
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            default:
                return "[其他]";
        }
    }

    public interface MessageListItemClickListener {
        /**
         * @return true 表示已处理
         */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    /**
     * messages holds the list that the conversation returned at the last reload; getCount and
     * getItem read only that list, so the view matches the conversation as of the last refresh.
     */
    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<>();

        void reload() {
            // With no conversation id, or no such conversation yet, the list becomes empty.
            EMConversation conversation = toChatUsername == null ? null : EMClient.getInstance().chatManager().getConversation(toChatUsername);
            messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when messages are added before a row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows, so every view state below is set in both branches of each
            // condition; otherwise a reused row would keep its previous message's values.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.ease_row_message, parent, false);
            final EMMessage message = getItem(position);
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            ((LinearLayout) row).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);

            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            // Looked up by sender id on every bind. With no provider or no profile, the sender id
            // is shown and the default avatar is used.
            EaseUser user = provider == null ? null : provider.getUser(message.getFrom());
            TextView nick = (TextView) row.findViewById(R.id.nick);
            // The nickname shows only when the setting is enabled and the message was received.
            nick.setVisibility(showUserNick && received ? VISIBLE : GONE);
            nick.setText(user == null || TextUtils.isEmpty(user.getNickname()) ? message.getFrom() : user.getNickname());

            ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
            if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
                // Glide loads the avatar URL or path and shows the default avatar as a
                // placeholder; the else branch resets recycled rows to the default.
                Glide.with(getContext()).load(user.getAvatar()).placeholder(R.drawable.ease_default_avatar).into(avatar);
            } else {
                avatar.setImageResource(R.drawable.ease_default_avatar);
            }
            // Listeners are set again on every bind so that they capture this row's message, not
            // the message a recycled view showed before.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            TextView bubble = (TextView) row.findViewById(R.id.bubble);
            bubble.setText(getMessageDigest(message));
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleClick(message);
                    }
                }
            });
            bubble.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
            return row;
        }
    }
}
