/*
 * Edits a sentence passed in the "result" extra and hands it back in the same extra with
 * RESULT_OK. Empty text is refused with a toast, both when saving and from the dialog. A back
 * press leaves at once when the text is unchanged or when both the original and the edit are
 * empty. Otherwise a dialog asks first: label 1 saves, and any other label discards and closes.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.TipDialog;

public class PrepareLessonSpeechComposeActivity extends BaseActivity implements
		View.OnClickListener {


	private String srcSentence;
	private EditText edt_sentence;

	private TipDialog tipDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelesson_speechcompose);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.savechange).setOnClickListener(this);
		edt_sentence = ((EditText) findViewById(R.id.edt_sentence));
		srcSentence = getIntent().getStringExtra("result");
		edt_sentence.setText(srcSentence);

		tipDialog = TipDialogFactory.createExtraDialog(this);
		tipDialog.setOnActionClickListener(new TipDialog.onActionClickListener() {

			@Override
			public void onDismissAction() {

			}

			@Override
			public void onClickAction(int label) {
				if (label == 1) {
					if (edt_sentence.getText().toString().isEmpty()) {
						GlobalToast.showFailureToast(getApplicationContext(), "输入内容不能为空");
						return;
					}

					// The launching intent is reused as the result, so its other extras travel
					// back unchanged.
					PrepareLessonSpeechComposeActivity.this.getIntent()
							.putExtra("result",
									edt_sentence.getText().toString());
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savechange:
			if (edt_sentence.getText().toString().isEmpty()) {
				GlobalToast.showFailureToast(getApplicationContext(), "输入内容不能为空");
				return;
			}
			getIntent().putExtra("result", edt_sentence.getText().toString());
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.title_back:
			finish(); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Null and empty count the same, so an empty start edited to nothing exits quietly.
		if (TextUtils.isEmpty(srcSentence)
				&& TextUtils.isEmpty(edt_sentence.getText().toString())) {
			super.onBackPressed();
			return;
		}

		if (srcSentence != null && srcSentence.equals(edt_sentence.getText().toString())) {
			super.onBackPressed();
			return;
		}

		// The text differs from the original here, so the dialog decides between saving and
		// discarding.
		tipDialog.show("您输入的内容将不会保存");
	}
}
