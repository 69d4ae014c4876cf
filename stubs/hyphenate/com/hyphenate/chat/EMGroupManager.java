// Stand-in for Easemob's (Hyphenate SDK) group manager over the in-process service's group table.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    /** 服务端的群表: 群 id -> 群 */
    private static final Map<String, EMGroup> sGroups = new LinkedHashMap<>();
    private static long sNextId = System.currentTimeMillis();

    private final EMClient client;
    private final List<EMGroupChangeListener> listeners = new ArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** The groups the signed-in account belongs to. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> result = new ArrayList<>();
        String user = client.getCurrentUser();
        if (user == null) return result;
        synchronized (sGroups) {
            for (EMGroup group : sGroups.values()) {
                if (group.isMember(user)) result.add(group);
            }
        }
        return result;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        signedIn();
        return getAllGroups();
    }

    EMGroup getGroup(String groupId) {
        synchronized (sGroups) {
            return sGroups.get(groupId);
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        signedIn();
        EMGroup group = getGroup(groupId);
        if (group == null) throw new HyphenateException(600, "no group on server with groupid: " + groupId);
        return group;
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        String user = signedIn();
        EMGroup group;
        synchronized (sGroups) {
            String id = String.valueOf(sNextId++);
            group = new EMGroup(id, groupName, desc, user, option);
            for (String member : allMembers) group.addMember(member);
            sGroups.put(id, group);
        }
        return group;
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String user = signedIn();
        EMGroup group = getGroupFromServer(groupId);
        if (group.isMember(user)) return;
        if (group.options.style != EMGroupStyle.EMGroupStylePublicOpenJoin) {
            throw new HyphenateException(601, "Membership is required to enter this room");
        }
        if (group.getMembers().size() >= group.options.maxUsers) throw new HyphenateException(602, "group is full");
        group.addMember(user);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        String user = signedIn();
        EMGroup group = getGroupFromServer(groupId);
        if (user.equals(group.getOwner())) throw new HyphenateException(603, "owner cannot leave the group");
        group.removeMember(user);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        String user = signedIn();
        EMGroup group = getGroupFromServer(groupId);
        if (!user.equals(group.getOwner())) throw new HyphenateException(603, "only the owner can destroy the group");
        synchronized (sGroups) {
            sGroups.remove(groupId);
        }
    }

    private String signedIn() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw new HyphenateException(201, "not logged in");
        return user;
    }
}
