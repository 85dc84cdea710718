/*
 * Lets the user pick a conversation to forward a message into. onInitView lists the local
 * conversations, and a tap goes to forwardTo. forwardTo opens a one-to-one chat at once, but for a
 * group it first asks the server for the user's groups and waits for loadAllMyImGroupList. The
 * groupId field carries the tapped group id across that round trip. open copies forward_msg_id
 * onto the chat intent, starts the chat and finishes this screen.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.MainApplication;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.http.args.ImArg;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.ImUser;
import com.alrovio.ykr.firecontrol.presenter.CommonPresenter;
import com.alrovio.ykr.firecontrol.utils.BsUtils;
import com.alrovio.ykr.firecontrol.view.activity.BaseToolbarActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.quanovex.devframework.common.adapter.RecyclerListViewAdapter;
import com.quanovex.devframework.common.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * 转发消息：列出单聊和群聊会话，选中后打开该聊天并转发 forward_msg_id 的消息
 */
public class ForwardMessageActivity extends BaseToolbarActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set in forwardTo and matched in loadAllMyImGroupList; a second tap before the reply arrives
     * overwrites it, so the reply is matched against the latest tap.
     */
    private String groupId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forward_message;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        setToolbarTitle("选择聊天");
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Chat-room conversations are skipped; every other conversation type is listed.
            if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                conversations.add(conversation);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ConversationAdapter adapter = new ConversationAdapter(this);
        adapter.setData(conversations);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 会话的显示名称：群名或用户昵称
     */
    private static String titleOf(EMConversation conversation) {
        // Group conversations use the group name from the local group cache, falling back to the
        // conversation id when the group is not cached.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
            return group == null ? conversation.conversationId() : group.getGroupName();
        }
        // Other conversations take the nickname from the EaseUI profile provider; with no
        // provider, no user or no nickname, the conversation id is shown.
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(conversation.conversationId());
        return user == null || user.getNickname() == null ? conversation.conversationId() : user.getNickname();
    }

    /**
     * 群聊先向服务端查询用户所在的群组，在 loadAllMyImGroupList 中打开
     */
    private void forwardTo(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // Kept in a field because the group lookup answers later, through
            // loadAllMyImGroupList.
            groupId = id;
            new CommonPresenter(this, this).findAllMyImGroupList(new ImArg.GroupSearch().setUserId(MainApplication.getUserInfo(this).getUserId()));
            return;
        }
        // The chat account id is mapped to the platform user id, and the conversation title
        // becomes the user name shown by the chat screen.
        Long userId = BsUtils.easeUserToUserId(id);
        ImUser user = new ImUser().setImUserId(id).setUserId(userId).setUserName(titleOf(conversation));
        open(new Intent(this, UserMessageActivity.class).putExtra("user", user));
    }

    @Override
    public void loadAllMyImGroupList(List<ImGroup> list) {
        // The group opens only if the server list holds a group whose tribe id equals the
        // remembered id; otherwise an error dialog is shown.
        for (ImGroup group : list) {
            if (group.getTribeId().equals(groupId)) {
                open(new Intent(this, GroupMessageActivity.class).putExtra("group", group));
                return;
            }
        }
        showErrorDialog("不在该群组中");
    }

    private void open(Intent intent) {
        // Copied from this screen's own intent so the opened chat knows which message to forward;
        // it is null if this screen was started without it.
        intent.putExtra("forward_msg_id", getIntent().getStringExtra("forward_msg_id"));
        startActivity(intent);
        finish();
    }

    /**
     * Shows each conversation's title in a one-line system list item; a tap on a row forwards into
     * that conversation.
     */
    class ConversationAdapter extends RecyclerListViewAdapter<EMConversation, ConversationAdapter.Holder> {
        ConversationAdapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context, parent);
        }

        @Override
        public void onBindItemView(Holder holder, EMConversation conversation, int position) {
            ((TextView) holder.itemView).setText(titleOf(conversation));
        }

        class Holder extends RecyclerViewHolder<EMConversation> implements RecyclerViewHolder.OnItemClickListener<EMConversation> {
            Holder(Context context, ViewGroup parent) {
                super(context, parent, android.R.layout.simple_list_item_1);
            }

            @Override
            public void initView(View itemView) {
                // The holder registers itself as the click listener, so each row tap reaches
                // onItemClick with that row's conversation.
                setOnItemClickListener(this);
            }

            @Override
            public void onItemClick(RecyclerViewHolder<EMConversation> holder) {
                forwardTo(holder.getItemData());
            }
        }
    }
}
