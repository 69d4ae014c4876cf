// Stand-in for TUIKit's (Tencent IM UI kit) conversation list manager. The signed-in user's conversations are kept in
// this process, newest first; a conversation starts when a message with a peer or group arrives, which the static
// messageArrived plays (the app's own messages go out through the served Tencent imsdk, not through TUIKit).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManagerKit {
    private static final ConversationManagerKit sInstance = new ConversationManagerKit();

    /** 用户 -> 会话列表 */
    private final Map<String, List<ConversationInfo>> conversations = new HashMap<>();

    public static ConversationManagerKit getInstance() {
        return sInstance;
    }

    public void loadConversation(IUIKitCallBack callBack) {
        String user = TUIKit.getLoginUser();
        if (user == null) {
            callBack.onError("ConversationManagerKit", 6014, "not logged in");
            return;
        }
        List<ConversationInfo> list;
        synchronized (this) {
            list = conversations.containsKey(user) ? conversations.get(user) : new ArrayList<ConversationInfo>();
        }
        callBack.onSuccess(new ConversationProvider(list));
    }

    /** Plays the service: a message from peer (or in group) reached the signed-in user. */
    public static void messageArrived(String id, boolean group, String title) {
        String user = TUIKit.getLoginUser();
        if (user == null) return;
        synchronized (sInstance) {
            List<ConversationInfo> list = sInstance.conversations.get(user);
            if (list == null) sInstance.conversations.put(user, list = new ArrayList<>());
            ConversationInfo found = null;
            for (ConversationInfo info : list) {
                if (info.getId().equals(id) && info.isGroup() == group) found = info;
            }
            if (found == null) found = new ConversationInfo(id, group, title);
            else list.remove(found);
            found.setTitle(title);
            list.add(0, found);
        }
    }
}
