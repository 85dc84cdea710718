package com.hyphenate.chat;

import java.util.List;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 */
public class EMGroup {
    private final String groupName;
    private final List<String> members;

    EMGroup(String groupName, List<String> members) {
        this.groupName = groupName;
        this.members = members;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Every member's chat name, the owner included.
     */
    public List<String> getMembers() {
        return members;
    }
}
