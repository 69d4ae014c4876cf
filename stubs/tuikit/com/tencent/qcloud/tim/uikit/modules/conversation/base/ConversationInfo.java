// Stand-in for TUIKit's (Tencent IM UI kit) conversation list entry.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    private final String id;
    private final boolean group;
    private String title;

    public ConversationInfo(String id, boolean group, String title) {
        this.id = id;
        this.group = group;
        this.title = title;
    }

    /** "c2c_" + 对方 id, 或 "group_" + 群 id */
    public String getConversationId() {
        return (group ? "group_" : "c2c_") + id;
    }

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
