/*
 * Lets the user pick sentences from one of the non-image materials passed in the launching intent
 * and returns the picks as the activity result. onCreate filters the "data2" list, chooses the
 * target item and posts MSG_LOADFINISH. The handler then binds the target's sentences to the main
 * list, rebuilds the material picker popup and restores the picks recorded in the "content" extra
 * when the target matches "resId". Picking another material in the popup swaps
 * mTargetAudioListModel and posts the same message again, so the load step runs once per switch.
 * Row clicks and the select-all box keep the checkbox in step with the adapter, and the OK button
 * hands back the adapter's selected-sentence string under "sentences".
 */
package com.zenritec.chatui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonPlayAudioAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.Sentence;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonSentenceChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Feeds the material picker popup with one row per material, each showing its course name. The
     * list is held by reference, so it shows mAudioListModels as built in onCreate.
     */
    public class AudioPickAdapter extends BaseAdapter {
        private List<PrepareLessonPlayAudioActivity00.AudioListModel> modelList;

        public AudioPickAdapter(List<PrepareLessonPlayAudioActivity00.AudioListModel> modelList) {
            this.modelList = modelList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; a recycled row carries its
            // ViewHolder as the tag, so the text view lookup runs once per row view.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(PrepareLessonSentenceChooseActivity.this).inflate(R.layout.item_justonetestview, parent, false);
                vh.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            PrepareLessonPlayAudioActivity00.AudioListModel model = modelList.get(position);
            vh.tv.setText(model.mCourseModel.name);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the picker's click handler works from the position instead.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return modelList == null ? 0 : modelList.size();
        }

        class ViewHolder {
            public TextView tv;
        }
    }

    private CheckBox chk_chooseall;
    private ListView listView;
    private PrepareLessonPlayAudioAdapter mAdapter;
    private List<Sentence> modelList = new ArrayList<>();
    private final int MSG_LOADFINISH = 0;
    private final int MSG_LOADERROR = 1;
    private AudioPickAdapter mAudioPickAdapter;
    /**
     * Non-image materials from the intent, kept in reverse of their intent order; feeds the picker
     * popup and the fallback target.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModels = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * The material whose sentences are currently shown; set in onCreate and replaced from the
     * picker popup.
     */
    private PrepareLessonPlayAudioActivity00.AudioListModel mTargetAudioListModel;
    private TextView tv_title;
    /**
     * Created on the UI thread, so messages are handled there after onCreate returns; both message
     * kinds first end any loading indicator.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            endloading();
            switch (msg.what) {
                case MSG_LOADFINISH:
                    tv_title.setText(mTargetAudioListModel.mCourseModel.name);
                    // The first load builds the adapter with an empty preselection list and wires
                    // item clicks. Later loads reuse the adapter and reset selection, preselection
                    // and the select-all box for the new material.
                    if (mAdapter == null) {
                        mAdapter = new PrepareLessonPlayAudioAdapter(PrepareLessonSentenceChooseActivity.this, mTargetAudioListModel.modelList, new ArrayList<Integer>());
                        listView.setOnItemClickListener(PrepareLessonSentenceChooseActivity.this);
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setModelList(mTargetAudioListModel.modelList);
                        mAdapter.unselectAll();
                        mAdapter.clearPickPreSelectSentence();
                        mAdapter.notifyDataSetChanged();
                        chk_chooseall.setText("全选");
                        chk_chooseall.setChecked(false);
                    }
                    // Rebuilds the picker popup on every load, replacing both mPopupWindow and
                    // mAudioPickAdapter.
                    configList();
                    String targetResId = getIntent().getStringExtra("resId");
                    // Recorded picks are restored only while the shown material is the one named
                    // by "resId", so switching to another material shows none and switching back
                    // restores them.
                    if (targetResId != null && !targetResId.isEmpty() && mTargetAudioListModel.mCourseModel.id.equals(targetResId)) {
                        //之前有听录答案用户选择的句子，要对应回来
                        String preScriptRecord = getIntent().getStringExtra("content");
                        if (preScriptRecord != null && !preScriptRecord.isEmpty()) {
                            // The greedy patterns drop everything from the first '[' to the last
                            // ']' and from the first '<' to the last '>', leaving the
                            // comma-separated numbers: "[x]3,5<y>" becomes "3,5", which yields [3,
                            // 5].
                            preScriptRecord = preScriptRecord.replaceAll("(\\[.*\\])", "").replaceAll("<.*>", "");
                            if (!preScriptRecord.isEmpty()) {
                                List<Integer> hadChooseRecordList = new ArrayList<>();
                                String[] temp = preScriptRecord.split(",");
                                for (String t : temp) {
                                    hadChooseRecordList.add(Integer.valueOf(t));
                                }
                                if (hadChooseRecordList.size() > 0) {
                                    // The recorded numbers are treated as one-based here: a first
                                    // pick of 3 scrolls the list to position 2.
                                    listView.setSelection(hadChooseRecordList.get(0) - 1);
                                    mAdapter.setPickPreSelectSentence(hadChooseRecordList);
                                }
                            }
                        }
                    }
                    break;
                case MSG_LOADERROR:
                    // Either way of closing the tip finishes the activity.
                    showSimpleTip("确定", "抱歉，该音频暂不支持跟读/播放", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                            PrepareLessonSentenceChooseActivity.this.finish();
                        }

                        @Override
                        public void onClickAction(int label) {
                            PrepareLessonSentenceChooseActivity.this.finish();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_responsepicked);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.top_sub_title).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_right2).setOnClickListener(this);
        findViewById(R.id.ll_title).setVisibility(View.GONE);
        chk_chooseall = (CheckBox) findViewById(R.id.chk_chooseall);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        chk_chooseall.setOnClickListener(this);

        // The material list arrives serialized under "data2". A missing or empty list shows a tip
        // and stops setup, so no load message is posted.
        List<PrepareLessonPlayAudioActivity00.AudioListModel> mLessoAudioList = (List<PrepareLessonPlayAudioActivity00.AudioListModel>) getIntent().getSerializableExtra("data2");

        if (mLessoAudioList == null || mLessoAudioList.isEmpty()) {
            showSimpleTip("确定", "请先添加素材", new onFinishActionListener());
            return;
        }
        // The loop walks backwards, so mAudioListModels holds the kept items in reverse, and any
        // item whose lower-cased type contains "jpg" is skipped. With intent items [a.mp3, b.jpg,
        // c.mp4] the result is [c.mp4, a.mp3].
        for (int i =mLessoAudioList.size() - 1; i >= 0; i--) {
            PrepareLessonPlayAudioActivity00.AudioListModel model = mLessoAudioList.get(i);
            if (!model.mCourseModel.type.toLowerCase().contains("jpg")) {
                mAudioListModels.add(model);
            }
        }
        if (mAudioListModels.isEmpty()) {
            showSimpleTip("确定", "请先添加视频或音频素材", new onFinishActionListener());
            return;
        }
        String targetResId = getIntent().getStringExtra("resId");
        // With a "resId", an exact id match becomes the target; when nothing matches, the first
        // item is used.
        if (targetResId != null && !targetResId.isEmpty()) {
            for (PrepareLessonPlayAudioActivity00.AudioListModel audioListModel : mAudioListModels) {
                if (audioListModel.mCourseModel.id.equals(targetResId)) {
                    mTargetAudioListModel = audioListModel;
                    break;
                }
            }
        }
        // The fallback is index 0 of the reversed list, which is the last non-image item of the
        // intent list.
        if (mTargetAudioListModel == null) {
            mTargetAudioListModel = mAudioListModels.get(0);
        }
        // Going through the handler runs the first load down the same path that a picker switch
        // uses.
        handler.sendEmptyMessage(MSG_LOADFINISH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the clicked row, then copies the adapter's all-selected state onto the checkbox
        // so the box and its label follow row clicks.
        mAdapter.setSelect(position);
        if (mAdapter.isSelectAll()) {
            chk_chooseall.setText("取消");
            chk_chooseall.setChecked(true);
        } else {
            chk_chooseall.setText("全选");
            chk_chooseall.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_right2:
                finish();
                break;
            case R.id.btn_ok:
                // An empty string means nothing is selected; otherwise the launching intent itself
                // is returned with the string added under "sentences".
                String sentences = mAdapter.getSelectedSentences();
                if (sentences.isEmpty()) {
                    GlobalToast.showFailureToast(this, "你没有选中任何音频", Toast.LENGTH_SHORT);
                } else {
                    setResult(RESULT_OK, getIntent().putExtra("sentences", sentences));
                    finish();
                }
                break;
            case R.id.tv_title: {
                // Dims the activity to half opacity; the popup's dismiss listener restores it. The
                // x offset centres the popup: on a 1080-pixel screen the popup is 756 wide and the
                // offset is (1080 - 756) / 2 = 162.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                mPopupWindow.showAsDropDown(findViewById(R.id.view), (ViewUtil.getScreenWidth() - mPopupWindow.getWidth()) / 2, 0, Gravity.CENTER);
                break;
            }
            case R.id.chk_chooseall:
                // The box has already toggled by the time the click arrives, so its new checked
                // state decides whether every row is selected or cleared.
                if (chk_chooseall.isChecked()) {
                    chk_chooseall.setText("取消");
                    mAdapter.selectAll();
                } else {
                    chk_chooseall.setText("全选");
                    mAdapter.unselectAll();
                }
                break;
            default:
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending load message so the handler does not touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void configList() {
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_playaudio_list, null);
        ListView lv = (ListView) layout.findViewById(R.id.lv_playaudio);
        lv.setAdapter(mAudioPickAdapter = new AudioPickAdapter(mAudioListModels));
        // Picking a material dismisses the popup and resets isSelected on every sentence of the
        // outgoing material before the target is swapped.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                mPopupWindow.dismiss();
                for (Sentence s : mTargetAudioListModel.modelList) {
                    if (s.isSelected) {
                        s.isSelected = false;
                    }
                }
                mTargetAudioListModel = (PrepareLessonPlayAudioActivity00.AudioListModel) mAudioPickAdapter.getItem(position);
                // This reloads the list for the newly picked item.
                handler.sendEmptyMessage(MSG_LOADFINISH);
            }
        });
        // The popup is 70% of the screen wide and a third of it tall. The empty ColorDrawable
        // background together with the outside-touchable setting lets a touch outside dismiss it.
        mPopupWindow = new PopupWindow(layout, (int) (ViewUtil.getScreenWidth() * 0.7), ViewUtil.getScreenHeight() / 3);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
