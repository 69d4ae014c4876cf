/*
 * Lets the user edit a fill-in-the-blank practice item and returns it to the caller: a question
 * made of text with [blank] markers plus one picture, audio clip or video, and a list of text
 * answers. The Practice arrives in the "pratice" extra (or starts empty) and is changed in place
 * by dialogs, helper pickers and child activities whose results come back through
 * onActivityResult. Three LiveData values tie the "no standard answer" box to the scoring box and
 * to whether the answer rows can be edited. On save the Practice and the scoring and case flags
 * are written into the launching Intent and returned with RESULT_OK.
 */
package com.zenritec.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.velnoro.view.InputTxtDialog;
import com.iceteck.silicompressorr.SiliCompressor;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import videoclip.StorageUtils;

/**
 * Serves as the single click and long-click listener for its views and popup buttons, so onClick
 * and onLongClick tell sources apart by view id.
 */
public class PrepareLessonTianKongtiActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Shared model that every handler reads and writes; onCreate replaces a missing extra with a
     * new Practice, so later code assumes it is non-null.
     */
    private PrepareLessonQuestionActivity.Practice practice;
    private TextView edt_q;
    private ImageView iv_, iv_musicicon;
    private View tv_txt, tv_audio, tv_pic, tv_video;
    private ListView lv_;
    private CheckBox chkbox;

    private InputTxtDialog mDialog;

    /**
     * Created with the field, before practice is assigned; its getCount is only called after
     * setAdapter in onCreate, once practice is set.
     */
    private MyAdapter adapter = new MyAdapter();

    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private CheckBox isScoreCheckBox;
    private CheckBox isdxCheckBox;//大小写
    private ImageView iv_video;
    private View headerView, vImageMask, vVideoMask, vAudioMask;
    PopupWindow mPopupWindow2, mPopupWindow4;
    /**
     * Index into practice.answers of the answer being edited, or -1 when the next dialog or
     * answer-screen result should append a new answer instead.
     */
    private int clickPosition = -1;
    /**
     * Request code for the answer-editing screen; it is kept apart from the codes 0, 1, 2 and 4
     * that onActivityResult uses for question content.
     */
    private final int requestModifyAnswer = 1000;

    /**
     * Root state: true means the item has no standard answer; null is treated the same as false by
     * the save path but as true by the two mediators.
     */
    private MutableLiveData<Boolean> hasNoAnswer = new MutableLiveData<>();
    /**
     * Whether the answer is scored; derived from hasNoAnswer, which forces it to false, and also
     * toggled directly by touches on isScoreCheckBox.
     */
    private MediatorLiveData<Boolean> needScored = new MediatorLiveData<>();
    /**
     * Whether the scoring checkbox may be used; it is true only while hasNoAnswer holds false.
     */
    private MediatorLiveData<Boolean> needScoredSwitcherEnable = new MediatorLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_fill_blanks);
        ((TextView) findViewById(R.id.tv_title_center_tv)).setText("填空题");
        findViewById(R.id.tv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        ((TextView) findViewById(R.id.chkbox_label)).setText("无标准答案");
        mDialog = new InputTxtDialog(this);
        mDialog.setTitle("添加答案");
        mDialog.setActionName("确定", "取消");
        mDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {

            @Override
            public void onDismissAction() {

            }

            // Label 0 is the confirm action; any other label only closes the dialog and leaves the
            // answers unchanged.
            @Override
            public void onClickAction(int label, String txt) {
                if (label == 0) {
                    // The same -1 convention as the answer screen: -1 appends a TEXT answer, any
                    // other value replaces the content at that index.
                    if (clickPosition == -1) {
                        practice.answers.add(new PrepareLessonQuestionActivity.Answer("TEXT", txt));
                    } else {
                        practice.answers.get(clickPosition).content = txt;
                    }
                    adapter.notifyDataSetChanged();
                }
                mDialog.hide();
            }
        });

        lv_ = (ListView) findViewById(R.id.lv_);

        // The extra key is spelled "pratice" here and in the save path, so the caller and the
        // result both use that spelling.
        practice = (PrepareLessonQuestionActivity.Practice) getIntent().getSerializableExtra("pratice");
        if (practice == null) {
            practice = new PrepareLessonQuestionActivity.Practice();
        }
        lv_.setAdapter(adapter);

        final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added below, so rows are shifted by one: list
                // position 3 is practice.answers index 2.
                if (position == 0) {
                    return;
                }
                clickPosition = position - 1;
                // The current answer text goes to the editor; its result comes back under
                // requestModifyAnswer and overwrites this index.
                startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonQuestionSentenceActivity.class).putExtra("data", adapter.getItem(clickPosition).content), requestModifyAnswer);
            }
        };

        final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-pressing the header is consumed without showing the delete prompt.
                if (position == 0) {
                    return true;
                }
                showExtraTip("确定", "取消", "是否确定删除", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        if (label == 0) {
                            // position is final and captured, so the deletion uses the row that
                            // was pressed, shifted past the header.
                            practice.answers.remove(position - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }
        };
        lv_.setOnItemClickListener(onItemClickListener);
        lv_.setOnItemLongClickListener(onItemLongClickListener);

        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        // A picked picture shows it, disables all three media buttons and leaves the masks over
        // the video and audio buttons, so only one attachment is chosen at a time.
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                practice.question.picUrl = url;
                setCompontentVisible(iv_, true);
                // Remote URLs are passed to ImageLoader as they are; anything else is taken as a
                // local path and given a file URI prefix.
                if (url.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(url, iv_);
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + url, iv_);
                }
                setButtonUse(tv_video, true);
                setButtonUse(tv_audio, true);
                setButtonUse(tv_pic, true);
                vImageMask.setVisibility(View.GONE);
                vVideoMask.setVisibility(View.VISIBLE);
                vAudioMask.setVisibility(View.VISIBLE);
            }
        });
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, int srcVideoMode) {
                // The loading indicator stays up until onNext or onError, both of which call
                // endloading.
                loading();
                // The file checks and possible compression run on an IO thread and the result is
                // delivered on the main thread, where views may be touched.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // Remote video URLs are used unchanged, without any size check.
                        if (url.startsWith("http")) {
                            e.onNext(url);
                        } else {
                            File videoFile = new File(url);
                            if (!videoFile.exists()) {
                                // An exception thrown inside subscribe reaches onError below, and
                                // its message is shown in a tip.
                                throw new Exception("文件不存在");
                            }
                            // Size in whole megabytes by integer division: 31.9 MB gives 31 and is
                            // compressed, 30.9 MB gives 30 and is used as it is.
                            int currentSize = (int) (videoFile.length() / 1024 / 1024);
                            //本地视频超过30M时先压缩
                            if (currentSize > 30) {
                                // Compresses into the application cache directory, and the
                                // returned output path replaces the original one.
                                String path = SiliCompressor.with(PrepareLessonTianKongtiActivity.this).compressVideo(url, StorageUtils.getCachePath(QuasaraApplication.getInstance()), 0, 0,900000);
                                File file = new File(path);
                                if (!file.exists()) {
                                    throw new Exception("文件不存在");
                                }
                                int compressFileSize = (int) (file.length() / 1024 / 1024);
                                // The compressed file goes through the same whole-megabyte test,
                                // so a result of 30.5 MB (30) passes and 31.2 MB (31) is reported
                                // as too large.
                                if (compressFileSize > 30) {
                                    e.onError(new Exception("文件压缩后大于30M,不能使用"));
                                }
                                e.onNext(path);
                            } else {
                                e.onNext(url);
                            }
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String videoFile) {
                                // Stores the local, compressed or remote path and applies the same
                                // one-attachment button and mask state as the picture handler.
                                endloading();
                                practice.question.videoUrl = videoFile;
                                setCompontentVisible(iv_video, true);
                                setButtonUse(tv_video, true);
                                setButtonUse(tv_audio, true);
                                setButtonUse(tv_pic, true);
                                vVideoMask.setVisibility(View.GONE);
                                vAudioMask.setVisibility(View.VISIBLE);
                                vImageMask.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error message becomes the tip text, so the exceptions above
                                // need readable messages.
                                endloading();
                                showSimpleTip("确定", e.getMessage(), null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }
        });
        // The header holds the question text, media previews, media buttons, their masks and the
        // add-answer control; it is list position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_preparelesson_question_modify, null);
        vImageMask = headerView.findViewById(R.id.v_imgTxt_mask);
        vVideoMask = headerView.findViewById(R.id.v_video_mask);
        vAudioMask = headerView.findViewById(R.id.v_audio_mask);
        lv_.addHeaderView(headerView);

        edt_q = (TextView) headerView.findViewById(R.id.edt_q);
        iv_ = (ImageView) headerView.findViewById(R.id.iv_);

        iv_.setOnClickListener(this);

        tv_txt = headerView.findViewById(R.id.tv_txt);
        tv_txt.setOnClickListener(this);
        tv_pic = headerView.findViewById(R.id.tv_pic);
        tv_pic.setOnClickListener(this);
        tv_audio = headerView.findViewById(R.id.tv_audio);
        tv_audio.setOnClickListener(this);
        tv_video = headerView.findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);
        iv_musicicon = (ImageView) headerView.findViewById(R.id.iv_musicicon);

        iv_video = (ImageView) headerView.findViewById(R.id.iv_video);

        iv_musicicon.setOnClickListener(this);
        iv_video.setOnClickListener(this);

        findViewById(R.id.tv_add).setOnClickListener(this);

        edt_q.setOnClickListener(this);

        iv_video.setOnLongClickListener(this);
        iv_.setOnLongClickListener(this);
        iv_musicicon.setOnLongClickListener(this);

        if (!TextUtils.isEmpty(practice.question.text)) {
            // Only the displayed copy has [blank] markers replaced: "I [blank] you" shows as "I _
            // you" while practice.question.text keeps the marker.
            edt_q.setText(practice.question.text.replaceAll("(\\[blank\\])", "_"));
        }
        // With no attachment all previews are hidden and all three media buttons enabled;
        // otherwise the first non-empty of picture, audio, video is shown, in that order.
        if (TextUtils.isEmpty(practice.question.picUrl) && TextUtils.isEmpty(practice.question.audioUrl) && TextUtils.isEmpty(practice.question.videoUrl)) {
            setCompontentVisible(iv_, false);
            setCompontentVisible(iv_musicicon, false);
            setCompontentVisible(iv_video, false);
            setButtonUse(tv_audio, false);
            setButtonUse(tv_pic, false);
            setButtonUse(tv_video, false);
            vImageMask.setVisibility(View.GONE);
            vAudioMask.setVisibility(View.GONE);
            vVideoMask.setVisibility(View.GONE);
        } else {
            // Each attachment branch disables all three buttons and hides only the mask over the
            // button of the kind that is shown.
            if (!TextUtils.isEmpty(practice.question.picUrl)) {
                setCompontentVisible(iv_, true);
                setCompontentVisible(iv_musicicon, false);
                setCompontentVisible(iv_video, false);
                setButtonUse(tv_audio, true);
                setButtonUse(tv_pic, true);
                setButtonUse(tv_video, true);
                vVideoMask.setVisibility(View.VISIBLE);
                vAudioMask.setVisibility(View.VISIBLE);
                vImageMask.setVisibility(View.GONE);
                if (practice.question.picUrl.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(practice.question.picUrl, iv_);
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + practice.question.picUrl, iv_);
                }
            } else if (!TextUtils.isEmpty(practice.question.audioUrl)) {
                setCompontentVisible(iv_, false);
                setCompontentVisible(iv_musicicon, true);
                setCompontentVisible(iv_video, false);
                setButtonUse(tv_audio, true);
                setButtonUse(tv_pic, true);
                setButtonUse(tv_video, true);
                vAudioMask.setVisibility(View.GONE);
                vVideoMask.setVisibility(View.VISIBLE);
                vImageMask.setVisibility(View.VISIBLE);
            } else {
                setCompontentVisible(iv_, false);
                setCompontentVisible(iv_musicicon, false);
                setCompontentVisible(iv_video, true);
                setButtonUse(tv_audio, true);
                setButtonUse(tv_pic, true);
                setButtonUse(tv_video, true);
                vVideoMask.setVisibility(View.GONE);
                vAudioMask.setVisibility(View.VISIBLE);
                vImageMask.setVisibility(View.VISIBLE);
            }
        }

        chkbox = (CheckBox) findViewById(R.id.chkbox);
        isScoreCheckBox = (CheckBox) findViewById(R.id.isScore);
        isdxCheckBox = (CheckBox) findViewById(R.id.isdx);
        // A checked isdxCheckBox means ignoreCase is false; the save path reads the box back the
        // same way.
        isdxCheckBox.setChecked(!practice.ignoreCase);

        final View tvAddAnswerNav = headerView.findViewById(R.id.tv_add);
        final TextView tvNeedScoredLabel = findViewById(R.id.need_scored_text);
        // The second colour is the same grey with a 0x4D alpha byte, used for the label while
        // scoring is disabled.
        final int tvNeedScoredLabelEnableTextColor = Color.parseColor("#333333");
        final int tvNeedScoredLabelUnableTextColor = Color.parseColor("#4D333333");

        // Only a true or null hasNoAnswer changes needScored, forcing it off; a false value leaves
        // the user's earlier scoring choice as it is.
        needScored.addSource(hasNoAnswer, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (b == null || b.booleanValue()) {
                    needScored.setValue(false);
                }
            }
        });

        // Enables the scoring switch and darkens its label when the item has answers, and disables
        // and fades both otherwise.
        needScoredSwitcherEnable.addSource(hasNoAnswer, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (b == null || b.booleanValue()) {
                    needScoredSwitcherEnable.setValue(false);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelUnableTextColor);
                } else {
                    needScoredSwitcherEnable.setValue(true);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelEnableTextColor);
                }
            }
        });

        // Applies the no-answer state everywhere: the checkbox, every option's bAnswer flag,
        // answer row fading, the add control, and the list listeners.
        hasNoAnswer.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                final boolean hasNoAnswer = aBoolean != null && aBoolean;
                chkbox.setChecked(hasNoAnswer);
                // Each option's bAnswer is set to the opposite of hasNoAnswer, so all options are
                // answers or none are.
                for (PrepareLessonQuestionActivity.Question option : practice.options) {
                    option.bAnswer = !hasNoAnswer;
                }
                adapter.notifyDataSetChanged();

                tvAddAnswerNav.setAlpha(hasNoAnswer ? 0.3f : 1f);
                tvAddAnswerNav.setEnabled(!hasNoAnswer);
                // Removing both listeners makes answer rows inert while there is no standard
                // answer; they are put back when the state turns false.
                lv_.setOnItemClickListener(hasNoAnswer ? null : onItemClickListener);
                lv_.setOnItemLongClickListener(hasNoAnswer ? null : onItemLongClickListener);
            }
        });

        // The checkbox only mirrors needScored; its own touch handling below never changes its
        // state directly.
        needScored.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                isScoreCheckBox.setChecked(aBoolean != null && aBoolean);
            }
        });

        needScoredSwitcherEnable.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                isScoreCheckBox.setEnabled(aBoolean != null && aBoolean);
            }
        });

        // On finger-up hasNoAnswer flips (null becomes true) and its observer sets the checkbox,
        // so LiveData stays the only source of its checked state.
        chkbox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int actionMasked = event.getActionMasked();
                if (actionMasked == MotionEvent.ACTION_UP) {
                    final Boolean hasNoAnswer = PrepareLessonTianKongtiActivity.this.hasNoAnswer.getValue();
                    if (hasNoAnswer == null) {
                        PrepareLessonTianKongtiActivity.this.hasNoAnswer.setValue(true);
                    } else {
                        PrepareLessonTianKongtiActivity.this.hasNoAnswer.setValue(!hasNoAnswer);
                    }
                }
                // Returning true for every event consumes the touch, so the CheckBox never toggles
                // itself out of step with hasNoAnswer.
                return true;
            }
        });

        // Same pattern as chkbox: a tap flips needScored (null becomes true) and the observer
        // updates the box; while the box is disabled by needScoredSwitcherEnable it does not
        // receive these touches.
        isScoreCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int actionMasked = event.getActionMasked();
                if (actionMasked == MotionEvent.ACTION_UP) {
                    final Boolean needScored = PrepareLessonTianKongtiActivity.this.needScored.getValue();
                    if (needScored == null) {
                        PrepareLessonTianKongtiActivity.this.needScored.setValue(true);
                    } else {
                        PrepareLessonTianKongtiActivity.this.needScored.setValue(!needScored);
                    }
                }
                return true;
            }
        });

        // Set after every observer is registered, so the first value reaches them all; needScored
        // comes from the "isScore" extra only when the item has answers.
        hasNoAnswer.setValue(!practice.hasAnswer);
        if (practice.hasAnswer) {
            needScored.setValue(getIntent().getBooleanExtra("isScore", false));
        } else {
            needScored.setValue(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers first and then through the request-code checks below.
        mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data);
        mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data);
        // Request code 0 carries a picture URL under "picUrl" and applies the same state as the
        // picture helper's listener.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("picUrl");
            practice.question.picUrl = url;
            setCompontentVisible(iv_, true);
            if (url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, iv_);
            } else {
                ImageLoader.getInstance().displayImage("file:///" + url, iv_);
            }
            setButtonUse(tv_pic, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vVideoMask.setVisibility(View.VISIBLE);
            vAudioMask.setVisibility(View.VISIBLE);
            vImageMask.setVisibility(View.GONE);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 carries the audio URL under "src"; the audio icon is shown and only
            // the audio mask hidden.
            String url = data.getStringExtra("src");
            practice.question.audioUrl = url;
            setCompontentVisible(iv_musicicon, true);
            setButtonUse(tv_pic, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vVideoMask.setVisibility(View.VISIBLE);
            vImageMask.setVisibility(View.VISIBLE);
            vAudioMask.setVisibility(View.GONE);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 carries a video URL under "src"; unlike the helper's listener there
            // is no existence or size check here.
            String url = data.getStringExtra("src");
            practice.question.videoUrl = url;
            setCompontentVisible(iv_video, true);
            setButtonUse(tv_pic, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vVideoMask.setVisibility(View.GONE);
            vAudioMask.setVisibility(View.VISIBLE);
            vImageMask.setVisibility(View.VISIBLE);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Request code 4 returns the question text; the stored text keeps its [blank] markers
            // and only the display replaces them with underscores.
            String txt = data.getStringExtra("data");
            practice.question.text = txt;
            txt = txt.replaceAll("(\\[blank\\])", "_");
            edt_q.setText(txt);
            setCompontentVisible(edt_q, true);
            setButtonUse(tv_txt, true);
        } else if (requestCode == requestModifyAnswer && resultCode == RESULT_OK) {
            // An empty answer is dropped, neither appended nor written over the existing one.
            String answer = data.getStringExtra("data");
            if (!TextUtils.isEmpty(answer)) {
                if (clickPosition == -1) {
                    practice.answers.add(new PrepareLessonQuestionActivity.Answer("TEXT", answer));
                } else {
                    practice.answers.get(clickPosition).content = answer;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hidden views use INVISIBLE, so they keep their layout space, and are disabled so they cannot
     * take clicks.
     */
    private void setCompontentVisible(View v, boolean b) {
        if (b) {
            v.setVisibility(View.VISIBLE);
            v.setEnabled(true);
        } else {
            v.setVisibility(View.INVISIBLE);
            v.setEnabled(false);
        }
    }

    /**
     * With b true the button gets the unused background and is disabled; with b false it gets the
     * normal background and is enabled.
     */
    private void setButtonUse(View tv, boolean b) {
        if (b) {
            tv.setBackgroundResource(R.drawable.drawable_preparelesson_question_unused);
            tv.setEnabled(false);
        } else {
            tv.setBackgroundResource(R.drawable.drawable_preparelesson_question);
            tv.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_txt:
                startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonQASentenceActivity.class), 4);
                break;
            case R.id.tv_pic:
                mShowPictureFunListHelper.show(v);
                break;
            case R.id.tv_audio:
                startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonAudioActivity.class), 1);
                break;
            case R.id.iv_musicicon:
                // Plays the attached audio in a separate player screen, passing the URL in a
                // TemporaryMusicModel under "audio".
                TemporaryMusicModel temporaryMusicModel = new TemporaryMusicModel("",this.practice.question.audioUrl);
                Intent toTemporaryPlayerActivity = new Intent(PrepareLessonTianKongtiActivity.this, TemporaryPlayerActivity.class).putExtra("audio",temporaryMusicModel);
                startActivity(toTemporaryPlayerActivity);
                break;
            case R.id.tv_video:
                mShowVideoFunListHelper.show(v);
                break;
            case R.id.iv_video:
                Intent in = new Intent(Intent.ACTION_VIEW);
                Uri videoUri = Uri.parse(this.practice.question.videoUrl);
                if (videoUri.getScheme() == null) {
                    // file:// URIs may not leave the app (targetSdk 28), so the FileProvider shares it.
                    videoUri = FileProvider.getUriForFile(this, "com.zenritec.chatui.fileprovider", new File(this.practice.question.videoUrl));
                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                in.setDataAndType(videoUri, "video/*");
                startActivity(in);
                break;
            case R.id.edt_q:
                startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonQASentenceActivity.class).putExtra("data", practice.question.text), 4);
                break;
            case R.id.iv_:
                // With no picture there is nothing to preview; an empty path still gets a file
                // prefix.
                final String picUrl = practice.question.picUrl;
                if (picUrl == null) {
                    return;
                }
                final String previewPath = picUrl.startsWith("http") ? practice.question.picUrl : "file://" + practice.question.picUrl;
                startActivity(new Intent(this, PreviewPhotoActivity.class).putExtra("imageUrl", previewPath));
                break;
            case R.id.tv_delete: {
                // Edit and Delete come from the long-press popup; the popup is closed before the
                // action runs.
                mPopupWindow2.dismiss();
                //长按弹窗对应的控件id
                int targetId = (Integer) this.v.getTag();
                if (targetId == edt_q.getId()) {
                    practice.question.text = "";
                    setCompontentVisible(edt_q, false);
                    setCompontentVisible(edt_q, false);
                    setButtonUse(tv_txt, false);
                } else if (targetId == iv_.getId()) {
                    // Clearing the picture resets the header to its empty state: all three media
                    // buttons are enabled again and all masks hidden.
                    practice.question.picUrl = "";
                    iv_.setImageBitmap(null);
                    setCompontentVisible(iv_, false);
                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    setButtonUse(tv_pic, false);
                    vImageMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);
                    vVideoMask.setVisibility(View.GONE);
                } else if (targetId == iv_video.getId()) {
                    // Besides setCompontentVisible's INVISIBLE, the preview is set to GONE so it
                    // no longer takes space.
                    practice.question.videoUrl = "";
                    setCompontentVisible(iv_video, false);
                    iv_video.setVisibility(View.GONE);
                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    setButtonUse(tv_pic, false);
                    vImageMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);
                    vVideoMask.setVisibility(View.GONE);
                } else if (targetId == iv_musicicon.getId()) {
                    practice.question.audioUrl = "";
                    setCompontentVisible(iv_musicicon, false);
                    iv_musicicon.setVisibility(View.GONE);
                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    setButtonUse(tv_pic, false);
                    vImageMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);
                    vVideoMask.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_edit: {
                mPopupWindow2.dismiss();
                // Edit reopens the same editor that first supplied the tagged content, so its
                // result lands in the matching onActivityResult branch.
                int editTargetId = (Integer) this.v.getTag();
                if (editTargetId == edt_q.getId()) {
                    startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonQASentenceActivity.class).putExtra("data", practice.question.text), 4);
                } else if (editTargetId == iv_.getId()) {
                    // v here is the clicked Edit view, so the picker opens from that view.
                    mShowPictureFunListHelper.show(v);
                } else if (editTargetId == iv_video.getId()) {
                    mShowVideoFunListHelper.show(v);
                } else if (editTargetId == iv_musicicon.getId()) {
                    startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonAudioActivity.class), 1);
                }
                break;
            }
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_save:
                // A null hasNoAnswer counts as having an answer, so hasAnswer is true unless the
                // box state is explicitly true.
                Boolean hasNoAnswer = this.hasNoAnswer.getValue();
                practice.hasAnswer = hasNoAnswer == null || !hasNoAnswer;
                // ignoreCase is the inverse of the case checkbox, matching how onCreate set it.
                practice.ignoreCase = !isdxCheckBox.isChecked();

                // Rejects a question with no text and no attachment; all four fields are read as
                // strings here.
                if (practice.question.text.isEmpty() && practice.question.audioUrl.isEmpty() && practice.question.videoUrl.isEmpty() && practice.question.picUrl.isEmpty()) {
                    showSimpleTip("确定", "问题内容不能为空", null);
                } else if ((practice.answers == null || practice.answers.isEmpty()) && practice.hasAnswer) {
                    showSimpleTip("确定", "请添加答案", null);
                } else {
                    // Result keys: "pratice" for the model, "isScore" (false when needScored is
                    // null) and "ignoreCase", written into the launching Intent and returned.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pratice", practice);

                    final Boolean needScored = this.needScored.getValue();
                    bundle.putBoolean("isScore", needScored != null && needScored);
                    bundle.putBoolean("ignoreCase", practice.ignoreCase);
                    getIntent().putExtras(bundle);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
                break;
            case R.id.tv_add:
                // Resetting to -1 makes the answer screen's result append a new answer instead of
                // overwriting the last one edited.
                clickPosition = -1;
                startActivityForResult(new Intent(PrepareLessonTianKongtiActivity.this, PrepareLessonQuestionSentenceActivity.class), requestModifyAnswer);
                break;
        }
    }

    TextView tv_showedt;

    View v, v2;

    /**
     * On any message it toggles the soft keyboard with HIDE_NOT_ALWAYS; it acts on no message
     * content.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputMethodManager inputManager = (InputMethodManager) (PrepareLessonTianKongtiActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
        }
    };

    /**
     * Shows a text in a centred popup with [blank] markers replaced, built on first use and reused
     * afterwards.
     */
    public void showtxt(String txt) {
        if (mPopupWindow4 == null) {
            v = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q_edt_txt, null);
            tv_showedt = (TextView) v.findViewById(R.id.tv_edit);
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow4.dismiss();
                }
            });
            // Popup width is 80% of the screen width: on a 1080-pixel-wide screen the width is
            // 864.
            mPopupWindow4 = new PopupWindow(v, (int) (0.8 * ViewUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow4.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow4.setOutsideTouchable(true);//触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
            mPopupWindow4.setFocusable(true);//获取焦点
            mPopupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(1.0f);
                }
            });
        }
        tv_showedt.setText(txt.replaceAll("(\\[blank\\])", "_"));
        mPopupWindow4.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        // Dims the whole window while the popup is open; the dismiss listener puts the alpha back
        // to 1.0.
        setAlpha(0.8f);
    }

    /**
     * Changing the window's alpha affects every view in the activity, not just the popup.
     */
    private void setAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    public void showlist(int id) {
        // The Edit/Delete popup is built once; its Edit and Delete buttons route to this
        // activity's onClick.
        if (mPopupWindow2 == null) {
            v = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q, null);
            v.findViewById(R.id.tv_edit).setOnClickListener(PrepareLessonTianKongtiActivity.this);
            v.findViewById(R.id.tv_delete).setOnClickListener(PrepareLessonTianKongtiActivity.this);
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow2.dismiss();
                }
            });
            mPopupWindow2 = new PopupWindow(v, (int) (0.8 * ViewUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow2.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow2.setOutsideTouchable(true);//触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
            mPopupWindow2.setFocusable(true);//获取焦点
            mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(1.0f);
                }
            });
        }
        // The tag carries the long-pressed view's id to onClick, which reads it back to choose
        // what to edit or delete.
        v.setTag(id);
        mPopupWindow2.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        setAlpha(0.8f);
    }

    @Override
    public boolean onLongClick(View view) {
        showlist(view.getId());
        // Returning true consumes the long press, so releasing the finger does not also run
        // onClick for the same view.
        return true;
    }

    /**
     * Rows come straight from practice.answers and know nothing of the header, so list positions
     * must be shifted by one before they index this adapter.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // practice must be set before the list first asks for a count; onCreate sets it before
            // calling setAdapter.
            return practice.answers.size();
        }

        @Override
        public PrepareLessonQuestionActivity.Answer getItem(int position) {
            return practice.answers.get(position);
        }

        /**
         * Every row reports id 0, so the row identity passed to the item listeners cannot be used
         * to tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Reuses a recycled row and its ViewHolder when one is given, and inflates and tags a
            // new row only when convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(PrepareLessonTianKongtiActivity.this).inflate(R.layout.item_preparelesson_anwser, parent, false);
                vh = new ViewHolder();
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Titles are numbered from one: index 0 shows "答案1".
            vh.tv_title.setText("答案" + (position + 1));

            vh.tv_content.setText(practice.answers.get(position).content);

            // Rows fade to 0.3 alpha while there is no standard answer; the observer's
            // notifyDataSetChanged redraws them when the state changes.
            final Boolean hasNoAnswer = PrepareLessonTianKongtiActivity.this.hasNoAnswer.getValue();
            final boolean b = hasNoAnswer != null && hasNoAnswer;
            convertView.setAlpha(b ? 0.3f : 1f);

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_title, tv_content;
        }
    }
}
