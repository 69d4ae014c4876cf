/*
 * Edits one multiple-choice question and its answer options, then returns the edited Practice to
 * the caller as an activity result. The question sits in a ListView header and each option is a
 * row drawn by MyAdapter, and both read and write the same Practice object. clickPosition records
 * where a pending result belongs: an option index when a row started the action, or -1 for the
 * question header. Picture and video picks come back through helper objects with result listeners,
 * while audio and text come back through onActivityResult by request code. Three LiveData values
 * tie the no-answer checkbox to the scoring checkbox, and the OK button checks the whole Practice
 * before returning it with the scoring flag.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import videoclip.StorageUtils;

/**
 * Handles clicks and long clicks on the header views and on the mPopupWindow2 menu; row views and
 * the mPopupWindow3 menu are handled by MyAdapter.
 */
public class PrepareLessonQuestionActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private TextView edt_q;
    private ImageView ivPic;
    private ImageView iv_musicicon;
    private ImageView iv_video;
    private ListView lvOptions;
    /**
     * tv_txt, tv_pic, tv_audio and tv_video are the add buttons in the header; setButtonUse
     * disables each one once its slot holds content.
     */
    private View tv_txt, tv_pic, tv_audio, tv_video, headerView;
    /**
     * A mask is shown over the audio button when a video is set, and over the video button when
     * audio is set, because a question holds only one of the two.
     */
    private View vVideoMask, vAudioMask;
    private CheckBox ckbox;
    private CheckBox isScoreCheckBox;
    TextView tv_showedt;

    private Practice practice;
    /**
     * Index into practice.options of the row whose action is pending, or -1 for the header.
     * Adapter handlers set it, onActivityResult and the LV helper listeners read it, and the
     * activity's onClick and a finished row result reset it to -1.
     */
    private int clickPosition = -1;
    private MyAdapter adapter = new MyAdapter();
    /**
     * popupView is assigned by both showtxt and showlist; popupView2 belongs to the row menu built
     * in showlist2.
     */
    View popupView, popupView2;
    /**
     * mPopupWindow4 shows text, mPopupWindow2 is the header edit/delete menu, mPopupWindow3 is the
     * row edit/delete menu; each is built on first use and then reused.
     */
    PopupWindow mPopupWindow4, mPopupWindow2, mPopupWindow3;

    /**
     * The plain helpers write into practice.question; the LV helpers below write into the option
     * at clickPosition.
     */
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private PrepareLessonShowPictureFunListHelper mLVShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mLVShowVideoFunListHelper;

    /**
     * true means survey mode, where no option is marked correct; it drives the other two values
     * and the row answer checkboxes.
     */
    private MutableLiveData<Boolean> hasNoAnswer = new MutableLiveData<>();
    /**
     * Mirrors the scoring checkbox; forced to false whenever hasNoAnswer is null or true.
     */
    private MediatorLiveData<Boolean> needScored = new MediatorLiveData<>();
    /**
     * Enables the scoring checkbox only while hasNoAnswer is explicitly false.
     */
    private MediatorLiveData<Boolean> needScoredSwitcherEnable = new MediatorLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_multiple_choice);

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(" 选择题");

        ckbox = findViewById(R.id.ckbox);

        ((TextView) findViewById(R.id.text_pre_set_quiz)).setText("设为问卷调查");

        lvOptions = (ListView) findViewById(R.id.lv_replies);

        // Long-pressing an option row asks for confirmation before the option is removed.
        lvOptions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position 0 is the question header
                if (position == 0)
                    return true;
                showExtraTip("确定", "取消", "是否确定删除", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        // Label 0 is the first button passed to showExtraTip, the confirm button.
                        if (label == 0) {
                            // The header takes list position 0, so position - 1 is the option
                            // index: long-pressing list position 2 removes options[1].
                            practice.options.remove(position - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }
        });

        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);

        mLVShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mLVShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);

        // Row helpers rely on clickPosition, which the adapter sets before it shows the helper.
        mLVShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                final Question option = practice.options.get(clickPosition);
                option.picUrl = url;
                adapter.notifyDataSetChanged();
            }
        });
        mLVShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(String url, int srcVideoMode) {
                final Question option = practice.options.get(clickPosition);
                option.videoUrl = url;
                adapter.notifyDataSetChanged();
            }
        });

        // A picture chosen for the question is shown at once and the picture button is disabled;
        // changing it afterwards goes through the long-press menu.
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {

            @Override
            public void onResult(final String url) {
                practice.question.picUrl = url;
                setCompontentVisible(ivPic, true);
                if (url.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(url, ivPic);
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + url, ivPic);
                }
                setButtonUse(tv_pic, true);
            }
        });
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {

            @Override
            public void onResult(final String url, int srcVideoMode) {
                // The loading indicator stays up until onNext or onError ends it.
                loading();
                // Compression runs on the io scheduler because it is slow, and the result is
                // delivered on the main thread to update the views.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // Remote videos are passed on without compression.
                        if (url.startsWith("http")) {
                            e.onNext(url);
                        } else {
                            File file = new File(url);
                            if (!file.exists()) {
                                throw new Exception("文件不存在");
                            }
                            // The local video is compressed into the app cache directory at
                            // 1280x720, and the returned path is checked again before it is used.
                            String path = SiliCompressor.with(PrepareLessonQuestionActivity.this).compressVideo(url, StorageUtils.getCachePath(QuasaraApplication.getInstance()), 1280, 720, 0);
                            File compressFile = new File(path);
                            if (!compressFile.exists()) {
                                throw new Exception("文件不存在");
                            }
                            // Size in whole megabytes, cut down by integer division: 22,020,096
                            // bytes gives 21 and is rejected, while about 20.9 MB gives 20 and
                            // passes.
                            int fileLength = (int) (compressFile.length() / 1024 / 1024);
                            if (fileLength > 20) {
                                Exception exception = new Exception("文件压缩后大于20M,不能使用");
                                e.onError(exception);
                            }
                            e.onNext(path);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final String s) {
                        endloading();
                        // A video disables both the audio and the video buttons, and the audio
                        // mask marks audio as blocked.
                        practice.question.videoUrl = s;
                        setCompontentVisible(iv_video, true);
                        setButtonUse(tv_video, true);
                        setButtonUse(tv_audio, true);
                        vAudioMask.setVisibility(View.VISIBLE);
                        vVideoMask.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        // The message of the failing exception, such as the missing-file one
                        // thrown above, is shown in a tip.
                        showSimpleTip("确定", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        });

        Intent intent = getIntent();
        // The extra key is spelled "pratice" and must match the caller and the key written back
        // when OK is pressed.
        practice = (Practice) intent.getSerializableExtra("pratice");


        // A new question starts with two empty options, the smallest count the OK check accepts.
        if (practice == null) {
            practice = new Practice();
            practice.options.add(new Question());
            practice.options.add(new Question());
        }

        lvOptions.setAdapter(adapter);

        isScoreCheckBox = findViewById(R.id.isScoreCheckBox);

        TextView tvNeedScoredLabel = findViewById(R.id.tvNeedScoredLabel);
        // The disabled color is the same gray with alpha 0x4D, about 30 percent opacity.
        int tvNeedScoredLabelEnableTextColor = Color.parseColor("#333333");
        int tvNeedScoredLabelUnableTextColor = Color.parseColor("#4D333333");

        // When hasNoAnswer is false the scoring value is left as it is, so a flag loaded from the
        // intent survives.
        needScored.addSource(hasNoAnswer, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasNoAnswer) {
                if (hasNoAnswer == null || hasNoAnswer) {
                    PrepareLessonQuestionActivity.this.needScored.setValue(false);
                }
            }
        });
        // The label color follows the enabled state of the scoring switch.
        needScoredSwitcherEnable.addSource(hasNoAnswer, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasNoAnswer) {
                if (hasNoAnswer != null && !hasNoAnswer) {
                    PrepareLessonQuestionActivity.this.needScoredSwitcherEnable.setValue(true);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelEnableTextColor);
                } else {
                    PrepareLessonQuestionActivity.this.needScoredSwitcherEnable.setValue(false);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelUnableTextColor);
                }
            }
        });

        // Entering survey mode clears every bAnswer, so leaving it later starts with no option
        // marked; the redraw shows or hides the row answer checkboxes.
        hasNoAnswer.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                boolean hasNoAnswer = false;
                if (aBoolean != null && aBoolean) {
                    hasNoAnswer = true;
                }
                ckbox.setChecked(hasNoAnswer);
                if (hasNoAnswer) {
                    for (Question option : practice.options) {
                        option.bAnswer = false;
                    }
                }
                PrepareLessonQuestionActivity.this.adapter.notifyDataSetChanged();
            }
        });

        needScored.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                PrepareLessonQuestionActivity.this.isScoreCheckBox.setChecked(aBoolean != null && aBoolean);
            }
        });

        needScoredSwitcherEnable.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                PrepareLessonQuestionActivity.this.isScoreCheckBox.setEnabled(aBoolean != null && aBoolean);
            }
        });

        // Returning true consumes every touch, so the CheckBox never toggles itself and its
        // checked state comes only from the observer. ACTION_UP flips the LiveData, and a null
        // value counts as false, so the first tap sets true.
        ckbox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Boolean hasNoAnswerValue = hasNoAnswer.getValue();
                    if (hasNoAnswerValue == null) {
                        hasNoAnswer.setValue(true);
                    } else {
                        hasNoAnswer.setValue(!hasNoAnswerValue);
                    }
                }
                return true;
            }
        });

        // Same pattern for scoring. Android does not call a touch listener on a disabled view, so
        // while needScoredSwitcherEnable is false these taps are ignored.
        isScoreCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Boolean needScoredValue = needScored.getValue();
                    if (needScoredValue == null) {
                        needScored.setValue(true);
                    } else {
                        needScored.setValue(!needScoredValue);
                    }
                }
                return true;
            }
        });

        // hasNoAnswer is set before needScored. Observers registered with this activity as owner
        // receive these values once it is started.
        hasNoAnswer.setValue(!practice.hasAnswer);

        // The scoring flag from the caller is honored only when the Practice has answers; a survey
        // is never scored.
        if (practice.hasAnswer) {
            needScored.setValue(getIntent().getBooleanExtra("isScore", false));
        } else {
            needScored.setValue(false);
        }

        // The question editor is inflated on its own and added as the list header, which shifts
        // option rows to list positions 1 and up.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_preparelesson_question_modify, null);
        vVideoMask = headerView.findViewById(R.id.vVideoMask);
        vAudioMask = headerView.findViewById(R.id.vAudioMask);

        lvOptions.addHeaderView(headerView);
        ivPic = headerView.findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(this);
        tv_txt = headerView.findViewById(R.id.tv_txt);
        tv_txt.setOnClickListener(this);
        tv_pic = headerView.findViewById(R.id.tv_pic);
        tv_pic.setOnClickListener(this);
        tv_audio = headerView.findViewById(R.id.tv_audio);
        tv_audio.setOnClickListener(this);
        tv_video = headerView.findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);
        iv_musicicon = headerView.findViewById(R.id.iv_musicicon);
        iv_video = headerView.findViewById(R.id.iv_video);
        iv_musicicon.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        // The same id is matched as a case in onClick.
        View ivAdd = findViewById(R.id.iv_q_add);
        ivAdd.setOnClickListener(this);

        // Long-pressing header media opens the edit/delete menu through onLongClick.
        iv_video.setOnLongClickListener(this);
        ivPic.setOnLongClickListener(this);
        iv_musicicon.setOnLongClickListener(this);
        edt_q = headerView.findViewById(R.id.edt_q);

        // Tapping the question text opens the sentence editor with the current text under request
        // code 4.
        edt_q.setText(practice.question.text);
        edt_q.setOnClickListener(this);

        // Restores the picture state from an incoming Practice; an empty URL keeps the image
        // hidden and the button enabled.
        if (practice.question.picUrl != null && !practice.question.picUrl.isEmpty()) {
            setCompontentVisible(ivPic, true);
            if (practice.question.picUrl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(practice.question.picUrl, ivPic);
            } else {
                ImageLoader.getInstance().displayImage("file:///" + practice.question.picUrl, ivPic);
            }
            setButtonUse(tv_pic, true);
        } else {
            setCompontentVisible(ivPic, false);
        }

        // Three states: no media leaves both buttons usable with no masks; audio wins if both are
        // set; otherwise video is shown.
        if (TextUtils.isEmpty(practice.question.audioUrl) && TextUtils.isEmpty(practice.question.videoUrl)) {
            setCompontentVisible(iv_musicicon, false);
            setCompontentVisible(iv_video, false);
            setButtonUse(tv_audio, false);
            setButtonUse(tv_video, false);
            vVideoMask.setVisibility(View.GONE);
            vAudioMask.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(practice.question.audioUrl)) {
            // Audio set: both buttons are disabled and the video mask shows that video is blocked.
            setCompontentVisible(iv_musicicon, true);
            setCompontentVisible(iv_video, false);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vAudioMask.setVisibility(View.GONE);
            vVideoMask.setVisibility(View.VISIBLE);

        } else {
            setCompontentVisible(iv_musicicon, false);
            setCompontentVisible(iv_video, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vAudioMask.setVisibility(View.VISIBLE);
            vVideoMask.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a returned result to the option at clickPosition or, when it is -1, to the question
     * header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (clickPosition != -1) {
            // Both row helpers are offered every result before the request codes below are
            // checked.
            mLVShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data);
            mLVShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data);

            // A result with code 30002 stops here and leaves clickPosition unchanged.
            if (requestCode == 30002) {
                return;
            }
            Question option = practice.options.get(clickPosition);
            // The request codes used in this class are 0
            // picture, 1 audio, 2 video and 4 text. The extra key depends on the code: "picUrl",
            // "src" or "data".
            if (requestCode == 0 && resultCode == RESULT_OK) {
                option.picUrl = data.getStringExtra("picUrl");
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                option.audioUrl = data.getStringExtra("src");
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                option.videoUrl = data.getStringExtra("src");
            } else if (requestCode == 4 && resultCode == RESULT_OK) {
                option.text = data.getStringExtra("data");
            }
            // Resetting lets the next result go to the header unless another row action sets a new
            // position.
            clickPosition = -1;
            adapter.notifyDataSetChanged();
            return;
        }
        // Header path: the plain helpers are offered the result first, then the request code picks
        // the field to fill.
        mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data);
        mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            practice.question.picUrl = data.getStringExtra("picUrl");
            final String url = practice.question.picUrl;
            setCompontentVisible(ivPic, true);
            if (url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, ivPic);
            } else {
                ImageLoader.getInstance().displayImage("file:///" + url, ivPic);
            }

            setButtonUse(tv_pic, true);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Audio sets the same button and mask state as the audio branch in onCreate.
            practice.question.audioUrl = data.getStringExtra("src");
            setCompontentVisible(iv_musicicon, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vAudioMask.setVisibility(View.GONE);
            vVideoMask.setVisibility(View.VISIBLE);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            practice.question.videoUrl = data.getStringExtra("src");
            setCompontentVisible(iv_video, true);
            setButtonUse(tv_video, true);
            setButtonUse(tv_audio, true);
            vAudioMask.setVisibility(View.VISIBLE);
            vVideoMask.setVisibility(View.GONE);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Returned text fills the header editor, and the text button is disabled because the
            // slot is now filled.
            practice.question.text = data.getStringExtra("data");
            edt_q.setText(practice.question.text);
            setCompontentVisible(edt_q, true);
            setButtonUse(tv_txt, true);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, and disabling it stops clicks on the hidden view.
     */
    private void setCompontentVisible(View v, boolean isVisibility) {
        if (isVisibility) {
            v.setVisibility(View.VISIBLE);
            v.setEnabled(true);
        } else {
            v.setVisibility(View.INVISIBLE);
            v.setEnabled(false);
        }

    }

    /**
     * true means the slot is filled, so the button gets the "unused" background and is disabled;
     * false enables it again.
     */
    private void setButtonUse(View tv, boolean isUnUsed) {
        if (isUnUsed) {
            tv.setBackgroundResource(R.drawable.drawable_preparelesson_question_unused);
            tv.setEnabled(false);
        } else {
            tv.setBackgroundResource(R.drawable.drawable_preparelesson_question);
            tv.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Any header click or header menu action clears clickPosition so that its later result is
        // applied to the question.
        clickPosition = -1;
        switch (v.getId()) {

            case R.id.tv_back:
            case R.id.iv_cancel:
                finish();
                break;
            // Checks run in order: question content, content of each option, at least two options,
            // then at least one correct option unless in survey mode; the first failure shows a
            // tip and returns.
            case R.id.tv_ok:
                List<Question> options = practice.options;
                Boolean hasNoAnswerValue = hasNoAnswer.getValue();
                // A null hasNoAnswer counts as having answers.
                practice.hasAnswer = (hasNoAnswerValue == null || !hasNoAnswerValue);
                String question = edt_q.getText().toString();
                practice.question.text = question;
                // The question needs at least one of text, audio, video or picture.
                if (question.isEmpty() && practice.question.audioUrl.isEmpty() && practice.question.videoUrl.isEmpty() && practice.question.picUrl.isEmpty()) {
                    showSimpleTip("确定", "问题内容不能为空", null);
                    return;
                }
                for (int i = 0; i < options.size(); i++) {
                    Question op = options.get(i);
                    // A newly added empty option blocks saving until it is filled or deleted.
                    if (op.text.isEmpty() && op.audioUrl.isEmpty() && op.videoUrl.isEmpty() && op.picUrl.isEmpty()) {
                        showSimpleTip("确定", "答案内容不能为空", null);
                        return;
                    }
                }
                // Reached with, for example, one filled option left after deletions.
                if (options.size() < 2) {
                    showSimpleTip("确定", "答案不能少于2个", null);
                    return;
                }

                // In survey mode no option has to be marked correct.
                if (practice.hasAnswer) {
                    boolean hadAnswer = false;
                    for (Question opt : options) {
                        if (opt.bAnswer) {
                            hadAnswer = true;
                            break;
                        }
                    }
                    if (!hadAnswer) {
                        showSimpleTip("确定", "至少需要一个正确答案", null);
                        return;
                    }
                }
                // The result is written into the launching intent and returned with RESULT_OK; a
                // null scoring value is sent as false.
                Bundle bundle = new Bundle();
                bundle.putSerializable("pratice", practice);
                Boolean needScoredValue = needScored.getValue();
                bundle.putBoolean("isScore", (needScoredValue != null && needScoredValue));
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            // The text button opens a blank editor, while tapping edt_q passes the current text
            // in.
            case R.id.tv_txt:
                Intent intentSentenceActivity = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonQuestionSentenceActivity.class);
                startActivityForResult(intentSentenceActivity, 4);
                break;
            case R.id.edt_q:
                Intent forSentencekeyboad = new Intent(this, PrepareLessonQuestionSentenceActivity.class);
                forSentencekeyboad.putExtra("data", practice.question.text);
                startActivityForResult(forSentencekeyboad, 4);
                break;
            case R.id.tv_pic:
                mShowPictureFunListHelper.show(v);
                break;
            case R.id.tv_audio:

                Intent intent = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonAudioActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_video:
                mShowVideoFunListHelper.show(v);
                break;

            case R.id.iv_pic:

                String picUrl = practice.question.picUrl;
                if (picUrl == null) {
                    return;
                }
                if (!picUrl.startsWith("http")) {
                    picUrl = "file://" + practice.question.picUrl;
                }
                startActivity(new Intent(this, PreviewPhotoActivity.class).putExtra("imageUrl", picUrl));
                break;
            case R.id.iv_musicicon:
                // Audio is wrapped in a TemporaryMusicModel with an empty first argument and
                // played in TemporaryPlayerActivity.
                TemporaryMusicModel temporaryMusicModel = new TemporaryMusicModel("", practice.question.audioUrl);
                Intent toPlayer = new Intent(this, TemporaryPlayerActivity.class);
                toPlayer.putExtra("audio", temporaryMusicModel);
                startActivity(toPlayer);
                break;
            case R.id.iv_video:
                Intent myIntent = new Intent(this, VideoPlayActivity.class);
                myIntent.putExtra("src", practice.question.videoUrl);
                startActivity(myIntent);
                break;
            // Adds an empty option and scrolls to options.size(), which is the new row's list
            // position because the header takes 0: with 3 options it scrolls to position 3.
            case R.id.iv_q_add:
                practice.options.add(new Question());
                adapter.notifyDataSetChanged();
                lvOptions.smoothScrollToPosition(practice.options.size());
                break;
            case R.id.tv_del:
                mPopupWindow2.dismiss();
                // The popup tag holds the id of the long-pressed header view, set by showlist.
                int earlierStateId = (int) popupView.getTag();
                if (earlierStateId == edt_q.getId()) {
                    practice.question.text = "";
                    setButtonUse(tv_txt, false);
                } else if (earlierStateId == ivPic.getId()) {
                    practice.question.picUrl = "";
                    ivPic.setImageBitmap(null);

                    setButtonUse(tv_pic, false);
                } else if (earlierStateId == iv_video.getId()) {
                    // Clearing video enables both media buttons again and removes both masks; GONE
                    // after INVISIBLE makes the view give up its space.
                    practice.question.videoUrl = "";
                    setCompontentVisible(iv_video, false);
                    iv_video.setVisibility(View.GONE);
                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    vVideoMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);

                } else if (earlierStateId == iv_musicicon.getId()) {
                    // Clearing audio mirrors the video case.
                    practice.question.audioUrl = "";
                    setCompontentVisible(iv_musicicon, false);
                    iv_musicicon.setVisibility(View.GONE);

                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    vVideoMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_edit:
                mPopupWindow2.dismiss();
                // Edit reopens the same source that filled the slot: the sentence editor, a picker
                // helper, or the audio screen.
                int del_txtOrPic = (int) popupView.getTag();
                if (del_txtOrPic == edt_q.getId()) {
                    Intent intentq = new Intent(this, PrepareLessonQuestionSentenceActivity.class);
                    intentq.putExtra("data", practice.question.text);
                    startActivityForResult(intentq, 4);
                } else if (del_txtOrPic == ivPic.getId()) {
                    mShowPictureFunListHelper.show(v);
                } else if (del_txtOrPic == iv_video.getId()) {
                    mShowVideoFunListHelper.show(v);
                } else if (del_txtOrPic == iv_musicicon.getId()) {
                    Intent intent1 = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonAudioActivity.class);
                    startActivityForResult(intent1, 1);
                }
                break;
        }
    }


    /**
     * Shows text in mPopupWindow4, built once and reused, and dims the window to 0.8 until it is
     * dismissed.
     */
    public void showtxt(String ss) {
        if (mPopupWindow4 == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q_edt_txt, null);
            tv_showedt = popupView.findViewById(R.id.tv_edit);
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow4.dismiss();
                }
            });
            // Width is 80 percent of the screen: 1080 px gives 864 px.
            mPopupWindow4 = new PopupWindow(popupView, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with setOutsideTouchable lets a tap outside the popup
            // dismiss it.
            mPopupWindow4.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow4.setOutsideTouchable(true);
            mPopupWindow4.setFocusable(true);
            mPopupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setAlpha(1.0f);
                }
            });
        }

        tv_showedt.setText(ss);

        mPopupWindow4.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        setAlpha(0.8f);
    }

    /**
     * Setting the window's alpha dims the whole activity behind a popup.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);

    }

    /**
     * Opens the header edit/delete menu for the header view whose id is given; its buttons are
     * handled by this activity's onClick.
     */
    public void showlist(int enterpage) {
        if (mPopupWindow2 == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q, null);
            popupView.findViewById(R.id.tv_edit).setOnClickListener(this);
            popupView.findViewById(R.id.tv_del).setOnClickListener(this);
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow2.dismiss();
                }
            });
            mPopupWindow2 = new PopupWindow(popupView, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow2.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow2.setOutsideTouchable(true);
            mPopupWindow2.setFocusable(true);
            mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setAlpha(1.0f);
                }
            });
        }

        // The tag is updated on every show, so the reused popup acts on the view pressed last.
        popupView.setTag(enterpage);

        mPopupWindow2.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        setAlpha(0.8f);

    }

    /**
     * Row edit/delete menu: its buttons go to the adapter, it is centered on the pressed row view,
     * and it does not change the window alpha.
     */
    public void showlist2(int enterpage, View anchor) {
        if (mPopupWindow3 == null) {
            popupView2 = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q, null);
            popupView2.findViewById(R.id.tv_edit).setOnClickListener(adapter);
            popupView2.findViewById(R.id.tv_del).setOnClickListener(adapter);
            popupView2.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow3.dismiss();
                }
            });
            mPopupWindow3 = new PopupWindow(popupView2, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.setFocusable(true);
        }

        popupView2.setTag(enterpage);

        mPopupWindow3.showAtLocation(anchor, Gravity.CENTER, 0, 0);

    }

    /**
     * Long-pressing a header media view opens the menu tagged with that view's id.
     */
    @Override
    public boolean onLongClick(View v) {
        showlist(v.getId());
        return true;
    }

    /**
     * Serializable so the whole object can travel in intent extras; the order of options is the
     * row order, and hasAnswer false means survey mode.
     */
    public static class Practice implements Serializable {
        public Question question = new Question();
        public List<Question> options = new ArrayList<>();
        public List<Answer> answers = new ArrayList<>();
        public String bAnswer = "";
        public boolean ignoreCase = true;
        public boolean hasAnswer = true;
    }

    /**
     * Serves as both the question body and each option. Defaults to empty strings, so the isEmpty
     * checks in the OK handler work on new objects, and bAnswer marks a correct option.
     */
    public static class Question implements Serializable {
        public String text = "";
        public String picUrl = "";
        public String audioUrl = "";
        public String videoUrl = "";
        public boolean bAnswer;

        public Question() {

        }

        public Question(String text, String picUrl, String audioUrl, String videoUrl, boolean bAnswer) {
            this.text = text;
            this.picUrl = picUrl;
            this.audioUrl = audioUrl;
            this.videoUrl = videoUrl;
            this.bAnswer = bAnswer;
        }
    }

    /**
     * A type and content pair kept in Practice.answers.
     */
    public static class Answer implements Serializable {
        public String type = "";
        public String content = "";

        public Answer() {
        }

        public Answer(String type, String content) {
            this.type = type;
            this.content = content;
        }
    }

    /**
     * Draws one row per option and handles that row's clicks, its long clicks and the
     * mPopupWindow3 buttons.
     */
    private class MyAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

        private class ViewHolder {
            public TextView edtText;
            public ImageView iv_pic;
            public ImageView iv_del;
            public ImageView iv_music;
            public ImageView iv_video;
            public ImageView iv_answer;

            public View vMaskAnswer;

            public TextView tv_title;
            public View tv_txt, tv_pic, tv_audio, tv_video;
            public View vVideoMask, vAudioMask;
        }


        @Override
        public int getCount() {
            // The header is added by the ListView, so the adapter counts only the options.
            return practice.options.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows read practice.options directly by position and do not use getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder vh;
            // A new row view is inflated only when no recycled view is passed in; its child views
            // are cached in a ViewHolder stored as the tag.
            if (view == null) {
                view = LayoutInflater.from(PrepareLessonQuestionActivity.this).inflate(R.layout.item_preparelesson_multiple_choice_option, arg2, false);
                vh = new ViewHolder();
                vh.edtText = view.findViewById(R.id.edt_q);
                vh.iv_pic = view.findViewById(R.id.iv_pic);
                vh.iv_music = view.findViewById(R.id.iv_musicicon);
                vh.iv_video = view.findViewById(R.id.iv_video);
                vh.iv_answer = view.findViewById(R.id.iv_answer);
                vh.vMaskAnswer = view.findViewById(R.id.vMaskAnswer);
                vh.iv_del = view.findViewById(R.id.iv_del);
                vh.tv_title = view.findViewById(R.id.tv_option_title);
                vh.tv_txt = view.findViewById(R.id.tv_txt);
                vh.tv_pic = view.findViewById(R.id.tv_pic);
                vh.tv_audio = view.findViewById(R.id.tv_audio);
                vh.tv_video = view.findViewById(R.id.tv_video);
                vh.vVideoMask = view.findViewById(R.id.vVideoMask);
                vh.vAudioMask = view.findViewById(R.id.vAudioMask);
                vh.iv_answer.setVisibility(View.VISIBLE);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Labels are 1-based: position 0 shows option 1.
            vh.tv_title.setText("选项" + (position + 1));

            // Tags are refreshed on every bind because a recycled view can stand for a different
            // position.
            vh.tv_txt.setTag(position);
            vh.tv_txt.setOnClickListener(this);
            vh.tv_pic.setTag(position);
            vh.tv_pic.setOnClickListener(this);
            vh.tv_audio.setTag(position);
            vh.tv_audio.setOnClickListener(this);
            vh.tv_video.setTag(position);
            vh.tv_video.setOnClickListener(this);

            vh.edtText.setOnClickListener(this);
            vh.edtText.setTag(position);

            vh.iv_pic.setOnLongClickListener(this);
            vh.iv_pic.setTag(position);
            vh.iv_pic.setOnClickListener(this);
            vh.iv_music.setOnLongClickListener(this);
            vh.iv_music.setTag(position);
            vh.iv_music.setOnClickListener(this);
            vh.iv_video.setOnLongClickListener(this);
            vh.iv_video.setTag(position);
            vh.iv_video.setOnClickListener(this);
            vh.iv_answer.setTag(position);
            vh.iv_answer.setOnClickListener(this);
            vh.iv_del.setTag(position);
            vh.iv_del.setOnClickListener(this);

            Question reply = practice.options.get(position);
            // The answer icon shows whether this option is marked correct.
            if (reply.bAnswer) {
                vh.iv_answer.setImageResource(R.drawable.ic_checkbox_checked_light_orange);
            } else {
                vh.iv_answer.setImageResource(R.drawable.ic_checkbox_unchecked);
            }

            // Picture, audio and video follow the same button and mask rules as the header, with
            // audio checked before video.
            if (reply.picUrl != null && !reply.picUrl.isEmpty()) {
                setButtonUse(vh.tv_pic, true);

                setCompontentVisible(vh.iv_pic, true);
                if (reply.picUrl.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(reply.picUrl, vh.iv_pic);
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + reply.picUrl, vh.iv_pic);
                }
            } else {
                setCompontentVisible(vh.iv_pic, false);
                vh.iv_pic.setImageBitmap(null);
                setButtonUse(vh.tv_pic, false);
            }

            if (reply.audioUrl != null && !reply.audioUrl.isEmpty()) {
                setCompontentVisible(vh.iv_music, true);
                setCompontentVisible(vh.iv_video, false);
                setButtonUse(vh.tv_video, true);
                setButtonUse(vh.tv_audio, true);
                vh.vVideoMask.setVisibility(View.VISIBLE);
                vh.vAudioMask.setVisibility(View.GONE);
            } else if (reply.videoUrl != null && !reply.videoUrl.isEmpty()) {
                setCompontentVisible(vh.iv_video, true);
                setCompontentVisible(vh.iv_music, false);
                setButtonUse(vh.tv_video, true);
                setButtonUse(vh.tv_audio, true);
                vh.vAudioMask.setVisibility(View.VISIBLE);
                vh.vVideoMask.setVisibility(View.GONE);
            } else {
                setCompontentVisible(vh.iv_video, false);
                setCompontentVisible(vh.iv_music, false);
                setButtonUse(vh.tv_video, false);
                setButtonUse(vh.tv_audio, false);

                vh.vAudioMask.setVisibility(View.GONE);
                vh.vVideoMask.setVisibility(View.GONE);

            }

            String text = "";
            if (!TextUtils.isEmpty(reply.text)) {
                text = reply.text;
            }
            vh.edtText.setText(text);

            Boolean hasNoAnswerValue = hasNoAnswer.getValue();
            // Survey mode hides the answer checkbox and its mask on every row.
            boolean hasNoAnswer = (hasNoAnswerValue != null && hasNoAnswerValue);
            if (hasNoAnswer) {
                vh.iv_answer.setVisibility(View.GONE);
                vh.vMaskAnswer.setVisibility(View.GONE);

            } else {
                vh.iv_answer.setVisibility(View.VISIBLE);
                vh.vMaskAnswer.setVisibility(View.VISIBLE);
            }

            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_txt:
                    clickPosition = (int) v.getTag();
                    Intent intent = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonQuestionSentenceActivity.class);
                    startActivityForResult(intent, 4);
                    break;
                case R.id.edt_q:
                    clickPosition = (int) v.getTag();
                    String data = practice.options.get(clickPosition).text;
                    // The existing option text is passed in, and ensureStringNotEmpty is set to
                    // false.
                    Intent intent_sentencekeyboad = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonQuestionSentenceActivity.class)
                            .putExtra("data", data)
                            .putExtra("ensureStringNotEmpty", false);
                    startActivityForResult(intent_sentencekeyboad, 4);
                    break;
                case R.id.tv_pic:
                    clickPosition = (int) v.getTag();
                    mLVShowPictureFunListHelper.show(v);
                    break;
                case R.id.tv_audio:
                    clickPosition = (int) v.getTag();
                    Intent intent_music = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonAudioActivity.class);
                    startActivityForResult(intent_music, 1);
                    break;
                case R.id.tv_video:
                    clickPosition = (int) v.getTag();
                    mLVShowVideoFunListHelper.show(v);
                    break;

                // Toggles this option's correct mark; several options may be correct, and saving
                // needs at least one unless in survey mode.
                case R.id.iv_answer:
                    clickPosition = (int) v.getTag();
                    boolean bAnswer = practice.options.get(clickPosition).bAnswer;
                    practice.options.get(clickPosition).bAnswer = !bAnswer;
                    notifyDataSetChanged();
                    break;

                case R.id.iv_pic:
                    clickPosition = (int) v.getTag();
                    String picUrl = practice.options.get(clickPosition).picUrl;
                    if (picUrl == null) {
                        return;
                    }
                    if (!picUrl.startsWith("http")) {
                        picUrl = "file://" + picUrl;
                    }
                    startActivity(new Intent(PrepareLessonQuestionActivity.this, PreviewPhotoActivity.class).putExtra("imageUrl", picUrl));
                    break;
                case R.id.iv_video:
                    clickPosition = (int) v.getTag();
                    startActivity(new Intent(PrepareLessonQuestionActivity.this, VideoPlayActivity.class).putExtra("src", practice.options.get(clickPosition).videoUrl));
                    break;
                case R.id.iv_musicicon:
                    clickPosition = (int) v.getTag();
                    TemporaryMusicModel temporaryMusicModel = new TemporaryMusicModel("", practice.options.get(clickPosition).audioUrl);
                    Intent toPlayer = new Intent(PrepareLessonQuestionActivity.this, TemporaryPlayerActivity.class);
                    toPlayer.putExtra("audio", temporaryMusicModel);
                    startActivity(toPlayer);
                    break;
                case R.id.tv_del:
                    mPopupWindow3.dismiss();
                    // Row views use the same ids as the header views, so the header fields serve
                    // here only as ids to match against the popup tag.
                    int earlierStateId = (int) popupView2.getTag();
                    if (earlierStateId == edt_q.getId()) {
                        practice.options.get(clickPosition).text = "";
                    } else if (earlierStateId == ivPic.getId()) {
                        practice.options.get(clickPosition).picUrl = "";

                    } else if (earlierStateId == iv_video.getId()) {
                        practice.options.get(clickPosition).videoUrl = "";
                    } else if (earlierStateId == iv_musicicon.getId()) {
                        practice.options.get(clickPosition).audioUrl = "";
                    }
                    // Redrawing the row brings back the button and mask state for the cleared
                    // slot.
                    notifyDataSetChanged();
                    break;
                case R.id.tv_edit:
                    mPopupWindow3.dismiss();
                    // Edit reopens the source for the slot, and the result goes to the option at
                    // clickPosition.
                    int del_txtOrPic = (int) popupView2.getTag();
                    if (del_txtOrPic == edt_q.getId()) {
                        Intent intentedt = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonQuestionSentenceActivity.class);
                        intentedt.putExtra("data", practice.options.get(clickPosition).text);
                        startActivityForResult(intentedt, 4);
                    } else if (del_txtOrPic == ivPic.getId()) {
                        mLVShowPictureFunListHelper.show(v);
                    } else if (del_txtOrPic == iv_video.getId()) {
                        mLVShowVideoFunListHelper.show(v);
                    } else if (del_txtOrPic == iv_musicicon.getId()) {
                        Intent intentMusic = new Intent(PrepareLessonQuestionActivity.this, PrepareLessonAudioActivity.class);
                        startActivityForResult(intentMusic, 1);
                    }
                    break;
                case R.id.iv_del:
                    // After confirmation the index is read from the tag of the pressed delete
                    // icon.
                    showExtraTip("确定", "取消", "是否确定删除", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int label) {
                            if (label == 0) {
                                int position = (int) v.getTag();
                                practice.options.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Stores the row index so the menu buttons know which option to change.
            clickPosition = (int) v.getTag();
            showlist2(v.getId(), v);
            return true;
        }

    }
}
