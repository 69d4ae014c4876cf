/*
 * Edits one string passed in the "text" extra and hands it back to the caller. The field starts
 * with that extra, or empty when it is missing. The tv_add view acts as save: non-empty input
 * finishes with RESULT_OK and an intent carrying the text under the same "text" key, while empty
 * input shows a failure toast and keeps the screen open. The back view finishes without setting
 * any result. onDestroy dismisses the soft keyboard tied to the field.
 */
package com.zenritec.chatui.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseActivity;

public class EditTextMsgActivity extends BaseActivity {
    private EditText et_text;
    private TextView tv_save;

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_edit_text);
        ((TextView) findViewById(R.id.tv_back)).setText("返回");
        ((TextView) findViewById(R.id.tv_topTitle)).setText("编辑信息");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_text = (EditText) findViewById(R.id.et_text);
        String text = getIntent().getStringExtra("text");
        // A null extra and an empty one both become "", so the field never shows stale or null
        // content.
        if(TextUtils.isEmpty(text)){
            text = "";
        }
        et_text.setText(text);
        tv_save = (TextView) findViewById(R.id.tv_add);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  content = et_text.getText().toString();
                // The text is checked exactly as typed, so a string of only spaces such as "  "
                // passes and is returned.
                if(!TextUtils.isEmpty(content)){
                    Intent intent  = new Intent();
                    setResult(RESULT_OK,intent);
                    intent.putExtra("text",content);
                    finish();
                }else{
                    GlobalToast.showFailureToast(EditTextMsgActivity.this,"请输入文本信息");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        KeyBoardUtil.hideKeyboard(et_text);
        super.onDestroy();
    }
}
