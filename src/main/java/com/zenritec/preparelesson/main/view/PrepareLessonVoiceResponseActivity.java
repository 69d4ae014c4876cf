/*
 * Edits a voice-reply sentence and returns it to the caller as the "data" extra, with a bracketed
 * two-digit flag suffix for review and grading appended. onCreate parses any incoming suffix to
 * restore the review and grading checkboxes and the text. It then wires three LiveData values so
 * that marking "no answer" forces grading off and disables its checkbox. The picker button tidies
 * the text, launches PrepareLessonResponsePickedActivity, and onActivityResult appends what comes
 * back. Save, or the save action of the unsaved-changes dialog shown by either back path, checks
 * the text, builds the suffix and finishes with RESULT_OK.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityPreparelessonVoiceresponceBinding;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrepareLessonVoiceResponseActivity extends IPrepareLessonVoiceResponseActivity implements DataBindingOnClick, IHeaderLayout {
    private ActivityPreparelessonVoiceresponceBinding binding;
    /**
     * Working text buffer, reloaded from the editor before saving or picking; onActivityResult
     * appends to it, so it holds the tidied text that was sent to the picker.
     */
    private String sentences = "";
    /**
     * True when the reply needs no matching answer; it is the inverse of the needMatch extra that
     * is read in and written back, and a null value counts as false when saving.
     */
    private MutableLiveData<Boolean> hasNoAnswer = new MutableLiveData<>();
    /**
     * Whether the reply is graded; its source forces it to false whenever hasNoAnswer is true or
     * null, and the grade checkbox mirrors it through an observer.
     */
    private MediatorLiveData<Boolean> needScored = new MediatorLiveData<>();
    /**
     * Enabled state of the grade checkbox, recomputed from hasNoAnswer; while it is false the
     * scoring label is also drawn in the dimmed color.
     */
    private MediatorLiveData<Boolean> needScoredSwitcherEnable = new MediatorLiveData<>();
    /**
     * Incoming text with its suffix stripped, set only by the first parse; both back paths compare
     * the editor against it, and it stays null when no data extra arrives.
     */
    private String srcSentence;
    private TipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preparelesson_voiceresponce);
        binding.setIheader(this);
        binding.setOnClickListener(this);

        String receivedData = getIntent().getStringExtra("data");
        if (receivedData != null && !TextUtils.isEmpty(receivedData)) {
            // Lazily captures the text inside each pair of square brackets, so "a[1]b[10]" yields
            // "1" and "10"; only the last capture is used as the flag suffix.
            Pattern pattern = Pattern.compile("(?<=\\[)(.+?)(?=\\])");
            Matcher matcher = pattern.matcher(receivedData);
            List<String> matList = new ArrayList<>();
            while (matcher.find()) {
                matList.add(matcher.group());
            }

            if (matList.size() > 0) {
                String arg = matList.get(matList.size() - 1);
                // A one-character flag carries review only: "Hi.[1]" checks review and drops the
                // last three characters, leaving "Hi.". Cutting by length assumes the bracket
                // group ends the string.
                if (arg.length() == 1) {
                    if (arg.equals("1")) {
                        binding.chkReview.setChecked(true);
                    }
                    receivedData = receivedData.substring(0, receivedData.length() - 3);
                } else if (arg.length() == 2) {
                    binding.chkReview.setChecked(arg.startsWith("1"));
                    binding.chkGrade.setChecked(arg.endsWith("1"));
                    receivedData = receivedData.substring(0, receivedData.length() - 4);
                }
                // Flags of any other length leave the text as it is, brackets included.
                srcSentence = receivedData;
                binding.edtSentence.setText(receivedData);

            } else {
                GlobalToast.showFailureToast(this, "抱歉，该脚本出现问题，请删除后重新编辑");
                finish();
            }
        }
        tipDialog = TipDialogFactory.createExtraDialog(this);
        tipDialog.setOnActionClickListener(new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                // Label 1 is the dialog's save action and repeats the btnSave path step for step;
                // any other label drops the edits and closes without setting a result.
                if (label == 1) {
                    sentences = binding.edtSentence.getText().toString();
                    boolean needMatch = true;
                    if (hasNoAnswer.getValue() != null && hasNoAnswer.getValue()) {
                        needMatch = false;
                    }
                    if (TextUtils.isEmpty(sentences) && needMatch) {
                        GlobalToast.showFailureToast(getApplicationContext(), "句子不能为空", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        // Ends the sentence before the flags: "Well done" becomes "Well done.",
                        // while text already ending in "." or ".\n" (the picker path) is kept.
                        if (!sentences.endsWith(".") &&
                                !sentences.endsWith(".\n")
                        ) {
                            sentences += ".";
                        }
                        final int isreview = binding.chkReview.isChecked() ? 1 : 0;
                        final int isgrade = needScored.getValue() != null && needScored.getValue() ? 1 : 0;
                        // Flags are joined as digits, so review on and grading off gives "[10]",
                        // the same two-character form onCreate reads back.
                        String arg = "[" + isreview + isgrade + "]";
                        sentences += arg;
                        // The launching intent itself is reused as the result, carrying the
                        // suffixed text, an empty picUrl and needMatch.
                        setResult(RESULT_OK, getIntent().putExtra("data", sentences).putExtra("picUrl", "").putExtra("needMatch", needMatch));
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
        /*tv need scored label*/
        TextView tvNeedScoredLabel = findViewById(R.id.textView1235);
        // The scoring label uses this grey when grading can be switched, and the same grey with a
        // lower alpha when it cannot.
        final int tvNeedScoredLabelEnableTextColor = Color.parseColor("#333333");
        final int tvNeedScoredLabelUnableTextColor = Color.parseColor("#4D333333");
        /*derive the scoring state from the "no answer" state*/
        needScored.addSource(hasNoAnswer, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasNoAnswer) {
                // Only the disabling direction is carried over: clearing hasNoAnswer leaves
                // needScored at its current value rather than turning grading back on.
                if (hasNoAnswer == null || hasNoAnswer) {
                    needScored.setValue(false);
                }
            }
        });
        // Mediator sources are only observed while the mediator has an active observer, which the
        // observe calls below supply through this activity's lifecycle.
        needScoredSwitcherEnable.addSource(hasNoAnswer, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasNoAnswer) {
                if (hasNoAnswer == null || hasNoAnswer) {
                    needScoredSwitcherEnable.setValue(false);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelUnableTextColor);
                } else {
                    needScoredSwitcherEnable.setValue(true);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelEnableTextColor);
                }
            }
        });
        // These three observers set the checkboxes' checked and enabled states from LiveData, so
        // the boxes follow the LiveData values rather than their own clicks.
        hasNoAnswer.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                binding.chkAnswer.setChecked(aBoolean != null && aBoolean);
            }
        });
        needScored.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                binding.chkGrade.setChecked(aBoolean != null && aBoolean);
            }
        });
        needScoredSwitcherEnable.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                binding.chkGrade.setEnabled(aBoolean != null && aBoolean);
            }
        });
        // The touch is consumed by returning true, so the checkbox never toggles itself; on
        // release it flips hasNoAnswer, a null value becoming true on the first tap, and the
        // observers redraw the box.
        binding.chkAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Boolean answer = hasNoAnswer.getValue();
                    if (answer == null) {
                        hasNoAnswer.setValue(true);
                    } else
                        hasNoAnswer.setValue(!answer);
                }
                return true;
            }
        });
        // Same pattern for grading; Android does not call a disabled view's touch listener, so
        // grading can only be flipped while needScoredSwitcherEnable is true.
        binding.chkGrade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Boolean value = needScored.getValue();
                    if (value == null) {
                        needScored.setValue(true);
                    } else
                        needScored.setValue(!needScored.getValue());
                }
                return true;
            }
        });
        /*init ui state from the intent data*/
        hasNoAnswer.setValue(!getIntent().getBooleanExtra("needMatch", true));
        // hasNoAnswer has just been set from the needMatch extra, which defaults to true, so a
        // missing extra means an answer is expected; the data is then parsed again so grading goes
        // through needScored.
        if (getIntent().getBooleanExtra("needMatch", true)) {
            String receivedData2 = getIntent().getStringExtra("data");
            if (receivedData2 != null && !TextUtils.isEmpty(receivedData2)) {
                Pattern pattern = Pattern.compile("(?<=\\[)(.+?)(?=\\])");
                Matcher matcher = pattern.matcher(receivedData2);
                List<String> matList = new ArrayList<>();
                while (matcher.find()) {
                    matList.add(matcher.group());
                }

                if (matList.size() > 0) {
                    String arg = matList.get(matList.size() - 1);
                    if (arg.length() == 1) {
                        if (arg.equals("1")) {
                            binding.chkReview.setChecked(true);
                        }
                        receivedData2 = receivedData2.substring(0, receivedData2.length() - 3);
                    } else if (arg.length() == 2) {
                        binding.chkReview.setChecked(arg.startsWith("1"));
                        // Writing needScored here, not the checkbox, keeps the grade observer and
                        // the saved flag in step with what was restored.
                        needScored.setValue(arg.endsWith("1"));
                        receivedData2 = receivedData2.substring(0, receivedData2.length() - 4);
                    }
                    binding.edtSentence.setText(receivedData2);

                } else {
                    GlobalToast.showFailureToast(this, "抱歉，该脚本出现问题，请删除后重新编辑");
                    finish();
                }
            }
        } else {
            // When no match is needed, grading is forced off, as the hasNoAnswer source also does.
            needScored.setValue(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the picker started from btnPic; its "sentences" text is appended to
        // the tidied buffer, e.g. "Hi.\n" plus the picked text, and shown in the editor.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    sentences += data.getStringExtra("sentences");
                    binding.edtSentence.setText(sentences);
                }
                break;
        }
    }

    @Override
    public String showTitle() {
        return "语音回复";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Closes at once when the editor is unchanged or both texts are empty; otherwise it warns.
        // A null srcSentence with any typed text also warns.
        if (!TextUtils.isEmpty(srcSentence) || !TextUtils.isEmpty(binding.edtSentence.getText().toString())) {
            if (srcSentence == null || !srcSentence.equals(binding.edtSentence.getText().toString())) {
                tipDialog.show("您输入的内容将不会保存");
                return;
            }
        }
        finish();
    }

    @Override
    public void bindingOnClick(View viewId) {
        switch (viewId.getId()) {
            // Brings a non-empty buffer to end in ".\n" before picking: "Hi" becomes "Hi.\n" and
            // "Hi." becomes "Hi.\n"; an empty buffer stays empty.
            case R.id.btnPic:
                sentences = binding.edtSentence.getText().toString();
                if (!sentences.isEmpty()) {
                    if (sentences.endsWith(".") ) {
                        sentences = sentences + "\n";
                    }
                    if (!sentences.endsWith(".\n")) {
                        //判断其前一个字符是否为.或者\n
                        sentences = sentences + ".\n";
                    }
                }
                // Passes data2, resId and content from the launching intent on to the picker; its
                // result returns through onActivityResult with request code 0.
                Intent intent = new Intent(this, PrepareLessonResponsePickedActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("data2", getIntent().getSerializableExtra("data2"));
                intent.putExtra("resId", getIntent().getStringExtra("resId"));
                intent.putExtra("content", getIntent().getStringExtra("content"));
                intent.putExtras(bundle2);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnSave:
                // With hasNoAnswer true an empty sentence is allowed: "" gains "." and the flags,
                // giving ".[10]" or ".[00]", since grading is then forced off.
                sentences = binding.edtSentence.getText().toString();
                boolean needMatch = true;
                if (hasNoAnswer.getValue() != null && hasNoAnswer.getValue()) {
                    needMatch = false;
                }
                if (TextUtils.isEmpty(sentences) && needMatch) {
                    GlobalToast.showFailureToast(this, "句子不能为空", Toast.LENGTH_SHORT);
                    return;
                } else {
                    if (!sentences.endsWith(".") &&
                            !sentences.endsWith(".\n")
                    ) {
                        sentences += ".";
                    }
                    final int isreview = binding.chkReview.isChecked() ? 1 : 0;
                    final int isgrade = needScored.getValue() != null && needScored.getValue() ? 1 : 0;
                    String arg = "[" + isreview + isgrade + "]";
                    sentences += arg;
                    setResult(RESULT_OK, getIntent().putExtra("data", sentences).putExtra("picUrl", "").putExtra("needMatch", needMatch));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same unsaved-changes check as the header back button; only an unchanged or empty editor
        // falls through to the default back behaviour.
        if (!TextUtils.isEmpty(srcSentence) || !TextUtils.isEmpty(binding.edtSentence.getText().toString())) {
            if (srcSentence == null || !srcSentence.equals(binding.edtSentence.getText().toString())) {
                tipDialog.show("您输入的内容将不会保存");
                return;
            }
        }
        super.onBackPressed();
    }
}
