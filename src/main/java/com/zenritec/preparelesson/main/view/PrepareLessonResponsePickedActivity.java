/*
 * Lets the user pick sentences from one audio material and returns them as text to the calling
 * activity. onCreate keeps only the audio entries of the intent's "data2" list, chooses the one
 * whose id matches "resId" (or the first), and posts message 0. The handler then fills or
 * refreshes the sentence list, rebuilds the material-switch popup, and marks sentences named in
 * the "content" extra as picked. Choosing another material in the popup clears the old selection
 * flags and posts message 0 again, so both paths refresh the list through the same handler code.
 * The done button puts the selected sentences under "sentences" and finishes with RESULT_OK.
 */
package com.zenritec.preparelesson.main.view;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00.AudioListModel;
import com.zenritec.chatui.databinding.ActivityPreparelessonResponsepickedBinding;
import com.zenritec.chatui.utils.Sentence;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonResponsePickedActivity extends IPrepareLessonResponsePickedActivity implements DataBindingOnClick, IHeaderLayout {
    private ActivityPreparelessonResponsepickedBinding binding;
    private PrepareLessonResponsePickedAdapter mAdapter;
    /**
     * Message 0 builds or rebuilds the sentence list for mTargetAudioListModel. Message 1 shows an
     * unsupported-audio notice and closes the activity on either dialog action. endloading() runs
     * first for every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            endloading();
            switch (msg.what) {
                case 0:

                    binding.tvTitle.setText(mTargetAudioListModel.mCourseModel.name);
                    if (null == mAdapter) {
                        // Starts with an empty selection list that the adapter fills and clears;
                        // the activity keeps no reference to it.
                        mAdapter = new PrepareLessonResponsePickedAdapter(PrepareLessonResponsePickedActivity.this, mTargetAudioListModel.modelList, new ArrayList<Integer>());
                        mAdapter.setOnItemClickListener(new PrepareLessonResponsePickedAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(View v, Sentence model, int position) {
                                // Toggles the sentence, then keeps the choose-all checkbox in
                                // step: it is checked and reads "取消" only when the chosen count
                                // equals the sentence count.
                                mAdapter.setSelect(position);
                                if (mAdapter.isSelectAll()) {
                                    binding.chkboxPreparelessonPlayaudioChoiceall.setText("取消");
                                    binding.chkboxPreparelessonPlayaudioChoiceall.setChecked(true);
                                } else {
                                    binding.chkboxPreparelessonPlayaudioChoiceall.setText("全选");
                                    binding.chkboxPreparelessonPlayaudioChoiceall.setChecked(false);
                                }
                            }
                        });
                        binding.rv.setAdapter(mAdapter);
                    } else {
                        // Reuses the adapter. The model list is replaced, and the chosen
                        // sentences and isPicked marks are cleared.
                        mAdapter.setModelList(mTargetAudioListModel.modelList);
                        mAdapter.unselectAll();
                        mAdapter.clearPickPreSelectSentence();
                        mAdapter.notifyDataSetChanged();
                        binding.chkboxPreparelessonPlayaudioChoiceall.setText("全选");
                        binding.chkboxPreparelessonPlayaudioChoiceall.setChecked(false);
                    }
                    // Runs on every message 0, so a new PopupWindow replaces mPopupWindow each
                    // time the list is refreshed.
                    configList();

                    String targetResId = getIntent().getStringExtra("resId");

                    // Earlier picks from "content" are marked only when the shown material is the
                    // one named by "resId". After switching to another material in the popup,
                    // nothing is marked.
                    if (targetResId != null && !targetResId.isEmpty()) {
                        if (mTargetAudioListModel.mCourseModel.id.equals(targetResId)) {
                            String preScriptRecord = getIntent().getStringExtra("content");
                            if (preScriptRecord != null && !preScriptRecord.isEmpty()) {
                                // The greedy patterns cut everything from the first '[' to the
                                // last ']' and from the first '<' to the last '>' on a line, so
                                // "[a]3,5" becomes "3,5". What is left must be comma-separated
                                // integers, or Integer.valueOf throws NumberFormatException.
                                preScriptRecord = preScriptRecord.replaceAll("(\\[.*\\])", "").replaceAll("<.*>", "");
                                if (!preScriptRecord.isEmpty()) {
                                    List<Integer> hadChooseRecordList = new ArrayList<>();
                                    String[] temp = preScriptRecord.split(",");
                                    for (String t : temp) {
                                        hadChooseRecordList.add(Integer.valueOf(t));
                                    }
                                    if (hadChooseRecordList.size() > 0) {
                                        // Ids are treated as 1-based positions: a first id of 3
                                        // scrolls to row 2.
                                        binding.rv.scrollToPosition(hadChooseRecordList.get(0) - 1);
                                        mAdapter.setPickPreSelectSentence(hadChooseRecordList);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 1:
                    tip("确定", "抱歉，该音频暂不支持跟读/播放", new TipDialog.onActionClickListener() {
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

                default:
                    break;
            }
        }
    };
    /**
     * Audio materials from the intent, held in reverse of the intent order. This list is filled
     * once in onCreate and is also the popup adapter's list.
     */
    private List<AudioListModel> mAudioListModels = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * Material whose sentences are shown. A popup pick replaces it before message 0 is posted
     * again.
     */
    private AudioListModel mTargetAudioListModel;

    /**
     * Closes the activity whether the tip's button is pressed or the dialog is dismissed.
     */
    private TipDialog.onActionClickListener finishListener = new TipDialog.onActionClickListener() {
        @Override
        public void onClickAction(int label) {
            finish();
        }

        @Override
        public void onDismissAction() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preparelesson_responsepicked);
        binding.setIheader(this);
        binding.setOnClickListener(this);
        findViewById(R.id.headerHome).setVisibility(View.GONE);
        // Unchecked cast: the extra is taken to be a list of AudioListModel.
        List<AudioListModel> mLessoAudioList = (List<AudioListModel>) getIntent().getSerializableExtra("data2");
        if (null == mLessoAudioList || mLessoAudioList.isEmpty()) {
            tip("确定", "请先添加素材", finishListener);
            return;
        }
        // Walking backwards reverses the order, so the last audio entry of the intent comes first.
        // A type counts when its lower-cased form contains "audio"; for example, "Audio/mp3"
        // qualifies.
        for (int i = mLessoAudioList.size() - 1; i >= 0; i--) {
            AudioListModel model = mLessoAudioList.get(i);
            String type = model.mCourseModel.type;
            if (type != null) {
                if (type.toLowerCase().contains("audio")) {
                    mAudioListModels.add(model);
                }
            }
        }
        if (mAudioListModels.isEmpty()) {
            tip("确定", "请先添加视频或音频素材", finishListener);
            return;
        }

        String targetResId = getIntent().getStringExtra("resId");
        if (targetResId != null && !targetResId.isEmpty()) {
            for (AudioListModel audioListModel : mAudioListModels) {
                if (audioListModel.mCourseModel.id.equals(targetResId)) {
                    mTargetAudioListModel = audioListModel;
                    break;
                }
            }
        }
        if (null == mTargetAudioListModel) {
            // With no "resId", or none that matches, the first entry after reversal is shown. That
            // is the last audio model in the intent list.
            mTargetAudioListModel = mAudioListModels.get(0);
        }
        binding.rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list is filled through the handler rather than directly, so the first fill and later
        // popup switches run the same code.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so handleMessage does not touch the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String showTitle() {
        return "";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.headerhome:// back
                finish();
                break;

            case R.id.chkbox_preparelesson_playaudio_choiceall:
                // CompoundButton toggles its checked state before the click listener runs, so
                // isChecked gives the new state.
                if (binding.chkboxPreparelessonPlayaudioChoiceall.isChecked()) {
                    binding.chkboxPreparelessonPlayaudioChoiceall.setText("取消");
                    mAdapter.selectAll();
                } else {
                    binding.chkboxPreparelessonPlayaudioChoiceall.setText("全选");
                    mAdapter.unselectAll();
                }
                break;

            case R.id.bt_done:
                // Empty only when nothing is chosen, since every chosen sentence adds text ending
                // in ".\n".
                String sentences = mAdapter.getSelectedSentences();
                if (sentences.isEmpty()) {
                    GlobalToast.showFailureToast(PrepareLessonResponsePickedActivity.this, "你没有选中任何音频", Toast.LENGTH_SHORT);
                    return;
                }
                // Returns the launching intent itself, with all its extras, plus "sentences".
                setResult(RESULT_OK, getIntent().putExtra("sentences", sentences));
                finish();
                break;

            case R.id.ll_sidebar:
            case R.id.bt_header_middle:
                // Dims the window to half opacity while the popup is open. The dismiss listener in
                // configList sets it back to 1.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = (float) 0.5;
                getWindow().setAttributes(lp);
                // The x offset centres the popup: on a 1080-pixel-wide screen the popup is 756
                // wide, so it shifts (1080 - 756) / 2 = 162. mPopupWindow exists only after
                // configList has run from message 0.
                mPopupWindow.showAsDropDown(binding.llSideBar, (ViewUtil.getScreenWidth() - mPopupWindow.getWidth()) / 2, 0, Gravity.CENTER);
                break;

            default:
                break;
        }
    }

    public void configList() {
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_playaudio_list, null);
        ListView lv = (ListView) layout.findViewById(R.id.lv);
        lv.setAdapter(mAudioPickAdapter = new AudioPickAdapter(mAudioListModels));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                List<Sentence> models = mTargetAudioListModel.modelList;
                // Clears the flags on the material being left. The reuse branch of message 0 only
                // clears the new list, so without this step the old sentences would still show as
                // selected when that material is picked again.
                for (Sentence model : models) {
                    if (model.isSelected) {
                        model.isSelected = false;
                    }
                }
                mTargetAudioListModel = (AudioListModel) mAudioPickAdapter.getItem(position);
                handler.sendEmptyMessage(0);
            }
        });
        // The popup is 70% of the screen width and a third of its height.
        int w = (int) (ViewUtil.getScreenWidth() * 0.7);
        int h = ViewUtil.getScreenHeight() / 3;
        mPopupWindow = new PopupWindow(layout, w, h);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());// 响应返回按钮事件
        // With setFocusable, touches outside and the back key both close the popup, which fires
        // the dismiss listener below.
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

    private AudioPickAdapter mAudioPickAdapter;

    /**
     * Lists the material names in the popup. Its positions map directly to modelList, which is the
     * activity's mAudioListModels.
     */
    public class AudioPickAdapter extends BaseAdapter {
        private List<AudioListModel> modelList;

        public AudioPickAdapter(List<AudioListModel> modelList) {
            this.modelList = modelList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // Reuses a recycled row and its cached TextView through the tag, and inflates a new
            // row only when none is given.
            if (null == convertView) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(PrepareLessonResponsePickedActivity.this).inflate(R.layout.item_justonetestview, parent, false);

                vh.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            AudioListModel model = modelList.get(position);
            vh.tv.setText(model.mCourseModel.name);
            return convertView;
        }

        class ViewHolder {
            public TextView tv;
        }

        @Override
        public long getItemId(int position) {
            // Constant id; the item click listener uses the position, not this id.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public int getCount() {
            return modelList == null ? 0 : modelList.size();
        }
    }

}
