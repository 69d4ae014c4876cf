/*
 * Screen where a user composes an answer from text, a recording, a video and a picture, all kept
 * in one ScriptOption and sent through the helper with the questionId extra. Tapping a tool button
 * or a preview opens an editor: the text editor and recorder return through onActivityResult, the
 * picture and video helpers through their result listeners. Each result fills one field of the
 * ScriptOption, shows its preview and disables its tool button. Long-pressing a preview opens a
 * shared popup that re-edits or deletes that part, and deleting re-enables the button. On a
 * successful commit the screen sets RESULT_OK and finishes.
 */
package com.zenritec.function.questioncenter.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonRecordActivity;
import com.zenritec.chatui.activity.PrepareLessonShowPictureFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonShowVideoFunListHelper;
import com.zenritec.chatui.activity.PreviewPhotoActivity;
import com.zenritec.chatui.databinding.ActivityCommitanswerBinding;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.function.questioncenter.logical.CommitAnswerHelper;
import com.zenritec.function.questioncenter.logical.ICommitAnswerHelper;
import com.zenritec.function.questioncenter.model.ScriptOption;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick;
import com.zenritec.preparelesson.classlist.view.EditTextActivity;

import java.util.List;

public class CommitAnswerActivity extends ICommitAnswerActivity implements IHeaderLayout, DataBindingOnClick,DataBindingOnLongClick {
    /**
     * Built with this activity, which implements the ICommitAnswerView commit(boolean) callback.
     */
    private ICommitAnswerHelper mHelper = new CommitAnswerHelper(this);
    private ActivityCommitanswerBinding binding;
    private PrepareLessonShowPictureFunListHelper mPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mVideoFunListHelper;
    /**
     * The answer being composed; each input path writes one field. A field that was never set is
     * null, and a deleted part becomes "" or an empty list.
     */
    private ScriptOption scriptOption = new ScriptOption();
    private PopupWindow mPopupWindow;
    private View mPopupWindowContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInSuperFunctionList4Aborted(mHelper);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_commitanswer);
        binding.setIheader(this);
        binding.setOnClicklistener(this);
        binding.setOnLongClicklistener(this);

        mPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String fileName) {
                // The list holds a single picture, the one that iv_pic previews; a picture picked
                // again through "look" replaces it.
                scriptOption.question_pic.clear();
                scriptOption.question_pic.add(fileName);
                // The function bar holding the previews is shown once any part has been filled.
                binding.llFunbar.setVisibility(View.VISIBLE);
                // A fixed placeholder image marks that a picture exists; the picture itself is
                // only shown through PreviewPhotoActivity.
                binding.ivPic.setImageResource(R.drawable.default_pic);
                // The picture button stays disabled until the picture is deleted through the
                // popup.
                setFunctionEnable(binding.tvPic,false);
            }
        });

        mVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        mVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(String result, int width) {
                // Only the returned path is kept; the width argument is not used here.
                scriptOption.question_video = result;
                binding.llFunbar.setVisibility(View.VISIBLE);
                binding.ivVideo.setImageResource(R.drawable.classroom_video);
                setFunctionEnable(binding.tvVideo,false);
            }
        });

    }

    @Override
    public String showTitle() {
        return "解答";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results return before the switch, so the two helpers below also never see
        // cancelled results.
        if (resultCode != Activity.RESULT_OK)return;
        // The request codes match modifyData: 0 is the text editor and 1 the recorder; any other
        // code goes only to the helpers.
        switch (requestCode) {
            case 0://文字修改
                binding.tvTxtTip.setVisibility(View.VISIBLE);
                // The edited text comes back in the "data" extra, the same key used to send the
                // current text.
                String str = data.getStringExtra("data");
                binding.tvTxtTip.setText(str);
                scriptOption.question_content = str;
                setFunctionEnable(binding.tvTxt,false);
                break;
            case 1://录音修改
                // The recorder returns its file path inside the "EXTRA" bundle under
                // "recordLocalPath".
                Bundle bundle = data.getBundleExtra("EXTRA");
                String recordLocalPath = bundle.getString("recordLocalPath");
                scriptOption.question_audio = recordLocalPath;
                binding.llFunbar.setVisibility(View.VISIBLE);
                binding.ivAudio.setImageResource(R.drawable.audio_explanation);
                setFunctionEnable(binding.tvAudio,false);
                break;
        }
        // Every OK result, including codes 0 and 1 handled above, is passed to both helpers as
        // well, since their pickers also report back here.
        mPictureFunListHelper.onActivityResult(requestCode,resultCode,data);
        mVideoFunListHelper.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void commit(boolean succ) {
        if (succ) {
            GlobalToast.showSuccessToast(this, "提交成功");
            // QuestionDetailActivity starts this screen with request code 0 and reloads its list
            // when it sees RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // The screen stays open with the composed parts kept, so the user can commit again.
            GlobalToast.showFailureToast(this, "提交失败，请重试");
        }

    }

    @Override
    public void bindingOnClick(View view) {
        // Tool buttons and the text preview all open the matching editor through modifyData.
        switch (view.getId()) {
            case R.id.tv_audio:
            case R.id.tv_video:
            case R.id.tv_pic:
            case R.id.tv_txt:
            case R.id.tv_txt_tip:
                modifyData(view.getId());
                break;
            case R.id.iv_commit:
                // The ScriptOption is sent as it stands, including parts that are null or were
                // deleted.
                mHelper.commit(getIntent().getStringExtra("questionId"),scriptOption);
                break;
            case R.id.iv_video:
                String question_video = scriptOption.question_video;
                // Null means the video was never picked and "" means it was deleted; both give the
                // same toast.
                if (question_video == null || question_video.isEmpty()) {
                    GlobalToast.showFailureToast(this, "暂无视频");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored path is parsed as a URI and opened by any app that handles the video
                // MIME type.
                intent.setDataAndType(Uri.parse(scriptOption.question_video), "video/*");
                startActivity(intent);
                break;
            case R.id.iv_pic:
                List<String> question_pic = scriptOption.question_pic;
                if (question_pic == null || question_pic.isEmpty()) {
                    GlobalToast.showFailureToast(this, "暂无图片");
                    return;
                }
                // The first entry is checked as well, since the list can hold a null or empty
                // string.
                String picUrl_ = scriptOption.question_pic.get(0);
                if (picUrl_ == null || picUrl_.isEmpty()) {
                    GlobalToast.showFailureToast(this, "暂无图片");
                    return;
                }
                if (!picUrl_.startsWith("http")) {
                    picUrl_ = "file://" + picUrl_;
                }
                Intent in_look = new Intent(this, PreviewPhotoActivity.class);
                in_look.putExtra("imageUrl", picUrl_);
                startActivity(in_look);
                break;
            case R.id.iv_audio:
                String question_audio = scriptOption.question_audio;
                if (question_audio == null || question_audio.isEmpty()) {
                    GlobalToast.showFailureToast(this, "暂无音频");
                    return;
                }
                // The model gets an empty first argument and the recorded path, and is passed to
                // the player as the "audio" extra.
                TemporaryMusicModel temporaryMusic = new TemporaryMusicModel("", scriptOption.question_audio);
                Intent toPlayer = new Intent(this, TemporaryPlayerActivity.class).putExtra("audio", temporaryMusic);
                startActivity(toPlayer);
                break;

        }
    }


    @Override
    public boolean bindingOnLongClick(View view) {
        switch (view.getId()) {
            case R.id.iv_audio:
            case R.id.iv_video:
            case R.id.iv_pic:
            case R.id.tv_txt_tip:
                showlist(view.getId());
                break;
        }
        return true;
    }

    /**
     * Builds the popup once and reuses it; the id of the long-pressed view is stored as the
     * content view's tag so the shared listeners know which part to act on.
     */
    public void showlist(int id) {
        if (mPopupWindow == null) {
            mPopupWindowContentView = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q, null);
            mPopupWindowContentView.findViewById(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds an iv_* or tv_txt_tip id, which modifyData maps to the same
                    // editor as the matching tool button.
                    int clickId = (int) mPopupWindowContentView.getTag();
                    modifyData(clickId);
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindowContentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int modify = (int) mPopupWindowContentView.getTag();
                    // Deleting sets the field to "" or clears the list, shows the forbidden icon
                    // and re-enables the tool button; the function bar stays visible.
                    switch (modify) {
                        case R.id.iv_audio:
                            scriptOption.question_audio = "";
                            binding.ivAudio.setImageResource(R.drawable.forbidden);
                            setFunctionEnable(binding.tvAudio,true);
                            break;
                        case R.id.iv_video:
                            scriptOption.question_video = "";
                            binding.ivVideo.setImageResource(R.drawable.forbidden);
                            setFunctionEnable(binding.tvVideo,true);
                            break;
                        case R.id.iv_pic:
                            scriptOption.question_pic.clear();
                            binding.ivPic.setImageResource(R.drawable.forbidden);
                            setFunctionEnable(binding.tvPic,true);
                            break;
                        case R.id.tv_txt_tip:
                            scriptOption.question_content = "";
                            binding.tvTxtTip.setText("");
                            binding.tvTxtTip.setVisibility(View.INVISIBLE);
                            setFunctionEnable(binding.tvTxt,true);
                            break;
                    }
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindowContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            // The popup is 80% of the screen width, e.g. 864 px on a 1080 px screen, and as tall
            // as its content.
            mPopupWindow = new PopupWindow(mPopupWindowContentView, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the popup or Back dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimming applied when the popup is shown, however the popup was
                    // dismissed.
                    setAlpha(1.0f);
                }
            });
        }
        // The tag is set on every show, before the popup is displayed, so the listeners read the
        // id of the current long press.
        mPopupWindowContentView.setTag(id);
        // tvAudio only supplies the window to attach to; the popup is centred on screen.
        mPopupWindow.showAtLocation(binding.tvAudio, Gravity.CENTER, 0, 0);
        // Dims the whole activity window to 80% opacity while the popup is open.
        setAlpha(0.8f);
    }

    /**
     * Sets the alpha of the whole activity window through its layout attributes.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }


    /**
     * Maps each tool button and its preview to the same editor; the request codes 0 and 1 must
     * stay in step with onActivityResult.
     */
    private void modifyData(int modify) {
        switch (modify) {
            case R.id.tv_audio:
            case R.id.iv_audio:
                startActivityForResult(new Intent(this, PrepareLessonRecordActivity.class), 1);
                break;
            case R.id.tv_video:
            case R.id.iv_video:
                // The helper shows its own chooser, anchored at ivAudio, and delivers its result
                // to the listener set in onCreate.
                mVideoFunListHelper.show(binding.ivAudio);
                break;
            case R.id.tv_pic:
            case R.id.iv_pic:
                mPictureFunListHelper.show(binding.ivAudio);
                break;
            case R.id.tv_txt:
            case R.id.tv_txt_tip:
                Intent in = new Intent(this, EditTextActivity.class);
                // The current text is passed in so editing starts from it; the result comes back
                // under the same "data" key with request code 0.
                in.putExtra("data", binding.tvTxtTip.getText().toString());
                in.putExtra("type", 1);
                in.putExtra("title", "答案");
                startActivityForResult(in, 0);
                break;
        }
    }


    /**
     * Switches the enabled state and background together: false once a part is filled, true again
     * after it is deleted.
     */
    private void setFunctionEnable(View view,boolean functionEnable){
        view.setEnabled(functionEnable);
        if (functionEnable){
            view.setBackgroundResource(R.drawable.drawable_preparelesson_question);
        }else{
            view.setBackgroundResource(R.drawable.drawable_preparelesson_question_unused);
        }
    }
}
