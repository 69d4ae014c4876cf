package com.lanlevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * IM会话列表，点击进入聊天
 */
public class ConversationFragment extends Fragment {

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConversationInfo conversation = conversations.get(position);
                ChatInfo chatInfo = new ChatInfo();
                // 2: group chat, 1: one-to-one chat
                chatInfo.setType(conversation.isGroup() ? 2 : 1);
                chatInfo.setId(conversation.getId());
                chatInfo.setChatName(conversation.getTitle());
                startActivity(new Intent(getContext(), TIMChatActivity.class).putExtra("chatInfo", chatInfo));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                conversations.clear();
                adapter.clear();
                List<ConversationInfo> dataSource = ((ConversationProvider) data).getDataSource();
                if (dataSource != null) {
                    for (ConversationInfo conversation : dataSource) {
                        conversations.add(conversation);
                        adapter.add(conversation.getTitle());
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("加载消息失败");
            }
        });
    }
}
