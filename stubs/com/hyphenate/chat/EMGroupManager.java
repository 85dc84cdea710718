package com.hyphenate.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * The chat server's accounts and groups come from the data file {@link #DATA_FILE}; loading keeps
 * the groups the logged-in user is a member of.
 */
public class EMGroupManager {
    public static final String DATA_FILE = "stubs/chat-server-data.json";

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    public void loadAllGroups() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMGroup> loaded = new LinkedHashMap<>();
        JsonObject data = serverData();
        if (user != null && data.has("groups")) {
            for (JsonElement element : data.getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                List<String> members = new ArrayList<>();
                for (JsonElement member : group.getAsJsonArray("members")) {
                    members.add(member.getAsString());
                }
                if (members.contains(user)) {
                    String id = group.get("groupId").getAsString();
                    loaded.put(id, new EMGroup(group.get("groupName").getAsString(), members));
                }
            }
        }
        synchronized (this) {
            groups.clear();
            groups.putAll(loaded);
        }
    }

    /**
     * The chat server's data file, empty when it is missing or unreadable.
     */
    static JsonObject serverData() {
        File file = new File(DATA_FILE);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, JsonObject.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new JsonObject();
    }

    /**
     * A loaded group, or null.
     */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
