package com.zenritec.chatui.model;

/**
 * 联系人（好友、机器人、"申请与通知"、"群聊"条目）
 */
public class ContacterModel {
    private String username;
    private String nick;
    private String avatar;
    private String remarks;
    // 通讯录分组的首字母
    private String header;
    private int unreadMsgCount;

    public ContacterModel(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
