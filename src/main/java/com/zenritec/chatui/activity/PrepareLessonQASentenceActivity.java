/*
 * Edits one sentence passed in the "data" extra and returns it under the same key with RESULT_OK.
 * The add button inserts a "[blank]" marker at the cursor and toggles the soft keyboard. The
 * confirm button refuses empty text with a failure toast, and back finishes without a result.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

public class PrepareLessonQASentenceActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_sentence;
	private String sentences = "";
	public static final int REQUESTCODE_ADDAUDIO = 0;
	public static final int REQUESTCODE_ADDPRON = 1;
	public static final int REQUESTCODE_ITEMCLICK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelesson_qa_sentence);
		AutoLayoutConifg.getInstance().init(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.tv_top_right).setOnClickListener(this);
		findViewById(R.id.iv_add_activity_preparelesson_qa_sentence).setOnClickListener(this);

		edt_sentence = (EditText) findViewById(R.id.edt_activity_preparelesson_qa_sentence);

		// A missing extra gives null, which the EditText shows as empty text.
		sentences = getIntent().getStringExtra("data");

		edt_sentence.setText(sentences);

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
		case R.id.iv_add_activity_preparelesson_qa_sentence:
			// The marker is inserted at the selection start without replacing anything. With
			// "ab|c", the text becomes "ab[blank]c".
			int index = edt_sentence.getSelectionStart();
			edt_sentence.getText().insert(index, "[blank]");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's visibility rather than always hiding it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.tv_top_right:
			sentences = edt_sentence.getText().toString();
			// isEmpty only rejects zero-length text, so a sentence of spaces is accepted.
			if (TextUtils.isEmpty(sentences)) {
				GlobalToast.showFailureToast(this, "句子不能为空",Toast.LENGTH_SHORT);
				return ;
			}
			// The result reuses the launching intent, so the caller's other extras come back
			// alongside "data".
			setResult(RESULT_OK, getIntent().putExtra("data", sentences));
			finish();
			break;
		default:
			break;
		}
	}

}
