/*
 * Edits one sentence passed in the "data" extra and returns it under the same key with RESULT_OK,
 * or finishes without a result on back. Empty text is refused with a failure toast unless the
 * caller sets "ensureStringNotEmpty" to false.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

public class PrepareLessonQuestionSentenceActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_sentence;
	private String sentences = "";
	public static final int REQUESTCODE_ADDAUDIO = 0;
	public static final int REQUESTCODE_ADDPRON = 1;
	public static final int REQUESTCODE_ITEMCLICK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelesson_question_sentence);
		AutoLayoutConifg.getInstance().init(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.tv_top_right).setOnClickListener(this);

		// This layout reuses the edit text id from the QA sentence screen.
		edt_sentence = (EditText) findViewById(R.id.edt_activity_preparelesson_qa_sentence);

		String data = getIntent().getStringExtra("data");

		edt_sentence.setText(data);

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
		case R.id.top_back:
			finish();
			break;
		case R.id.tv_top_right:
			sentences = edt_sentence.getText().toString();
			// The flag defaults to true when the caller omits it. When it is false, an empty
			// string is returned as "data" like any other text.
			boolean ensureStringNotEmpty = getIntent().getBooleanExtra("ensureStringNotEmpty",true);
			if (ensureStringNotEmpty && TextUtils.isEmpty(sentences)) {
				GlobalToast.showFailureToast(this, "句子不能为空",Toast.LENGTH_SHORT);
				return ;
			}
			// Writes onto the launching intent, replacing the incoming "data" with the edited
			// text.
			setResult(RESULT_OK, getIntent().putExtra("data", sentences));
			finish();
			break;
		default:
			break;
		}
	}

}
