/*
 * Lets the user edit a web address passed in as the "data" extra and returns the edited text as
 * "data" with RESULT_OK on the reused launching intent. The confirm button refuses empty input
 * with a failure toast and keeps the screen open. Both back paths compare the editor with the
 * original text. When it has changed they show a dialog whose save action returns non-empty text
 * and whose other action closes without a result.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityPreparelessonWebBinding;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.TipDialog;

public class PrepareLessonWebActivity extends IPrepareLessonVoiceResponseActivity implements DataBindingOnClick, IHeaderLayout {
    private ActivityPreparelessonWebBinding binding;
    private String sentences = "";
    private String srcSentence;
    private TipDialog tipDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preparelesson_web);
        binding.setIheader(this);
        binding.setOnClickListener(this);

        //receive the data from intent
        Intent intent = getIntent();
        sentences = intent.getStringExtra("data");
        // Kept as the original value for the back-path comparison; null when the extra is absent.
        srcSentence = sentences;
        if (sentences!=null&&!sentences.isEmpty()) {
            binding.edt.setText(sentences);
        }
        tipDialog = TipDialogFactory.createExtraDialog(this);
        tipDialog.setOnActionClickListener(new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                // Label 1 saves, but empty text still finishes without setting a result; any other
                // label just closes.
                if (label == 1) {
                    sentences = binding.edt.getText().toString();
                    if (sentences!=null&&!sentences.isEmpty()) {
                        getIntent().putExtra("data", sentences);
                        setResult(RESULT_OK, getIntent());
                    }
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }

    @Override
    public String showTitle() {
        return "打开Web";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Closes at once when the editor matches the original text or both are empty; a null
        // original with typed text also prompts.
        if (!TextUtils.isEmpty(srcSentence) || !TextUtils.isEmpty(binding.edt.getText().toString())) {
            if (srcSentence == null || !srcSentence.equals(binding.edt.getText().toString())) {
                tipDialog.show("您输入的内容将不会保存");
                return;
            }
        }
        finish();
    }

    @Override
    public void bindingOnClick(View viewId) {
        switch (viewId.getId()) {
            case R.id.btnConfirm:
                sentences = binding.edt.getText().toString();
                // Only non-empty text is returned; after the toast the screen stays open so an
                // address can still be entered.
                if (sentences!=null&&!sentences.isEmpty()) {
                    getIntent().putExtra("data", sentences);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    GlobalToast.showFailureToast(this, "网址路径不能为空");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same check as the header back button before falling back to the default back behaviour.
        if (!TextUtils.isEmpty(srcSentence) || !TextUtils.isEmpty(binding.edt.getText().toString())) {
            if (srcSentence == null || !srcSentence.equals(binding.edt.getText().toString())) {
                tipDialog.show("您输入的内容将不会保存");
                return;
            }
        }
        super.onBackPressed();
    }
}
