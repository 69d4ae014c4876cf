package com.lanlevio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.kotlin.activity.BaseIMAppCompatActivity;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * 与设备（或群）的IM文字聊天，chatInfo的type为1单聊，2群聊
 */
public class TIMChatActivity extends BaseIMAppCompatActivity {

    private ChatInfo chatInfo;
    private ArrayAdapter<String> adapter;
    private EditText et_input;

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            String from = isGroup() ? msg.getGroupID() : msg.getUserID();
            if (chatInfo.getId().equals(from) && msg.getTextElem() != null) {
                adapter.add(msg.getSender() + "：" + msg.getTextElem().getText());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tv_title = new TextView(this);
        tv_title.setText(chatInfo.getChatName());
        root.addView(tv_title);
        ListView lv_messages = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv_messages.setAdapter(adapter);
        root.addView(lv_messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(this);
        et_input = new EditText(this);
        bottom.addView(et_input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btn_send = new Button(this);
        btn_send.setText("发送");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bottom.addView(btn_send);
        root.addView(bottom);
        setContentView(root);

        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    private boolean isGroup() {
        return chatInfo.getType() == 2;
    }

    private void send() {
        final String text = et_input.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMManager.getMessageManager().sendMessage(message, isGroup() ? null : chatInfo.getId(),
                isGroup() ? chatInfo.getId() : null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.add("我：" + text);
                                et_input.getText().clear();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String desc) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TIMChatActivity.this, "发送失败：" + desc, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
    }
}
