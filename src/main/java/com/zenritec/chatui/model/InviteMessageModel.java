package com.zenritec.chatui.model;

/**
 * 好友请求及入群申请
 */
public class InviteMessageModel {
    private String from;
    private long time;
    private String reason;
    private String groupId;
    private String groupName;
    private InviteMesageStatus status;

    public enum InviteMesageStatus {
        // 被邀请加好友
        BEINVITEED,
        // 对方同意了好友请求
        BEAGREED,
        // 收到入群申请
        BEAPPLYED
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}
