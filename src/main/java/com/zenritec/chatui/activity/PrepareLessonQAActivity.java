/*
 * Edits one question-and-answer practice item: its question text, one attached picture, audio clip
 * or video, a list of text answers, and two switches for open mode (no answers) and for scoring.
 * The Practice comes in as a serializable extra. Click handlers, picker helpers and sub-activity
 * results change it in place, and on save it is sent back in the launching intent along with the
 * score flag. A header view holds the question controls and the adapter shows practice.answers
 * below it, so list positions are one higher than answer indexes. Two MediatorLiveData values are
 * derived from hasNoAnswer, and their observers keep the checkboxes, the answer rows and the
 * add-answer entry in step.
 */
package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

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
 * The activity is its own click and long-click listener. Long clicks on the image, audio icon and
 * video views open an edit/clear popup, and the popup's tag records which view was pressed.
 */
public class PrepareLessonQAActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Shows the picture source choices and reports the chosen path or URL through onResult. It
     * needs onActivityResult forwarded to it to finish its work.
     */
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    /**
     * Shows the video source choices. Its onResult hands over a URL, which onCreate then passes
     * through or compresses before storing it.
     */
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    /**
     * Confirming with non-empty text appends a new answer when clickPosition is -1 and otherwise
     * replaces the content at clickPosition.
     */
    private InputTxtDialog mDialog;
    /**
     * Reads practice.answers directly each time the list redraws, so every change to that list
     * must be followed by notifyDataSetChanged.
     */
    private MyAdapter adapter = new MyAdapter();
    private TextView edt_q;
    private ListView lv_;
    private CheckBox chkbox;
    private ImageView iv_;
    private View headerView;
    private View vAudioMask;
    private View vVideoMask;
    private View vImageMask;
    private ImageView iv_musicicon, iv_video;
    /**
     * The text, picture, audio and video add buttons. setButtonUse(true) greys them out and
     * disables them once the question has something attached.
     */
    private View tv_txt, tv_pic, tv_audio, tv_video;
    private PrepareLessonQuestionActivity.Practice practice;
    /**
     * Index into practice.answers of the answer being edited; -1 means a returned answer is
     * appended instead. Item clicks set it to the list position minus the header, and the
     * add-answer button resets it to -1.
     */
    private int clickPosition = -1;
    /**
     * Request code for the answer editor. The question text, picture, audio and video editors use
     * the literal codes 4, 0, 1 and 2 in onActivityResult.
     */
    private final int requestModifyAnswer = 1000;
    /**
     * True when the item is an open question with no answers. The mediators below treat null as
     * true, while the plain observer, the adapter and the save handler treat null as false.
     */
    private MutableLiveData<Boolean> hasNoAnswer = new MutableLiveData<>();
    /**
     * Whether answers are scored. It is forced to false whenever hasNoAnswer becomes true or null,
     * and a false hasNoAnswer leaves the last choice as it was.
     */
    private MediatorLiveData<Boolean> needScored = new MediatorLiveData<>();
    /**
     * The inverse of hasNoAnswer (null counts as disabled). Its observer decides whether
     * isScoreCheckBox can be toggled.
     */
    private MediatorLiveData<Boolean> needScoredSwitcherEnable = new MediatorLiveData<>();
    private CheckBox isScoreCheckBox;
    /**
     * Subscription for the background video compression. onDestroy disposes it so a late result or
     * error is not delivered to this activity's views.
     */
    private Disposable mCompressDisposable;
    /**
     * Toggles the soft keyboard whenever any message reaches this handler on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: practice must be loaded before the adapter is attached, because
        // getCount reads practice.answers. The LiveData observers are registered before the
        // initial values are seeded at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_q_and_a);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("问答题");
        findViewById(R.id.tv_save).setOnClickListener(this);

        mDialog = new InputTxtDialog(this);
        mDialog.setTitle("添加答案");
        mDialog.setActionName("确定", "取消");
        // Label 0 is the confirm action. Empty text shows a toast and returns before hide(), so
        // the dialog stays open. Cancel, or valid text, reaches hide().
        mDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label, String txt) {
                if (label == 0) {
                    if (TextUtils.isEmpty(txt)) {
                        Toast.makeText(getApplicationContext(), "请输入答案", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (clickPosition == -1) {
                            practice.answers.add(new PrepareLessonQuestionActivity.Answer("TEXT", txt));
                        } else {
                            practice.answers.get(clickPosition).content = txt;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                mDialog.hide();
            }

            @Override
            public void onDismissAction() {

            }
        });
        // The "pratice" key is spelled this way and must match both the caller and the key used
        // when saving. When no extra is present, editing starts from an empty Practice.
        practice = (PrepareLessonQuestionActivity.Practice) getIntent().getSerializableExtra("pratice");
        if (practice == null) {
            practice = new PrepareLessonQuestionActivity.Practice();
        }
        lv_ = (ListView) findViewById(R.id.lv_);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. For example, tapping list position 3 sets
                // clickPosition to 2 and opens the editor with answers[2].
                if (position == 0) return;
                clickPosition = position - 1;
                Intent intent = new Intent(PrepareLessonQAActivity.this,
                        PrepareLessonQuestionSentenceActivity.class)
                        .putExtra("data", adapter.getItem(clickPosition).content);
                startActivityForResult(intent, requestModifyAnswer);
            }
        };
        AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-pressing the header is consumed without a prompt. For answer rows,
                // confirming (label 0) removes index position - 1, captured as the final position.
                if (position == 0) return true;
                showExtraTip("确定", "取消", "是否确定删除", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 0) {
                            practice.answers.remove(position - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                return true;
            }
        };

        lv_.setOnItemClickListener(onItemClickListener);
        lv_.setAdapter(adapter);
        lv_.setOnItemLongClickListener(onItemLongClickListener);

        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String picUrl) {
                practice.question.picUrl = picUrl;
                setCompontentVisible(iv_, true);
                if (picUrl.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(picUrl, iv_);
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + picUrl, iv_);
                }
                setButtonUse(tv_video, true);
                setButtonUse(tv_audio, true);
                setButtonUse(tv_pic, true);
                vImageMask.setVisibility(View.GONE);
                vVideoMask.setVisibility(View.VISIBLE);
                vAudioMask.setVisibility(View.VISIBLE);
            }
        });

        // Remote URLs are passed through unchanged. Local files are compressed to 1280 by 720 into
        // the app cache on an io thread, and the result is checked against a 20 MB limit. Any
        // thrown exception arrives in onError and is shown in a tip dialog.
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, int videoMode) {
                // The loading indicator stays up until onNext or onError calls endloading.
                loading();
                Observable<String> observable = Observable.create(
                        new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                if (url.startsWith("http")) {
                                    e.onNext(url);
                                }else {
                                    File file1 = new File(url);
                                    // Throwing inside subscribe makes RxJava deliver the exception
                                    // to onError, so a missing source ends up as the tip dialog.
                                    if (!file1.exists()){
                                      throw new Exception("文件不存在");
                                    }
                                    String path = SiliCompressor.with(PrepareLessonQAActivity.this)
                                            .compressVideo
                                                    (url, StorageUtils.getCachePath(QuasaraApplication.getInstance()),
                                                            1280, 720, 0);
                                    File file = new File(path);
                                    if (!file.exists()){
                                        throw new Exception("文件不存在");
                                    }
                                    // Integer division rounds down to whole megabytes. A 20.9 MB
                                    // output gives 20 and passes the check; a 21.3 MB output gives
                                    // 21 and is rejected.
                                    long length = file.length() / 1024 / 1024;
                                    if ((int)length>20){
                                        e.onError(new Exception("文件压缩后大于20M,不能使用"));
                                    }
                                    e.onNext(path);
                                }
                            }
                        }
                );
                // Compression runs on the io scheduler, and the callbacks are moved to the main
                // thread so they can update views.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mCompressDisposable = d;
                            }

                            @Override
                            public void onNext(String s) {
                                endloading();
                                // Stores the remote URL or the compressed cache path, not the
                                // original local path. Only the video mask is then hidden.
                                practice.question.videoUrl = s;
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
                                endloading();
                                showSimpleTip("确定", e.getMessage(), null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });

        // Inflated with no parent and added as the list's header. That is why item positions from
        // the ListView are one higher than answer indexes.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_preparelesson_question_modify,
                null);
        vAudioMask = headerView.findViewById(R.id.v_audio_mask);
        vVideoMask = headerView.findViewById(R.id.v_video_mask);
        vImageMask = headerView.findViewById(R.id.v_image_mask);
        lv_.addHeaderView(headerView);
        edt_q = (TextView) headerView.findViewById(R.id.edt_q);
        iv_ = (ImageView) headerView.findViewById(R.id.iv_img);
        iv_.setOnClickListener(this);
        tv_txt = headerView.findViewById(R.id.tv_txt);
        tv_txt.setOnClickListener(this);
        tv_pic = headerView.findViewById(R.id.tv_pic);
        tv_pic.setOnClickListener(this);
        tv_audio = headerView.findViewById(R.id.tv_audio);
        tv_audio.setOnClickListener(this);
        tv_video = headerView.findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);
        final View tvAddAnswerNav = headerView.findViewById(R.id.tv_add_answer);
        iv_musicicon = (ImageView) headerView.findViewById(R.id.iv_musicicon);
        iv_video = (ImageView) headerView.findViewById(R.id.iv_video);
        iv_musicicon.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        tvAddAnswerNav.setOnClickListener(this);
        edt_q.setOnClickListener(this);
        iv_video.setOnLongClickListener(this);
        iv_.setOnLongClickListener(this);
        iv_musicicon.setOnLongClickListener(this);
        // The stored text marks blanks as "[blank]", and the display swaps each one for an
        // underscore. For example, "I [blank] it" is shown as "I _ it", while practice keeps the
        // original.
        if (!TextUtils.isEmpty(practice.question.text))
            edt_q.setText(practice.question.text.replaceAll("(\\[blank\\])", "_"));
        // With no media, all add buttons are enabled and the masks are hidden. Otherwise
        // precedence is picture, then audio, then video: if both picUrl and audioUrl are set, only
        // the image is shown and the audio mask covers its button.
        if (TextUtils.isEmpty(practice.question.picUrl) &&
                TextUtils.isEmpty(practice.question.audioUrl) &&
                TextUtils.isEmpty(practice.question.videoUrl)) {
            setCompontentVisible(iv_, false);
            setCompontentVisible(iv_musicicon, false);
            setCompontentVisible(iv_video, false);
            setButtonUse(tv_audio, false);
            setButtonUse(tv_pic, false);
            setButtonUse(tv_video, false);
            vImageMask.setVisibility(View.GONE);
            vAudioMask.setVisibility(View.GONE);
            vVideoMask.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(practice.question.picUrl)) {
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
            vAudioMask.setVisibility(View.GONE);
            vVideoMask.setVisibility(View.VISIBLE);
            vImageMask.setVisibility(View.VISIBLE);
        }

        final TextView tvNeedScoredLabel = (TextView) findViewById(R.id.tv_need_score_label);

        // Normal and translucent versions of the same grey, used to show whether the scoring label
        // can be toggled.
        final int tvNeedScoredLabelEnableTextColor = Color.parseColor("#333333");
        final int tvNeedScoredLabelUnableTextColor = Color.parseColor("#4D333333");

        chkbox = (CheckBox) findViewById(R.id.cb_tb);
        ((TextView) findViewById(R.id.txt_title)).setText("设为开放问答");
        isScoreCheckBox = (CheckBox) findViewById(R.id.isScoreCheckBox);
        // Only true or null drives needScored. A false value adds no update, so a scoring choice
        // made earlier survives leaving open mode.
        needScored.addSource(hasNoAnswer, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null || aBoolean) {
                    needScored.setValue(false);
                }
            }
        });
        // Keeps the scoring checkbox's enabled state and the label colour together: in open mode
        // it is disabled and greyed, otherwise enabled in the normal colour.
        needScoredSwitcherEnable.addSource(hasNoAnswer, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null || aBoolean) {
                    needScoredSwitcherEnable.setValue(false);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelUnableTextColor);
                } else {
                    needScoredSwitcherEnable.setValue(true);
                    tvNeedScoredLabel.setTextColor(tvNeedScoredLabelEnableTextColor);
                }
            }
        });
        // Turning open mode on checks chkbox, sets bAnswer on every option to the opposite, dims
        // and disables the add-answer entry, and detaches both item listeners so answers cannot be
        // edited or deleted. Turning it off reattaches the listeners captured above.
        hasNoAnswer.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                boolean extra = aBoolean == null ? false : aBoolean;
                chkbox.setChecked(extra);
                for (PrepareLessonQuestionActivity.Question q : practice.options) {
                    q.bAnswer = !extra;
                }
                adapter.notifyDataSetChanged();
                tvAddAnswerNav.setAlpha(extra ? 0.3f : 1f);
                tvAddAnswerNav.setEnabled(!extra);
                lv_.setOnItemClickListener(extra ? null : onItemClickListener);
                lv_.setOnItemLongClickListener(extra ? null : onItemLongClickListener);
            }
        });
        needScored.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                isScoreCheckBox.setChecked(aBoolean == null ? false : aBoolean);
            }
        });
        needScoredSwitcherEnable.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                isScoreCheckBox.setEnabled(aBoolean == null ? false : aBoolean );
            }
        });
        // Returning true for every touch stops the checkbox from toggling itself. On ACTION_UP it
        // flips hasNoAnswer (null becomes true), and the observer then sets the checked state, so
        // the LiveData stays the single source of truth.
        chkbox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    Boolean value = PrepareLessonQAActivity.this.hasNoAnswer.getValue();
                    if (value == null) {
                        PrepareLessonQAActivity.this.hasNoAnswer.setValue(true);
                    } else {
                        PrepareLessonQAActivity.this.hasNoAnswer.setValue(!value);
                    }
                }
                return true;
            }
        });

        // Same pattern as chkbox, but for needScored. Android only calls a touch listener on an
        // enabled view, so the disabled state set from needScoredSwitcherEnable blocks toggling in
        // open mode.
        isScoreCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Boolean value = PrepareLessonQAActivity.this.needScored.getValue();
                    if (value == null) {
                        PrepareLessonQAActivity.this.needScored.setValue(true);
                    } else {
                        PrepareLessonQAActivity.this.needScored.setValue(!value);
                    }
                }
                return true;
            }
        });
        // Seeds state from the practice. An item without answers starts in open mode with scoring
        // off. Otherwise the score flag comes from the "isScore" extra and defaults to false.
        hasNoAnswer.setValue(!practice.hasAnswer);
        if (practice.hasAnswer) {
            needScored.setValue(getIntent().getBooleanExtra("isScore", false));
        } else {
            needScored.setValue(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Disposing stops a running compression from calling endloading or touching views after
        // the activity is gone.
        if (mCompressDisposable != null) {
            mCompressDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers see every result first, then the codes below are handled: 0 picture, 1
        // audio, 2 video, 4 question text and requestModifyAnswer for answers. Each branch is
        // applied only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data);
        mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data);
        // The picture result is read from the "picUrl" extra and displayed with the same
        // http-or-file rule as the helper callback.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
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
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("src");
            practice.question.audioUrl = path;
            setCompontentVisible(iv_musicicon, true);
            setButtonUse(tv_pic, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vAudioMask.setVisibility(View.GONE);
            vImageMask.setVisibility(View.VISIBLE);
            vVideoMask.setVisibility(View.VISIBLE);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("src");
            practice.question.videoUrl = url;
            setCompontentVisible(iv_video, true);
            setButtonUse(tv_pic, true);
            setButtonUse(tv_audio, true);
            setButtonUse(tv_video, true);
            vVideoMask.setVisibility(View.GONE);
            vAudioMask.setVisibility(View.VISIBLE);
            vImageMask.setVisibility(View.VISIBLE);

        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String txt = data.getStringExtra("data");
            practice.question.text = txt;
            txt = txt.replaceAll("(\\[blank\\])", "_");
            edt_q.setText(txt);
            setCompontentVisible(edt_q, true);
            setButtonUse(tv_txt, true);
        } else if (requestCode == requestModifyAnswer) {
            if (resultCode == Activity.RESULT_OK) {
                String text = data.getStringExtra("data");
                if (!TextUtils.isEmpty(text)) {
                    if (clickPosition == -1) {
                        practice.answers.add(new PrepareLessonQuestionActivity.Answer("TEXT", text));
                    } else {
                        practice.answers.get(clickPosition).content = text;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space, and it also disables the view so
     * it ignores taps.
     */
    private void setCompontentVisible(View view, boolean bool) {
        if (bool) {
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setEnabled(false);
        }

    }

    /**
     * By the code, use = true applies the unused background and disables the button, and false
     * restores the normal background and enables it. Callers pass true once the question already
     * has content.
     */
    private void setButtonUse(View tv, boolean use) {
        if (use) {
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
            case R.id.btn_back:
            // Both finish without calling setResult, so the caller gets a cancelled result and the
            // edits are not returned.
            case R.id.tv_preview:
                finish();
                break;
            case R.id.iv_musicicon:
                // Plays the attached audio in a separate player, passing an empty first value and
                // the audio URL.
                TemporaryMusicModel tempMusicModel = new TemporaryMusicModel("", practice.question.audioUrl);
                Intent playerIntent = new Intent(this, TemporaryPlayerActivity.class).putExtra("audio",
                        tempMusicModel);
                startActivity(playerIntent);
                break;
            case R.id.iv_img:
                if (practice.question.picUrl == null) {
                    return;
                } else {
                    String url;
                    if (practice.question.picUrl.startsWith("http")) {
                        url = practice.question.picUrl;
                    } else {
                        url = "file://" + practice.question.picUrl;
                    }
                    startActivity(new Intent(PrepareLessonQAActivity.this, PreviewPhotoActivity.class)
                            .putExtra("imageUrl", url));

                }
                break;
            case R.id.iv_video:
                startActivity(new Intent(this, VideoPlayActivity.class).putExtra("src", practice.question.videoUrl));
                break;
            case R.id.tv_txt:
                // Starts the question text editor empty. Tapping edt_q instead passes in the
                // current text.
                startActivityForResult(new Intent(PrepareLessonQAActivity.this, PrepareLessonQASentenceActivity.class), 4);
                break;
            case R.id.edt_q:
                Intent intent = new Intent(this, PrepareLessonQASentenceActivity.class)
                        .putExtra("data", practice.question.text);
                startActivityForResult(intent, 4);
                break;
            case R.id.tv_pic:

                mShowPictureFunListHelper.show(v);
                break;
            case R.id.tv_audio:
                startActivityForResult(new Intent(PrepareLessonQAActivity.this, PrepareLessonAudioActivity.class), 1);
                break;
            case R.id.tv_video:
                mShowVideoFunListHelper.show(v);
                break;
            // The popup's tag holds the id of the long-pressed view. Clearing a media item sets
            // its URL to "", hides its view, re-enables all three media buttons and hides every
            // mask. Clearing the text only empties it.
            case R.id.v_clear:
                mPopupWindow2.dismiss();
                int id = (int) popupView.getTag();
                if (id == edt_q.getId()) {
                    practice.question.text = "";
                    edt_q.setText("");

                } else if (id == iv_.getId()) {
                    practice.question.picUrl = "";
                    iv_.setImageBitmap(null);
                    setCompontentVisible(iv_, false);
                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    setButtonUse(tv_pic, false);
                    vImageMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);
                    vVideoMask.setVisibility(View.GONE);
                } else if (id == iv_video.getId()) {
                    practice.question.videoUrl = "";
                    setCompontentVisible(iv_video, false);
                    // After setCompontentVisible hides it, GONE also removes it from the layout.
                    iv_video.setVisibility(View.GONE);
                    setButtonUse(tv_video, false);
                    setButtonUse(tv_audio, false);
                    setButtonUse(tv_pic, false);
                    vImageMask.setVisibility(View.GONE);
                    vAudioMask.setVisibility(View.GONE);
                    vVideoMask.setVisibility(View.GONE);

                } else if (id == iv_musicicon.getId()) {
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
            // Reopens the editor that matches the tagged view. The picture and video pickers are
            // anchored at the popup's edit button.
            case R.id.v_edit:
                mPopupWindow2.dismiss();
                int editId = (int) popupView.getTag();
                if (editId == edt_q.getId()) {
                    Intent intenttt = new Intent(PrepareLessonQAActivity.this, PrepareLessonQASentenceActivity.class)
                            .putExtra("data", practice.question.text);
                    startActivityForResult(intenttt, 4);
                } else if (editId == iv_.getId()) {
                    mShowPictureFunListHelper.show(v);
                } else if (editId == iv_video.getId()) {
                    mShowVideoFunListHelper.show(v);
                } else if (editId == iv_musicicon.getId()) {
                    startActivityForResult(new Intent(PrepareLessonQAActivity.this, PrepareLessonAudioActivity.class), 1);
                }
                break;
            case R.id.tv_add_answer:
                // Resetting to -1 makes the returned answer be appended rather than overwrite the
                // last one edited.
                clickPosition = -1;
                startActivityForResult(new Intent(PrepareLessonQAActivity.this, PrepareLessonQuestionSentenceActivity.class), requestModifyAnswer);
                break;
            case R.id.tv_save:
                // The item has answers unless open mode is on; a null value counts as having
                // answers.
                Boolean value = PrepareLessonQAActivity.this.hasNoAnswer.getValue();
                practice.hasAnswer = (value == null) || !value;
                // At least one of text, audio, video or picture must be non-empty. Cleared fields
                // hold "", which fails this check.
                if (practice.question.text.isEmpty() &&
                        practice.question.audioUrl.isEmpty() &&
                        practice.question.videoUrl.isEmpty() &&
                        practice.question.picUrl.isEmpty()) {
                    showSimpleTip("确定", "问题内容不能为空", null);
                    return;
                }
                // Answers are required only outside open mode.
                if ((practice.answers == null || practice.answers.isEmpty()) && practice.hasAnswer) {
                    showSimpleTip("确定", "请添加答案", null);
                    return;
                }
                // The result goes into the launching intent's extras under the same "pratice" key
                // it came in with, plus "isScore", where null is saved as false.
                Bundle bundle = new Bundle();
                bundle.putSerializable("pratice", practice);
                Boolean value1 = PrepareLessonQAActivity.this.needScored.getValue();
                bundle.putBoolean("isScore", value1 == null ? false : value1);
                getIntent().putExtras(bundle);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Edit/clear popup, created lazily in showlist. popupView's tag carries the id of the view the
     * popup acts on.
     */
    PopupWindow mPopupWindow2;
    View popupView;

    /**
     * Lazily builds a read-only popup at 80% of the screen width showing txt with "[blank]"
     * markers as underscores. It is shown centred over the header and dims the window to 0.8 until
     * dismissed. Tapping its mask dismisses it.
     */
    public void showtxt(String txt) {
        if (mPopupWindow4 == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q_edt_txt, null);

            tv_showedt = (TextView) popupView.findViewById(R.id.v_edit);
            popupView.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow4.dismiss();
                }
            });

            mPopupWindow4 = new PopupWindow(popupView, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // Gives the popup a background, so outside touches can dismiss it and the dismiss
            // listener restores full window alpha.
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
        tv_showedt.setText(txt.replaceAll("(\\[blank\\])", "_"));
        mPopupWindow4.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        setAlpha(0.8f);
    }

    /**
     * Changes the whole window's alpha: 0.8 while a popup is open, and back to 1.0 from the
     * dismiss listeners.
     */
    private void setAlpha(float f) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = f;
        getWindow().setAttributes(params);
    }

    /**
     * Builds the edit/clear popup once and reuses it. The tag is refreshed on every call, so
     * long-pressing iv_video and then tapping clear takes the iv_video branch in onClick.
     */
    public void showlist(int id) {
        if (mPopupWindow2 == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_q, null);
            popupView.findViewById(R.id.v_edit).setOnClickListener(this);
            popupView.findViewById(R.id.v_clear).setOnClickListener(this);
            popupView.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow2.dismiss();
                }
            });
            mPopupWindow2 = new PopupWindow(popupView, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams
                    .WRAP_CONTENT);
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
        popupView.setTag(id);
        mPopupWindow2.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        setAlpha(0.8f);

    }

    @Override
    public boolean onLongClick(View v) {
        showlist(v.getId());
        return true;
    }

    /**
     * mPopupWindow4 and tv_showedt belong to the showtxt popup and are created on its first call.
     */
    PopupWindow mPopupWindow3, mPopupWindow4;
    View popupView2;
    TextView tv_showedt;

    /**
     * Renders practice.answers as the rows below the header. Adapter index 0 is list position 1.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return practice.answers.size();
        }

        @Override
        public PrepareLessonQuestionActivity.Answer getItem(int position) {
            return practice.answers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // New rows cache their two text views in a ViewHolder tag, and recycled rows reuse
            // them.
            if (convertView == null) {
                convertView = LayoutInflater.from(PrepareLessonQAActivity.this).inflate(R.layout
                                .item_preparelesson_anwser,
                        parent, false);
                vh = new ViewHolder();
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_answer_title);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Titles are numbered from 1, so answers[0] is shown with the number 1.
            vh.tv_title.setText("答案" + (position + 1));
            vh.tv_content.setText(practice.answers.get(position).content);
            // In open mode every row is drawn at 0.3 alpha, matching the dimmed add-answer entry.
            // Null counts as not open.
            Boolean value = PrepareLessonQAActivity.this.hasNoAnswer.getValue();
            boolean extra = value == null ? false : value;
            convertView.setAlpha(extra ? 0.3f : 1.0f);
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_title;
            public TextView tv_content;
        }
    }
}
