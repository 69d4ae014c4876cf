/*
 * Collects a new nickname and hands it back two ways: a "modify_nick" broadcast and a result with
 * code 1 for the caller, both holding the text under "nick". A blank entry only shows a toast and
 * the screen stays open.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

public class ModifyNick extends BaseActivity {

    private EditText nick;
    private Button modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nick);
        configSideBar("返回", "修改昵称");
        nick = (EditText) findViewById(R.id.nick);
        modify = (Button) findViewById(R.id.modify);

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only plain spaces are removed before the check, so "   " is rejected, while a
                // nickname of tabs alone passes.
                if (TextUtils.isEmpty(nick.getText().toString().replace(" ", ""))) {
                    Toast.makeText(getApplicationContext(), "请输入有效昵称", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent("modify_nick");
                    // The unstripped text is sent, so " Tom " keeps its spaces.
                    intent.putExtra("nick", nick.getText().toString());
                    sendBroadcast(intent);
                    // The caller's own intent is reused as the result data, so its extras come
                    // back along with "nick".
                    intent = getIntent();
                    intent.putExtra("nick", nick.getText().toString());
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

}
