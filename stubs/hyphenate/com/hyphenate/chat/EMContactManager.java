// Stand-in for Easemob's (Hyphenate SDK) contact manager. The in-process service keeps each account's contacts and
// the friend requests sent to it; two accounts that have asked each other become contacts.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    /** 服务端: 账号 -> 好友 */
    private static final Map<String, Set<String>> sContacts = new HashMap<>();
    /** 服务端: 账号 -> 向其发出好友申请的账号 */
    private static final Map<String, Set<String>> sRequests = new HashMap<>();

    private final EMClient client;
    private EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw new HyphenateException(201, "not logged in");
        if (toAddUsername == null || toAddUsername.isEmpty() || toAddUsername.equals(user)) {
            throw new HyphenateException(101, "invalid user name");
        }
        boolean accepted;
        synchronized (sContacts) {
            accepted = set(sRequests, user).remove(toAddUsername);
            if (accepted) {
                set(sContacts, user).add(toAddUsername);
                set(sContacts, toAddUsername).add(user);
            } else {
                set(sRequests, toAddUsername).add(user);
            }
        }
        if (accepted && listener != null) listener.onContactAdded(toAddUsername);
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw new HyphenateException(201, "not logged in");
        synchronized (sContacts) {
            return new ArrayList<>(set(sContacts, user));
        }
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) map.put(key, set = new LinkedHashSet<>());
        return set;
    }
}
