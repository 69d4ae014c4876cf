/*
 * Lets a user pick sentences from one lesson media resource, choose a playback rate and options,
 * and attach a picture, then hands these back to the caller as result extras. onCreate reads the
 * launching intent, filters the passed resource list by the "command" extra and picks a target
 * resource; when the requested "resId" is not in the list, it is fetched on a background thread.
 * Both paths end in MSG_LOADFINISH on the main-thread handler, which restores an earlier choice
 * from the "record" extra and builds the sentence list, rate bar and resource picker popup. The
 * confirm button encodes the selection into a string and finishes.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.PhotoTakeHelper;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonPlayAudioAdapter;
import com.zenritec.chatui.adapter.PrepareLessonPlayAudioRateAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.PrepareLessonPlayAudioRateModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.utils.Sentence;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调用音频
 */
public class PrepareLessonPlayAudioActivity00 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes for the handler below; background loads and popup picks only report through
     * these, so all view work stays on the main thread.
     */
    private final int MSG_LOADFINISH = 0;
    private final int MSG_LOADERROR = 1;
    private final int MSG_LOADAUDIOITEMFINISH = 2;
    private final int MSG_LOADAUDIOITEMFAIL = 3;
    /**
     * Delegate for picking the cover picture; it is created in onCreate and must exist before
     * onActivityResult and the iv_pic click use it.
     */
    private PhotoTakeHelper mHelper;
    private PopupWindow mPopupWindow;

    /**
     * Setup runs in a fixed order: bind views, read extras, filter the resource list for the
     * command, choose the target, then either post MSG_LOADFINISH or start a fetch that posts it
     * later. Each early return leaves mAdapter null, so the confirm button does nothing until
     * loading succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_playaudios);
        lv_ = findViewById(R.id.lv_);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.ll_audiotitle).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        tv_audiotitle = findViewById(R.id.tv_audiotitle);
        iv_pic = findViewById(R.id.iv_pic);
        iv_pic_del = findViewById(R.id.iv_pic_del);
        iv_pic.setOnClickListener(this);
        iv_pic_del.setOnClickListener(this);
        tv_audiotitle.setOnClickListener(this);
        mHelper = new PhotoTakeHelper(this);
        String title = getIntent().getStringExtra("title");
        chk_isreview = findViewById(R.id.isreview);
        chk_isgrade = findViewById(R.id.isgrade);
        chk_repeat = findViewById(R.id.repeat);
        chk_chooseall = findViewById(R.id.chooseall);
        mRecyView = findViewById(R.id.recy_rates);
        // -1 when absent, which falls through to the final else branch and keeps every resource
        // type.
        int command = getIntent().getIntExtra("command", -1);
        String targetResId = getIntent().getStringExtra("resId");
        // The serialized list may be null; the branch below replaces a null list only when a
        // resource id is given, since the fetch appends to it.
        mAudioListModels = (List<AudioListModel>) getIntent().getSerializableExtra("data");
        if (mAudioListModels == null || mAudioListModels.isEmpty()) {
            // With no list but a resource id, setup continues so that the command branches reach
            // the fetch; with neither, the tip is shown and setup stops.
            if (mTargetAudioListModel == null && targetResId != null && !targetResId.isEmpty()) {
                // 网络加载的资源要加入列表
                if (mAudioListModels == null) {
                    mAudioListModels = new ArrayList<>();
                }
            } else {
                showSimpleTip("确定", "请点击备课中右上角文件夹添加素材", new onFinishActionListener());
                return;
            }
        }
        ((TextView) findViewById(R.id.tv_audiotitle)).setText(title == null ? "" : title);
        // picUrl is also returned unchanged on confirm, so a picture passed in survives unless the
        // user deletes or replaces it.
        picUrl = getIntent().getStringExtra("picUrl");
        if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(picUrl.startsWith("http") ? picUrl : ("file://" + picUrl), iv_pic);
            iv_pic_del.setVisibility(View.VISIBLE);
        }
        chk_chooseall.setOnClickListener(this);
        // Only this command shows the review/repeat panel and sets isFollowAudio, which later
        // changes how the record is parsed and how the result string is built.
        if (command == 301) {
            findViewById(R.id.ll_is_review_and_repeat).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_rate_panel).setVisibility(View.GONE);
            isFollowAudio = true;
            // 跟读音频过滤
            for (int i = mAudioListModels.size() - 1; i >= 0; i--) {
                AudioListModel temp = mAudioListModels.get(i);
                String type = temp.mCourseModel.type;
                // Walking the list backwards keeps the remaining indexes valid while items are
                // removed; a null type is always dropped.
                if (type == null || type.contains("jpg") || type.contains("image/png") || type.contains("png") || type.contains("image")) {
                    mAudioListModels.remove(temp);
                }
            }
            if (mAudioListModels.isEmpty()) {
                if (mTargetAudioListModel == null && targetResId != null && !targetResId.isEmpty()) {
                    getAudioListModelInfo(targetResId);
                } else {
                    showSimpleTip("确定", "请点击备课中右上角文件夹添加视频或音频素材", new onFinishActionListener());
                }
                return;
            }
        } else if (command == 212) {
            findViewById(R.id.rl_rate_panel).setVisibility(View.GONE);
            // 视频过滤
            for (int i = mAudioListModels.size() - 1; i >= 0; i--) {
                AudioListModel temp = mAudioListModels.get(i);
                String type = temp.mCourseModel.type;
                // Keeps only resources whose type contains "video"; for example, "video/mp4" stays
                // and "audio/mp3" goes.
                if (type == null || !type.contains("video")) {
                    mAudioListModels.remove(temp);
                }
            }
            if (mAudioListModels.isEmpty()) {
                if (mTargetAudioListModel == null && targetResId != null && !targetResId.isEmpty()) {
                    getAudioListModelInfo(targetResId);
                } else {
                    showSimpleTip("确定", "请点击备课中右上角文件夹添加视频素材", new onFinishActionListener());
                }
                return;
            }
        } else if (command == 202) {
            findViewById(R.id.rl_rate_panel).setVisibility(View.GONE);
            // 音频过滤
            for (int i = mAudioListModels.size() - 1; i >= 0; i--) {
                AudioListModel temp = mAudioListModels.get(i);
                String type = temp.mCourseModel.type;
                // Keeps only resources whose type contains "audio".
                if (type == null || !type.contains("audio")) {
                    mAudioListModels.remove(temp);
                }
            }
            if (mAudioListModels.isEmpty()) {
                if (mTargetAudioListModel == null && targetResId != null && !targetResId.isEmpty()) {
                    getAudioListModelInfo(targetResId);
                } else {
                    showSimpleTip("确定", "请点击备课中右上角文件夹添加音频素材", new onFinishActionListener());
                }
                return;
            }
        } else {
            // Any other command keeps every resource and hides the review/repeat panel.
            findViewById(R.id.ll_is_review_and_repeat).setVisibility(View.GONE);
            if (mAudioListModels.isEmpty()) {
                if (mTargetAudioListModel == null && targetResId != null && !targetResId.isEmpty()) {
                    getAudioListModelInfo(targetResId);
                } else {
                    showSimpleTip("确定", "请点击备课中右上角文件夹添加素材", new onFinishActionListener());
                }
                return;
            }
        }
        // The target is the resource whose id equals the requested one, with the first match
        // winning.
        if (targetResId != null && !targetResId.isEmpty()) {
            for (AudioListModel audioListModel : mAudioListModels) {
                if (audioListModel.mCourseModel.id.equals(targetResId)) {
                    mTargetAudioListModel = audioListModel;
                    break;
                }
            }
        }
        // A requested id that is missing from the filtered list is fetched, even when other
        // resources remain; without a requested id, the first resource becomes the target.
        if (mTargetAudioListModel == null && targetResId != null && !targetResId.isEmpty()) {
            getAudioListModelInfo(targetResId);
            return;
        } else if (mTargetAudioListModel == null) {
            mTargetAudioListModel = mAudioListModels.get(0);
        }
        handler.sendEmptyMessage(MSG_LOADFINISH);
    }

    /**
     * Runs the request off the main thread and reports only through the handler. The first data
     * item with a source becomes the target, is appended to the list, and posts MSG_LOADFINISH.
     */
    private void getAudioListModelInfo(final String audioId) {
        // The network call runs on a plain thread because it blocks; the thread never touches
        // views and only sends handler messages, which onDestroy discards.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("audioId", audioId));
                String result = HttpUtil.doPost(PrepareLessonsMainActivity.getAudioInfo2Url, params);
                // A response containing the text "EXCEPTION" is treated as a failed request, the
                // same as success == 0.
                if (result.contains("EXCEPTION")) {
                    handler.sendEmptyMessage(MSG_LOADERROR);
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int success = jsonObj.getInt("success");
                    if (success == 0) {
                        handler.sendEmptyMessage(MSG_LOADERROR);
                        return;
                    }
                    JSONArray jArray = jsonObj.getJSONArray("data");
                    // Items without a "source" object are skipped, because the sentence list is
                    // read from source.shortSentenceList.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject itemObj = (JSONObject) jArray.get(i);
                        if (itemObj.isNull("source")) {
                            continue;
                        }
                        String id = itemObj.getString("audioId");
                        String name = itemObj.getString("name");
                        String cn = "";
                        if (!itemObj.isNull("cn")) {
                            cn = itemObj.getString("cn");
                        }
                        String src = "";
                        if (!itemObj.isNull("src")) {
                            src = itemObj.getString("src");
                        }
                        if (!itemObj.isNull("exp")) {
                            itemObj.getString("exp");
                        }
                        String mediainfo = "";
                        if (!itemObj.isNull("mediainfo")) {
                            mediainfo = itemObj.getString("mediainfo");
                        }
                        String sourceString = itemObj.getJSONObject("source")
                                .getJSONArray("shortSentenceList").toString();
                        Gson gson = new Gson();
                        // Gson maps the JSON sentence array straight into Sentence objects, so the
                        // field names in that array must match Sentence.
                        List<Sentence> sentenceList = gson.fromJson(
                                sourceString,
                                new TypeToken<List<Sentence>>() {
                                }.getType());
                        ObtainCourseVolumesPresenter.CourseVolumeModel volumeModel =
                                new ObtainCourseVolumesPresenter.CourseVolumeModel();
                        volumeModel.id = id;
                        volumeModel.name = name;
                        volumeModel.mediainfo = mediainfo;
                        volumeModel.src = src;
                        volumeModel.cn = cn;
                        mTargetAudioListModel = new AudioListModel(
                                volumeModel,
                                sentenceList);
                        // Appending puts the fetched resource into the popup picker list as well,
                        // because configList builds its adapter over this same list.
                        mAudioListModels.add(mTargetAudioListModel);
                        handler.sendEmptyMessage(MSG_LOADFINISH);
                        return;
                    }
                    // Reached when data is empty or no item has a source, so the user still sees
                    // the failure tip.
                    handler.sendEmptyMessage(MSG_LOADERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_LOADERROR);
                }
            }
        }.start();
    }

    /**
     * Toggles one sentence and keeps the select-all box in step: checked and labelled as cancel
     * when every row is selected, otherwise unchecked and labelled as select all.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setSelect(position);
        if (mAdapter.isSelectAll()) {
            chk_chooseall.setText("取消");
            chk_chooseall.setChecked(true);
        } else {
            chk_chooseall.setText("全选");
            chk_chooseall.setChecked(false);
        }
    }

    /**
     * Pairs a resource's metadata with its sentences; being Serializable lets the caller pass a
     * list of these in the "data" extra.
     */
    public static class AudioListModel implements Serializable {
        public ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel;
        public List<Sentence> modelList;

        public AudioListModel() {
        }

        public AudioListModel(ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel, List<Sentence> modelList) {
            this.mCourseModel = mCourseModel;
            this.modelList = modelList;
        }
    }

    private String picUrl;
    private ImageView iv_pic;
    private ImageView iv_pic_del;
    /**
     * Replaced in onCreate by the intent list, so this initial empty list only matters if no field
     * reassignment happens.
     */
    private List<AudioListModel> mAudioListModels = new ArrayList<>();
    private CheckBox chk_chooseall, chk_isreview, chk_isgrade, chk_repeat;
    private List<PrepareLessonPlayAudioRateModel> mRateModels = new ArrayList<>();
    private RecyclerView mRecyView;
    /**
     * The resource whose sentences are shown and whose metadata is returned on confirm; it changes
     * when the popup picker selects another resource.
     */
    private AudioListModel mTargetAudioListModel;
    private PrepareLessonPlayAudioAdapter mAdapter;
    private PrepareLessonPlayAudioRateAdapter mRateAdapter;
    private TextView tv_audiotitle;
    private ListView lv_;
    private AudioPickAdapter mAudioPickAdapter;
    /**
     * True only for command 301; it makes the handler parse the bracketed review/grade flags and
     * makes confirm add them and use the follow-read time.
     */
    private boolean isFollowAudio;
    /**
     * Set in onDestroy so that late messages from the fetch thread are ignored instead of touching
     * a finished activity.
     */
    private boolean mDestroyed;

    {
        // Six fixed playback rates, each pairing a speed factor with an integer value; the handler
        // selects the one whose value equals the recorded rate, with 100 as the default, so 1.0x
        // is preselected when no rate is recorded.
        mRateModels.add(new PrepareLessonPlayAudioRateModel(0.5f, 50));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(0.8f, 80));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(1.0f, 100));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(1.2f, 120));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(1.5f, 150));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(2f, 200));
    }

    /**
     * Sentence numbers restored from the record, starting at 1, which is why scrolling uses the
     * first number minus one.
     */
    private List<Integer> chooseList = new ArrayList();

    /**
     * Created on the main thread, so it runs every message there, including those sent by the
     * fetch thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            // Every message handled while alive ends the loading indicator before its own handling.
            endloading();
            switch (msg.what) {
                case MSG_LOADFINISH:
                    // With zero or one resource, there is nothing to switch to, so the title
                    // picker row is hidden and disabled.
                    if (mAudioListModels.isEmpty() || mAudioListModels.size() == 1) {
                        findViewById(R.id.ll_audiotitle).setVisibility(View.GONE);
                        findViewById(R.id.tv_audiotitle).setEnabled(false);
                    }
                    // The record holds an earlier choice in the form sentence numbers, then
                    // optional [flags], then <rate>. For example, "2,4[10]<150>" restores review
                    // on, grade off, rate 150 and sentences 2 and 4.
                    String record = getIntent().getStringExtra("record");
                    int time = 100;
                    // 记录值不为 "" 时
                    if (!(record == null || record.equals(""))) {
                        if (isFollowAudio) {
                            // 恢复repeat记录
                            int tryAgain = getIntent().getIntExtra("tryAgain", 0);
                            // Inverse of the encoding on confirm: tryAgain 1 means repeat off, and
                            // any other value, including the default 0, means repeat on.
                            chk_repeat.setChecked(tryAgain != 1);
                            // 正则表达式匹配是否复读,评分
                            String regExp = "(?<=\\[)(.+?)(?=\\])";
                            Pattern pattern = Pattern.compile(regExp);
                            Matcher matcher = pattern.matcher(record);
                            List<String> matList = new ArrayList<>();
                            while (matcher.find()) {
                                matList.add(matcher.group());
                            }
                            if (matList.size() > 0) {
                                // Only the last bracket group is used; one character sets review
                                // alone, two characters set review from the first digit and grade
                                // from the second.
                                String arg = matList.get(matList.size() - 1);
                                if (arg.length() == 1) {
                                    if (arg.equals("1")) {
                                        chk_isreview.setChecked(true);
                                    }
                                } else if (arg.length() == 2) {
                                    chk_isreview.setChecked(arg.startsWith("1"));
                                    chk_isgrade.setChecked(arg.endsWith("1"));
                                }
                            } else {
                                // In follow mode, a record with no bracket group cannot be
                                // restored, so the user is told to recreate it and the screen
                                // closes.
                                GlobalToast.showFailureToast(PrepareLessonPlayAudioActivity00.this, "抱歉，该脚本出现问题，请删除后重新编辑");
                                finish();
                            }
                        }
                        // 正则表达式匹配倍速
                        String regExp = "(?<=<)(.+?)(?=>)";
                        // Captures the text between angle brackets; only the first match is used
                        // as the rate value.
                        Pattern pattern = Pattern.compile(regExp);
                        Matcher matcher = pattern.matcher(record);
                        List<String> matList = new ArrayList();
                        while (matcher.find()) {
                            matList.add(matcher.group());
                        }
                        if (matList.size() > 0) {
                            time = Integer.parseInt(matList.get(0));
                        }
                        // The greedy patterns strip everything from the first bracket to the last
                        // one, and the same for angle brackets, leaving only the comma-separated
                        // numbers; for example, "2,4[10]<150>" becomes "2,4".
                        record = record.replaceAll("(\\[.*\\])", "").replaceAll("<.*>", "");
                        if (record != null && !record.equals("")) {
                            String[] temp = record.split(",");
                            for (String t : temp) {
                                chooseList.add(Integer.valueOf(t));
                            }
                        }
                    }

                    // Marks at most one rate, the first one equal to time; a value such as 90
                    // matches none, and no rate is preselected.
                    Iterator<PrepareLessonPlayAudioRateModel> modelIterator = mRateModels.iterator();
                    while (modelIterator.hasNext()) {
                        PrepareLessonPlayAudioRateModel temp = modelIterator.next();
                        if (temp.value == time) {
                            temp.isSelected = true;
                            break;
                        }
                    }
                    mRecyView.setLayoutManager(new LinearLayoutManager(PrepareLessonPlayAudioActivity00.this, LinearLayoutManager.HORIZONTAL, false));
                    mRateAdapter = new PrepareLessonPlayAudioRateAdapter(PrepareLessonPlayAudioActivity00.this, mRateModels);
                    mRecyView.setAdapter(mRateAdapter);
                    // The sentence adapter gets chooseList itself, so the restored numbers decide
                    // which rows start selected.
                    mAdapter = new PrepareLessonPlayAudioAdapter(PrepareLessonPlayAudioActivity00.this, mTargetAudioListModel.modelList, chooseList);
                    lv_.setOnItemClickListener(PrepareLessonPlayAudioActivity00.this);
                    lv_.setAdapter(mAdapter);
                    // The "content" extra is stripped the same way as the record; its numbers are
                    // passed as pre-selected sentences, and the list scrolls to the first of them.
                    String preScriptRecord = getIntent().getStringExtra("content");
                    List<Integer> hadChooseRecordList = new ArrayList<>();
                    if (preScriptRecord != null && !preScriptRecord.isEmpty()) {
                        preScriptRecord = preScriptRecord.replaceAll("(\\[.*\\])", "").replaceAll("<.*>", "");
                        if (!preScriptRecord.isEmpty()) {
                            String[] temp = preScriptRecord.split(",");
                            for (String t : temp) {
                                hadChooseRecordList.add(Integer.valueOf(t));
                            }
                            if (hadChooseRecordList.size() > 0) {
                                lv_.setSelection(hadChooseRecordList.get(0) - 1);
                                mAdapter.setPickPreSelectSentence(hadChooseRecordList);
                            }
                        }
                    }
                    // Runs after the content scroll, so a restored record decides the final scroll
                    // position when both are present.
                    if (chooseList != null && chooseList.size() != 0) {
                        lv_.setSelection(chooseList.get(0) - 1);
                    }
                    // If the restored count equals the sentence count, the select-all box starts
                    // checked; for example, 5 of 5 sentences.
                    if (chooseList.size() == mTargetAudioListModel.modelList.size()) {
                        chk_chooseall.setText("取消");
                        chk_chooseall.setChecked(true);
                    }
                    tv_audiotitle.setText(mTargetAudioListModel.mCourseModel.name);
                    // The picker popup is built only here, after loading, so title clicks before
                    // then find mPopupWindow null and are ignored.
                    configList();
                    break;
                // Sent after the popup switches mTargetAudioListModel. It refreshes the title,
                // rate bar and sentence list, clears the chosen numbers and scrolls to the top.
                case MSG_LOADAUDIOITEMFINISH:
                    chk_chooseall.setText("全选");
                    chk_chooseall.setChecked(false);
                    tv_audiotitle.setText(mTargetAudioListModel.mCourseModel.name);
                    mRateAdapter.setModels(mRateModels);
                    mRateAdapter.notifyDataSetChanged();
                    mAdapter.setModelList(mTargetAudioListModel.modelList);
                    mAdapter.setChooseList(null);
                    mAdapter.notifyDataSetChanged();
                    lv_.setSelection(0);
                    break;
                // Both dismissing and pressing the tip close the screen, since there is no
                // resource to show.
                case MSG_LOADERROR:
                    showSimpleTip("确定", "抱歉，资源获取失败", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                            finish();
                        }

                        @Override
                        public void onClickAction(int label) {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper decides whether the result belongs to it; a returned path becomes the new
        // picUrl and is shown as a local file.
        mHelper.onActivityResult(requestCode, resultCode, data, new PhotoTakeHelper.OnPicGetListener() {
            @Override
            public void onPath(String path) {
                picUrl = path;
                ImageLoader.getInstance().displayImage("file://" + path, iv_pic);
                iv_pic_del.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clicks routed here from the views registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseall:
                // A CheckBox has already toggled when its click listener runs, so isChecked is the
                // new state.
                if (chk_chooseall.isChecked()) {
                    chk_chooseall.setText("取消");
                    mAdapter.selectAll();
                } else {
                    chk_chooseall.setText("全选");
                    mAdapter.unselectAll();
                }
                break;
            case R.id.iv_finish:
            case R.id.tv_finish:
                finish();
                break;
            case R.id.iv_pic:
                mHelper.showList(v);
                break;
            case R.id.iv_pic_del:
                iv_pic.setImageResource(R.drawable.actionbar_camera_icon);
                iv_pic_del.setVisibility(View.GONE);
                // An empty picUrl is what confirm returns after the picture is removed.
                picUrl = "";
                break;
            case R.id.ll_audiotitle:
            case R.id.tv_audiotitle:
                // Null until MSG_LOADFINISH has run configList.
                if (mPopupWindow == null) {
                    break;
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity window behind the popup; the popup's dismiss listener restores
                // alpha to 1.
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                // The x offset centres the popup horizontally; for example, with a 1080 px screen
                // and an 864 px popup, it is (1080 - 864) / 2 = 108.
                mPopupWindow.showAsDropDown(findViewById(R.id.rl_header), (ViewUtil.getScreenWidth() - mPopupWindow.getWidth()) / 2, 0, Gravity.CENTER);
                break;
            case R.id.tv_ok:
                // Null until loading finishes, so confirming before then does nothing.
                if (mAdapter == null) {
                    break;
                }
                String selectedNo = mAdapter.getDataNo();
                String rateStr = mRateAdapter.getResult();
                int secondwithrate;
                // Encoded as the inverse of the checkbox: 0 when repeat is checked, 1 when not.
                int tryAgain = chk_repeat.isChecked() ? 0 : 1;
                if (selectedNo.equals("")) {
                    GlobalToast.showFailureToast(this, "你没有选中任何音频", Toast.LENGTH_SHORT);
                } else {
                    int allsecond;
                    if (isFollowAudio) {
                        // Follow mode uses the adapter's follow-read time and appends "[" + review
                        // digit + grade digit + "]" before the rate text, the form the handler
                        // parses back; for example, review on and grade off gives "[10]".
                        allsecond = Integer.valueOf(mAdapter.getAllFollowTime());
                        int isreview = chk_isreview.isChecked() ? 1 : 0;
                        int isgrade = chk_isgrade.isChecked() ? 1 : 0;
                        String arg = "[" + isreview + isgrade + "]";
                        selectedNo = selectedNo + arg + rateStr;
                    } else {
                        allsecond = Integer.valueOf(mAdapter.getAllPlayTime());
                        selectedNo = selectedNo + rateStr;
                    }
                    // The total time is divided by the picked rate key and truncated to whole
                    // seconds; for example, 60 seconds at a key of 1.5 gives 40.
                    secondwithrate = (int) (allsecond / mRateAdapter.getPickKey());
                    String tipsenetence = mTargetAudioListModel.mCourseModel.name;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("audioresource", mTargetAudioListModel.mCourseModel);
                    // Extras are added to the launching intent and returned with it, so the caller
                    // also gets back its original extras, with "data" replaced by the encoded
                    // selection.
                    setResult(RESULT_OK,
                            getIntent().putExtra("data", selectedNo)
                                    .putExtra("firstsentence", tipsenetence)
                                    .putExtra("tryAgain", tryAgain)
                                    .putExtra("times", secondwithrate)
                                    .putExtras(bundle)
                                    .putExtra("picUrl", picUrl));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Drops queued messages; any message the fetch thread sends later is stopped by the
        // mDestroyed check.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the resource picker popup over the shared resource list. Picking a different resource
     * either switches at once or, when sentences are checked, asks for confirmation first.
     */
    public void configList() {
        View vAudioPicker = LayoutInflater.from(this).inflate(R.layout.pop_playaudio_list, null);
        ListView lv = vAudioPicker.findViewById(R.id.lv);
        mAudioPickAdapter = new AudioPickAdapter(mAudioListModels);
        lv.setAdapter(mAudioPickAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on any pick; picking the current resource, matched by id,
                // changes nothing.
                mPopupWindow.dismiss();
                final AudioListModel tempModel = (AudioListModel) mAudioPickAdapter.getItem(position);
                if (tempModel.mCourseModel.id.equals(mTargetAudioListModel.mCourseModel.id)) {
                    return;
                }
                if (mAdapter.isCheckItem()) {
                    showExtraTip("取消", "确定", "更换资源将会清空已选择的语句，是否继续", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int label) {
                            // Only label 1 confirms the switch; any other label or a dismiss keeps
                            // the current resource and its choices.
                            if (label == 1) {
                                // Clears the selection flags on the old resource's sentences, so
                                // they show no checked rows if that resource is picked again.
                                for (Sentence temp : mTargetAudioListModel.modelList) {
                                    if (temp.isSelected) {
                                        temp.isSelected = false;
                                    }
                                }
                                mTargetAudioListModel = tempModel;
                                handler.sendEmptyMessage(MSG_LOADAUDIOITEMFINISH);
                            }
                        }
                    });
                } else {
                    mTargetAudioListModel = tempModel;
                    handler.sendEmptyMessage(MSG_LOADAUDIOITEMFINISH);
                }
            }
        });
        // Sized to 80% of the screen width and one third of its height; the width is also used to
        // centre it in onClick.
        mPopupWindow = new PopupWindow(
                vAudioPicker,
                (int) (ViewUtil.getScreenWidth() * 0.8),
                ViewUtil.getScreenHeight() * 1 / 3);
        // With a background set and outside touches allowed, tapping outside dismisses the popup,
        // which runs the listener that undims the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Lists resource names for the picker popup; it reads the list it was given and does not copy
     * it, so resources appended to that list appear on the next redraw.
     */
    public class AudioPickAdapter extends BaseAdapter {
        private List<AudioListModel> modelList;

        public AudioPickAdapter(List<AudioListModel> modelList) {
            this.modelList = modelList;
        }

        @Override
        public int getCount() {
            return modelList == null ? 0 : modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers here use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Reuses recycled rows and their cached TextView, and only inflates and looks up the
            // view for new rows.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(PrepareLessonPlayAudioActivity00.this).inflate(R.layout.item_justonetestview, parent, false);
                vh.tv = convertView.findViewById(R.id.tv_text);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            AudioListModel bean = modelList.get(position);
            vh.tv.setText(bean.mCourseModel.name);
            return convertView;
        }

        class ViewHolder {
            public TextView tv;
        }
    }
}
