/*
 * Static helpers for two jobs: checking whether the CPU description names intel or amd, and
 * filling a ConcatGroup with a chat conversation's unread count, last-message time and a one-line
 * preview. The CPU check reads /proc/cpuinfo through readCpuInfo. The two initImConcat overloads
 * share one path: the group-ID version resolves the conversation and then delegates to the
 * conversation version.
 */
package com.alrovio.ykr.firecontrol.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.alrovio.ykr.firecontrol.pojo.ConcatGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    /**
     * Runs cat on /proc/cpuinfo as a child process and returns its whole output lowercased. On an
     * IOException the stack trace is printed and the empty string is returned, because result is
     * only assigned after reading finishes.
     */
    public static String readCpuInfo(){

        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            java.lang.Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            // Lines are joined with no separator, so the result is one long string for substring
            // checks, not for parsing fields.
            while((readLine = responseReader.readLine())!=null){
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * True when the lowercased CPU text contains intel or amd; an empty read yields false.
     */
    public static boolean isSimulator(){

        String cpuInfo = readCpuInfo();

        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    /**
     * Looks up the conversation by ID in the chat manager and returns false without touching
     * concatGroup when none exists.
     */
    public static boolean initImConcat(ConcatGroup concatGroup, String groupID) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupID);
        if (conversation == null) {
            return false;
        }
        return initImConcat(concatGroup, conversation);
    }

    /**
     * Returns true whenever a conversation is given, even one with no messages. In that case only
     * the unread count is written, and the last time and preview keep their previous values.
     */
    public static boolean initImConcat(ConcatGroup concatGroup, EMConversation conversation) {
        if (conversation == null) {
            return false;
        }

        concatGroup.setMessageCount(conversation.getUnreadMsgCount());

        EMMessage msg = conversation.getLastMessage();
        if(msg != null) {
            concatGroup.setLastTime(msg.getMsgTime());
            EMMessage.Type type = msg.getType();
            // Text messages show their body; image, video, location, voice and file messages show
            // a fixed bracketed label, and any other type shows a generic one.
            String lastMsg = (type == EMMessage.Type.TXT) ?
                    ((EMTextMessageBody) msg.getBody()).getMessage()
                    : type == EMMessage.Type.IMAGE ?
                    "[图片]" : (type == EMMessage.Type.VIDEO) ?
                    "[视频]" : type == EMMessage.Type.LOCATION ?
                    "[位置]" : type == EMMessage.Type.VOICE ?
                    "[音频]" : type == EMMessage.Type.FILE ?
                    "[文件]" : "[其他]";
            concatGroup.setLastMsg(lastMsg);
        }

        return true;
    }
}
