/*
 * Lets the user pick, from one audio resource, which sentences to play and which to follow-read,
 * along with a playback rate and review and grade flags, then hands those choices back to the
 * caller. onCreate reads the audio list, index lists, speed and flags from the intent and picks
 * the target audio by "resId". It then posts MSG_LOADFINISH so the handler builds the rate strip,
 * the sentence list and the audio-picker popup. Choosing another audio in the popup, once
 * confirmed, loads its sentences on a background thread, and MSG_LOADAUDIOITEMFINISH swaps it in
 * and resets every choice. tv_recover writes the choices and an estimated total time into the
 * result intent.
 */
package com.zenritec.chatui.activity;

import android.app.Activity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonDubbingAdapter;
import com.zenritec.chatui.adapter.PrepareLessonPlayAudioRateAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.PrepareLessonPlayAudioRateModel;
import com.zenritec.chatui.utils.Sentence;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrepareLessonDubbingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView lv_;
    private CheckBox chk_isreview,chk_isgrade,chk_chooseall;
    private TextView tv_audiotitle;
    private PrepareLessonDubbingAdapter mAdapter;
    private AudioPickAdapter mAudioPickAdapter;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyView;
    private PrepareLessonPlayAudioRateAdapter mRateAdapter;
    /**
     * Message codes for the handler. Every message first ends the loading indicator, and
     * MSG_LOADAUDIOITEMFAIL does nothing beyond that, so the current audio stays in place.
     */
    private final int MSG_LOADFINISH = 0,MSG_LOADERROR = 1,MSG_LOADAUDIOITEMFINISH = 2,MSG_LOADAUDIOITEMFAIL = 3;
    /**
     * The audio whose sentences are shown. It is chosen in onCreate, and the activity finishes
     * there if none is found, so later code reads it without a null check. It is replaced only in
     * the MSG_LOADAUDIOITEMFINISH branch.
     */
    private PrepareLessonPlayAudioActivity00.AudioListModel mTargetAudioListModel;
    /**
     * Replaced in onCreate by the "data" extra, which is the list that both the target lookup and
     * the picker popup use.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModels = new ArrayList<>();
    private List<PrepareLessonPlayAudioRateModel> mRateModels = new ArrayList<>();
    private boolean bReplay,bScore;
    /**
     * Sentence index lists passed to PrepareLessonDubbingAdapter. They start from the intent (or
     * empty) and are replaced by the adapter's lists when tv_recover is pressed.
     */
    private List<Integer> playIndex = new ArrayList<>(),readIndex = new ArrayList<>();
    /**
     * Rate as a percentage, matched against PrepareLessonPlayAudioRateModel.value, so 100 is
     * normal speed.
     */
    private int speed = 100;
    {
        // Six rate options, each a factor paired with its percentage. MSG_LOADFINISH marks the one
        // whose value equals speed, so a speed of 90 leaves none marked.
        mRateModels.add(new PrepareLessonPlayAudioRateModel(0.5F,50));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(0.8F,80));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(1F,100));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(1.2F,120));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(1.5F,150));
        mRateModels.add(new PrepareLessonPlayAudioRateModel(2F,200));
    }
    /**
     * Reads all inputs before any adapter exists, because the adapters are built later in the
     * MSG_LOADFINISH branch from these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_dubbing);
        AutoLayoutConifg.getInstance().init(this);
        lv_ = (ListView)findViewById(R.id.lv_);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_recover).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        tv_audiotitle = (TextView)findViewById(R.id.tv_audiotitle);
        tv_audiotitle.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        chk_isreview = (CheckBox)findViewById(R.id.chk_isreview);
        chk_isgrade = (CheckBox)findViewById(R.id.chk_isgrade);
        chk_chooseall = (CheckBox)findViewById(R.id.chk_chooseall);
        mRecyView = (RecyclerView)findViewById(R.id.recyclerView);
        TextView tv_title = (TextView)findViewById(R.id.tv_audiotitle);
        tv_title.setText(title==null ? "" : title);
        // Unchecked cast of the serialized list. Whatever the caller put under "data" becomes
        // mAudioListModels.
        mAudioListModels = (List<PrepareLessonPlayAudioActivity00.AudioListModel>)getIntent().getSerializableExtra("data");
        playIndex = (List<Integer>)getIntent().getSerializableExtra("playIndex");
        readIndex = (List<Integer>)getIntent().getSerializableExtra("readIndex");
        speed = getIntent().getIntExtra("speed",100);
        bReplay = getIntent().getBooleanExtra("bReplay",false);
        bScore = getIntent().getBooleanExtra("bScore",false);
        chk_isreview.setChecked(bReplay);
        chk_isgrade.setChecked(bScore);
        // Missing index lists become empty lists, so the adapter and the result bundle always get
        // non-null lists.
        if(null == playIndex) playIndex = new ArrayList<>();
        if(null == readIndex) readIndex = new ArrayList<>();
        chk_chooseall.setOnClickListener(this);
        //获取选中的音频
        String resId = getIntent().getStringExtra("resId");
        // With no "resId" the first audio is the target. Otherwise the first audio whose course id
        // equals resId is chosen. With resId "7" and ids "3","7", the second audio is the target,
        // and with no match the target stays null.
        if(null == resId || resId.isEmpty()){
            mTargetAudioListModel = mAudioListModels.isEmpty() ? null : mAudioListModels.get(0);
        } else {
            for(PrepareLessonPlayAudioActivity00.AudioListModel model : mAudioListModels){
                if(model.mCourseModel.id.equals(resId)){
                    mTargetAudioListModel = model;
                    break;
                }
            }
        }
        // Without a target there are no sentences to show, so the user gets a failure toast and
        // the activity closes before any view is built.
        if(null==mTargetAudioListModel){
            GlobalToast.showFailureToast(this,"同步数据失败，请退出课堂重试");
            finish();
            return;
        }
        // The list and popup are built inside the handler, so they are set up only after onCreate
        // returns and the message is processed on the main thread.
        handler.sendEmptyMessage(MSG_LOADFINISH);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
            case R.id.tv_preview:
                finish();
                break;
            case R.id.tv_record:
            case R.id.tv_audiotitle:
                // Dims the window to half opacity behind the popup, and the popup's dismiss
                // listener in configList restores it. mPopupWindow exists only after
                // MSG_LOADFINISH has run configList.
                WindowManager.LayoutParams lp =getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                mPopupWindow.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            // The checkbox has already toggled when the click arrives, so its new state decides
            // whether every sentence is chosen on both sides or all choices are cleared.
            case R.id.chk_chooseall:
                if (chk_chooseall.isChecked()) {
                    chk_chooseall.setText("取消");
                    mAdapter.selectAll();
                } else {
                    chk_chooseall.setText("全选");
                    mAdapter.clearChoose();
                }
                break;
            // Collects the final choices from the adapters and checkboxes, then returns them as
            // the result.
            case R.id.tv_recover:
                playIndex = mAdapter.getPlayIndex();
                readIndex = mAdapter.getReadIndex();
                speed = mRateAdapter.getPickValue();
                bReplay = chk_isreview.isChecked();
                bScore = chk_isgrade.isChecked();
                int consumeTime = 0;
                //计算总时间
                {
                    int playTime = mAdapter.getAllPlayTime();
                    int followTime = mAdapter.getAllFollowTime();
                    // For the estimate, with bReplay on each sentence is played twice and followed
                    // three times: playTime 10 and followTime 4 give 10*2 + 4*3 = 32. With bReplay
                    // off the same inputs give 10 + 4*2 = 18.
                    consumeTime = bReplay ? playTime * 2 + followTime * 3 : playTime + followTime * 2;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("playIndex",(Serializable)playIndex);
                bundle.putSerializable("readIndex",(Serializable)readIndex);
                bundle.putSerializable("audioresource",mTargetAudioListModel.mCourseModel);
                // The extras go onto the launching intent itself, which is returned, so the extras
                // it arrived with such as "data" and "resId" go back to the caller too.
                getIntent().putExtra("speed",speed).putExtra("bReplay",bReplay).
                        putExtra("bScore",bScore).putExtra("consumeTime",consumeTime).
                        putExtras(bundle);
                setResult(Activity.RESULT_OK,getIntent());
                finish();
                break;
        }
     }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no branch touches views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created during field initialisation on the main thread and bound to its looper, so the fetch
     * thread's messages run their branches on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            endloading();
            int what = msg.what;
            if (what == MSG_LOADFINISH) {
                // Marks the entry that matches the incoming speed before the rate adapter first
                // reads the models.
                for(PrepareLessonPlayAudioRateModel model : mRateModels){
                    if(model.value==speed) {
                        model.isSelected = true;
                        break;
                    }
                }
                mRecyView.setLayoutManager(new LinearLayoutManager(PrepareLessonDubbingActivity.this,LinearLayoutManager.HORIZONTAL,false));
                mRateAdapter = new PrepareLessonPlayAudioRateAdapter(PrepareLessonDubbingActivity.this,mRateModels);
                mRecyView.setAdapter(mRateAdapter);
                // The sentence adapter gets the target's sentences together with the incoming
                // index lists, so earlier choices show again on reopening.
                mAdapter = new PrepareLessonDubbingAdapter(PrepareLessonDubbingActivity.this,
                        mTargetAudioListModel.modelList,playIndex,readIndex);
                lv_.setOnItemClickListener(PrepareLessonDubbingActivity.this);
                lv_.setAdapter(mAdapter);
                tv_audiotitle.setText(mTargetAudioListModel.mCourseModel.name);
                // Builds the picker popup only now, which is why clicks on tv_record or
                // tv_audiotitle need this message handled first.
                configList();
            } else if (what == MSG_LOADERROR) {
                // Used when the fetch response contains "EXCEPTION". Either dismissing or pressing
                // the button closes the activity.
                showSimpleTip("确定","抱歉，资源获取失败",new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                        finish();
                    }
                    @Override
                    public void onClickAction(int position) {
                        finish();
                    }
                });
            } else if(what==MSG_LOADAUDIOITEMFINISH){
                // Switching audio resets review, grade, choose-all and sentence choices, then
                // scrolls to the top.
                // The old audio's sentences are cleared in place so it shows no choices if picked
                // again.
                for(Sentence summary_fr2ItemModel : mTargetAudioListModel.modelList){
                    summary_fr2ItemModel.dubingleft = false;
                    summary_fr2ItemModel.dubingright = false;
                }
                // msg.obj is the model filled by getPickAudioInfo, whose modelList now holds the
                // freshly parsed sentences.
                mTargetAudioListModel = (PrepareLessonPlayAudioActivity00.AudioListModel) msg.obj;
                // The rate choice is reset to the 100 entry. The adapter picks this up through
                // setModels.
                for(PrepareLessonPlayAudioRateModel model : mRateModels){
                    model.isSelected = false;
                    if(model.value==100) model.isSelected = true;
                }
                bReplay = bScore = false;
                chk_isreview.setChecked(bReplay);
                chk_isgrade.setChecked(bScore);
                chk_chooseall.setText("全选");
                chk_chooseall.setChecked(false);
                tv_audiotitle.setText(mTargetAudioListModel.mCourseModel.name);
                mRateAdapter.setModels(mRateModels);
                mRateAdapter.notifyDataSetChanged();
                // The sentence adapter gets the new list, and clearChoose drops any choices
                // carried over. setSelection(0) then returns the list to its first row.
                mAdapter.setModelList(mTargetAudioListModel.modelList);
                mAdapter.clearChoose();
                mAdapter.notifyDataSetChanged();
                lv_.setSelection(0);
            }

        }
    };
    /**
     * Loads the sentences of targetAudio by posting its id to getAudioInfoUrl on a new thread. A
     * response containing "EXCEPTION" sends MSG_LOADERROR. A "success" of 0 or any JSON or parse
     * failure sends MSG_LOADAUDIOITEMFAIL. Otherwise data.shortSentenceList becomes
     * targetAudio.modelList and MSG_LOADAUDIOITEMFINISH carries targetAudio.
     */
    private void getPickAudioInfo(final PrepareLessonPlayAudioActivity00.AudioListModel targetAudio){
        loading();
        Thread t = new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("audioId", targetAudio.mCourseModel.id));
                String s = HttpUtil.doPost(PrepareLessonsMainActivity.getAudioInfoUrl, params);
                if (s.contains("EXCEPTION")) {
                    handler.sendEmptyMessage(MSG_LOADERROR);
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    int success = jsonObj.getInt("success");
                    if (0 == success) {
                        handler.sendEmptyMessage(MSG_LOADAUDIOITEMFAIL);
                        return;
                    }
                    JSONObject data = jsonObj.getJSONObject("data");
                    JSONArray array = data.getJSONArray("shortSentenceList");
                    Gson gson = new Gson();
                    // Writes into the same model object held in mAudioListModels, so the parsed
                    // sentences stay with that audio for later picks.
                    targetAudio.modelList = gson.fromJson(array.toString(), new TypeToken<List<Sentence>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_LOADAUDIOITEMFAIL);
                    return;
                }
                handler.obtainMessage(MSG_LOADAUDIOITEMFINISH, targetAudio).sendToTarget();
            }
        };
        t.start();
    }
    /**
     * Adapter for the popup list, showing the course name of each audio in the given list.
     */
    public class AudioPickAdapter extends BaseAdapter {
        private List<PrepareLessonPlayAudioActivity00.AudioListModel> modelList;
        public AudioPickAdapter( List<PrepareLessonPlayAudioActivity00.AudioListModel> modelList) {
            this.modelList = modelList;
        }

        @Override
        public int getCount() {
            return modelList==null ? 0 : modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell the rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when none is recycled, and keeps its TextView in a tag so reused
            // rows skip findViewById.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PrepareLessonDubbingActivity.this).inflate(R.layout.item_justonetestview,parent,false);
                viewHolder.tv = (TextView)convertView.findViewById(R.id.textView3);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            PrepareLessonPlayAudioActivity00.AudioListModel model = modelList.get(position);
            viewHolder.tv.setText(model.mCourseModel.name);
            return convertView;
        }

        class ViewHolder {
            public TextView tv;
        }
    }
    /**
     * Builds the audio-picker popup and its dismiss handling. Only the MSG_LOADFINISH branch calls
     * it.
     */
    public void configList() {
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_playaudio_list,null);
        ListView lv = (ListView)pop.findViewById(R.id.lv_playaudio);
        mAudioPickAdapter = new AudioPickAdapter(mAudioListModels);
        lv.setAdapter(mAudioPickAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mPopupWindow.dismiss();
                final PrepareLessonPlayAudioActivity00.AudioListModel tempModel = (PrepareLessonPlayAudioActivity00.AudioListModel) mAudioPickAdapter.getItem(arg2);
                // Picking the audio already shown just closes the popup. Any other pick asks for
                // confirmation, because switching clears the chosen sentences.
                if(tempModel.mCourseModel.id.equals(mTargetAudioListModel.mCourseModel.id)) return;
                showExtraTip("取消", "确定", "更换资源将会清空已选择的语句，是否继续", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int position) {
                        // Only position 1 starts the load. Any other position, or dismissing the
                        // dialog, keeps the current audio and its choices.
                        switch (position) {
                            case 1:
                                // The finish branch clears the old audio's choices and makes the
                                // new audio the target once its sentences are loaded.
                                getPickAudioInfo(tempModel);
                                break;
                        }
                    }
                });
            }
        });
        // The popup is half the screen wide and as tall as its content.
        mPopupWindow = new PopupWindow(pop, ViewUtil.getScreenWidth()*1/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets touches outside the popup
        // close it, and focusable lets it take key events such as back.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Returns the window to full opacity on every dismissal, undoing the dimming done
                // in onClick.
                WindowManager.LayoutParams lp =getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
