/*
 * Lists every group the chat client knows locally and forwards content to the one the user
 * confirms. onCreate reads the "flag" extra to pick a mode: forwarding an existing message (flag
 * 1, with message id and attribute) or sharing data (flag 2, with data and course name). It then
 * fills the list. A row click stores its position and opens a confirmation activity for result. On
 * RESULT_OK, onActivityResult opens ChatActivity for the stored row with that mode's extras and
 * finishes this screen.
 */
package com.zenritec.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.GroupAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.List;

// 作转发使用
public class GroupListActivity extends BaseActivity {

    private ListView listView;
    private InputMethodManager inputMethodManager;
    private List<EMGroup> grouplist;
    private GroupAdapter groupAdapter;
    private String forward_msg_id;
    private String attribute;
    private int flag; // 转发消息时传过来的参数
    private String toSendData = "";
    private String courseName = "";
    /**
     * Row chosen by the last click, kept in a field because onActivityResult receives no position;
     * the starting value of 1 only matters if a result arrives before any click.
     */
    private int currentPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouplist_layout);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "群组");
        Intent intent = getIntent();
        // A missing extra counts as 1; any value other than 1 or 2 leaves the id and attribute
        // null and the data and course name empty.
        flag = intent.getIntExtra("flag", 1);
        if (flag == 1) {
            forward_msg_id = intent.getStringExtra("forward_msg_id");
            attribute = intent.getStringExtra("attribute");
        } else if (flag == 2) {
            toSendData = intent.getStringExtra("data");
            courseName = intent.getStringExtra("courseName");
        }
        inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.list);
        grouplist = EMClient.getInstance().groupManager().getAllGroups();
        groupAdapter = new GroupAdapter(this, 0, grouplist);
        listView.setAdapter(groupAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
// 弹出对话确认是否转发
                currentPosition = position;
                Intent intent = new Intent(GroupListActivity.this,
                        AlertDialog.class);
                intent.putExtra("aborted", true);
                intent.putExtra("titleIsCancel", true);
                // The prompt shows the clicked row's group id, formatted into the
                // confirm_forward_to string resource.
                intent.putExtra("msg", getString(R.string.confirm_forward_to,
                        groupAdapter.getItem(position).getGroupId()));
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 转发消息回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code sends nothing and leaves this screen open; requestCode is not
        // checked.
        if (resultCode == RESULT_OK) {
            try {

                Intent intent = new Intent(GroupListActivity.this,
                        ChatActivity.class);
                // Same chatType 2 and groupId pair that GroupsActivity uses to open a group's
                // chat.
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId",
                        groupAdapter.getItem(currentPosition).getGroupId());
                if (flag == 1) {
                    // In forward mode the earlier forward and chat screens are closed through
                    // their static instances before the new chat opens; any exception from here on
                    // is only printed by the catch below, which skips startActivity and finish.
                    ForwardMessageActivity.activityInstance.finish();
                    ChatActivity.activityInstance.finish();
                    intent.putExtra("forward_msg_id", forward_msg_id);
                    intent.putExtra("attribute", attribute);
                } else if (flag == 2) {
                    intent.putExtra("share", toSendData);
                    intent.putExtra("courseName", courseName);
                }
                startActivity(intent);
                finish();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
