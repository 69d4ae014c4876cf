/*
 * Edits a sentence or paragraph stored as text plus a bracketed pair of flags, where the first
 * digit is the review checkbox and the second is grading, e.g. "Hi.[10]". onCreate reads the last
 * bracketed group of the "data" extra, also accepts a single-digit flag, and closes with an error
 * toast if no group exists. The create button returns the rebuilt string with an empty "picUrl"
 * and the needMatch flag. The save button opens the sentence chooser with the caller's "data2",
 * "resId" and "content", and the chooser's result is appended to the editor text.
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建句子或段落的页面
 *
 */
public class PrepareLessonCreateSentenceActivity00 extends BaseActivity
		implements OnClickListener {

	private EditText edt_sentence;
	private String sentences = "";
	private CheckBox chk;
	private CheckBox chk_isgrade;
	private CheckBox chk_answer;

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
		chk_isgrade = (CheckBox) findViewById(R.id.chk_isgrade);
		chk_answer = (CheckBox) findViewById(R.id.chk_answer);
		String title = getIntent().getStringExtra("title");
		if (title == null)
			title = "";
		((TextView) findViewById(R.id.tv_title)).setText(title);
		String str = getIntent().getStringExtra("data");
		// needMatch is true when the extra is absent, and the answer checkbox shows the opposite
		// value.
		boolean needMatch = getIntent().getBooleanExtra("needMatch", true);
		chk_answer.setChecked(!needMatch);
		if (str != null && !TextUtils.isEmpty(str)) {
			// The lookbehind and lookahead capture only what lies between brackets, so "Hi.[10]"
			// yields "10", and the last match is taken as the flag.
			Pattern p = Pattern.compile("(?<=\\[)(.+?)(?=\\])");
			Matcher m = p.matcher(str);
			List<String> list = new ArrayList<String>();
			while (m.find()) {
				list.add(m.group());
			}
			if(list.size() > 0){
				String c1 = list.get(list.size() - 1);
				// The flag's length picks the format: one digit drops the last 3 characters
				// ("[1]"), two digits drop the last 4 ("[10]"), and any other length leaves the
				// text unchanged.
				if(c1.length() == 1){
					if (c1.equals("1"))
						chk.setChecked(true);
					str = str.substring(0, str.length() - 3);
				}else if(c1.length() == 2){
					chk.setChecked(c1.startsWith("1"));
					chk_isgrade.setChecked(c1.endsWith("1"));
					str = str.substring(0, str.length() - 4);
				}
				edt_sentence.setText(str);
			}else{
				GlobalToast.showFailureToast(PrepareLessonCreateSentenceActivity00.this, "抱歉，该脚本出现问题，请删除后重新编辑");
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_create:
			sentences = edt_sentence.getText().toString();
			boolean needMatch = !chk_answer.isChecked();
			// Empty text is accepted only when the answer checkbox is ticked. It still gets a
			// period, so with the other two boxes clear the result is ".[00]".
			if (TextUtils.isEmpty(sentences) && needMatch) {
				GlobalToast.showFailureToast(this, "句子不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if (!sentences.endsWith(".") && !sentences.endsWith(".\n"))
				sentences += ".";
			int isreview = chk.isChecked() ? 1 : 0;
			int isgrade = chk_isgrade.isChecked() ? 1 : 0;
			// The review digit comes first and the grade digit second, so review on and grade off
			// gives "[10]", the order onCreate reads back.
			String c = "[" + isreview + isgrade + "]";
			sentences += c;
			setResult(RESULT_OK, getIntent().putExtra("data", sentences)
					.putExtra("picUrl", "")
					.putExtra("needMatch", needMatch));
			finish();
			break;
		case R.id.btn_save:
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
			intent.putExtra("resId", getIntent().getStringExtra("resId"));
			intent.putExtra("content", getIntent().getStringExtra("content"));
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
		if (requestCode == 0&& resultCode == RESULT_OK) {
			sentences += data.getStringExtra("sentences");
			edt_sentence.setText(sentences);
		}
	}

}
