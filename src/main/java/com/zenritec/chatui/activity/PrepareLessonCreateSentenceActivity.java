/*
 * Edits one sentence stored as text followed by a one-digit bracketed flag, such as "Hello.[1]".
 * onCreate splits an incoming "data" extra into the editor text and the checkbox state. The create
 * button rebuilds that form and returns it under "data". The save button opens
 * PrepareLessonSentenceChooseActivity with the caller's "data2" extra, and the sentences picked
 * there are appended to the editor text in onActivityResult.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

public class PrepareLessonCreateSentenceActivity extends BaseActivity
        implements OnClickListener {

    private EditText edt_sentence;
    private String sentences = "";
    public static final int REQUESTCODE_ADDAUDIO = 0;
    public static final int REQUESTCODE_ADDPRON = 1;
    public static final int REQUESTCODE_ITEMCLICK = 3;
    private CheckBox chk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_createsentence);
        AutoLayoutConifg.getInstance().init(this);
        // 标题按钮
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);

        edt_sentence = (EditText) findViewById(R.id.edt_sentence);
        chk = (CheckBox) findViewById(R.id.chk);
        String title = getIntent().getStringExtra("title");
        if (title == null)
            title = "";
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        String str = getIntent().getStringExtra("data");
        if (str != null && !TextUtils.isEmpty(str)) {
            // Expects the input to end with "[x]". For "Hello.[1]" (length 9), c1 is the character
            // at index 7, "1", and the text becomes the first 6 characters, "Hello.".
            String c1 = str.substring(str.length() - 2, str.length() - 1);
            str = str.substring(0, str.length() - 3);
            edt_sentence.setText(str);
            if (c1.equals("1"))
                chk.setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_create:
                sentences = edt_sentence.getText().toString();
                if (TextUtils.isEmpty(sentences)) {
                    GlobalToast.showFailureToast(this, "句子不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // Makes sure the text ends with a period before the flag is added. "Hi" becomes
                // "Hi.", then "Hi.[0]" when the box is unchecked; text already ending in ".\n" is
                // left as it is.
                if (!sentences.endsWith(".") && !sentences.endsWith(".\n"))
                    sentences += ".";
                if (chk.isChecked())
                    sentences += "[1]";
                else
                    sentences += "[0]";
                setResult(RESULT_OK, getIntent().putExtra("data", sentences));
                finish();
                break;
            case R.id.btn_save:
                // Makes the current text end with ".\n", so "Hi" and "Hi." both become "Hi.\n",
                // and keeps it in sentences because onActivityResult appends the chosen sentences
                // to this field. Empty text stays empty.
                sentences = edt_sentence.getText().toString();
                if (!sentences.isEmpty()) {
                    if (sentences.endsWith(".")) {
                        sentences += "\n";
                    }
                    if (!sentences.endsWith(".\n")) {
                        sentences += ".\n";
                    }
                }
                Intent intent = new Intent(this,
                        PrepareLessonSentenceChooseActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("data2", getIntent().getSerializableExtra("data2"));
                intent.putExtras(bundle2);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Appends the chooser's result to the text kept by the save button, then replaces the
            // editor content with the combined string.
            sentences += data.getStringExtra("sentences");
            edt_sentence.setText(sentences);
        }
    }

}
