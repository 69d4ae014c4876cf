package com.zenritec.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonMainSubAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.markDownCourseMaterial.viewController.RelatedCourseMaterialsActivity;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 备课主界面
 */
public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
    /**
     * Static, so one lesson model is shared by all instances of this screen and read from the
     * worker thread in onActivityResult.
     */
    public static PrepareLessonResultModel mLessonModel;//备课主对象
    /**
     * When true, addNewScript inserts at clickPosition instead of appending.
     */
    private boolean isInsertScript = false;//是否为插入指令

    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);//得到的音频资源
    private PrepareLessonMainAdapter mAdapter;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();//指令列表数据源
    private List<PrepareLessonMainModel> copyList = new ArrayList<>();
    private RecyclerView mView;
    private MainCMDListDialog mainCMDListDialog;//主指令操作界面
    private View v_copy;
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private int value;


    private Button btn_finish;
    private int clickPosition;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //关闭结训
        if (requestCode == 27 && resultCode == RESULT_OK) {
            finish();
            return;
        }

        PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
        ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel = new ObtainCourseVolumesPresenter.CourseVolumeModel();

        // Each branch turns one editor's result into a command for addNewScript; a known request
        // code with a result other than RESULT_OK matches no branch and falls through to the
        // helpers and the adapter below.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            //学生打卡
            Serializable data1 = data.getSerializableExtra("data");
            String text = data.getStringExtra("text");
            // Media options are attached only when there is text or a MultiMediaType; a
            // MultiMediaType that is not Audio, Image or Video carries only the text.
            if (!TextUtils.isEmpty(text) || data1 instanceof MultiMediaType) {
                NewScriptModel.MultiMediaFileOptions multiMediaFileOptions = new NewScriptModel.MultiMediaFileOptions();
                multiMediaFileOptions.text = text;
                if (data1 instanceof MultiMediaType.Audio) {
                    multiMediaFileOptions.audioUrl = ((MultiMediaType.Audio) data1).getUri();
                } else if (data1 instanceof MultiMediaType.Image) {
                    multiMediaFileOptions.picUrl = ((MultiMediaType.Image) data1).getUri();
                } else if (data1 instanceof MultiMediaType.Video) {
                    multiMediaFileOptions.videoUrl = ((MultiMediaType.Video) data1).getUri();
                }
                temp.multiMediaFileOptions = multiMediaFileOptions;
            }
            temp.command = 805;
            temp.name = "学生打卡";
            temp.priority = 1;
            temp.offset = 0;
            temp.content = "";
            temp.conumeTime = 0;
            addNewScript(temp);
        } else if (requestCode == 18 && resultCode == RESULT_OK) {//问答题
            temp.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
            temp.bScore = data.getBooleanExtra("isScore", false);
            temp.command = 403;
            temp.name = "问答题";
            addNewScript(temp);
        } else if (requestCode == 24 && resultCode == RESULT_OK) {//填空题
            temp.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
            temp.bScore = data.getBooleanExtra("isScore", false);
            temp.command = 402;
            temp.name = "填空题";
            addNewScript(temp);
        } else if (requestCode == 21 && resultCode == RESULT_OK) {//添加表情
            ExpressionModel serializableExtra = (ExpressionModel) data.getSerializableExtra("data");
            temp.expressionModel = serializableExtra;
            temp.command = 232;
            temp.name = serializableExtra.name;
            temp.content = serializableExtra.text;
            temp.tryAgain = serializableExtra.value;
            addNewScript(temp);
        } else if (requestCode == 17 && resultCode == RESULT_OK) {//选择题
            temp.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
            temp.bScore = data.getBooleanExtra("isScore", false);
            temp.command = 401;
            temp.name = "选择题";
            addNewScript(temp);
        } else if (requestCode == 19 && resultCode == RESULT_OK) {//购买
            temp.content = data.getStringExtra("data");
            temp.resName = data.getStringExtra("resourcesName");
            // When the extra is absent the percent defaults to 100.
            temp.precent = data.getIntExtra("percent", 100);
            temp.command = 902;
            temp.name = "购买";
            addNewScript(temp);

        } else if (requestCode == 20 && resultCode == RESULT_OK) {//打开APP
            temp.content = data.getStringExtra("code");
            temp.resName = data.getStringExtra("appName");
            temp.command = 803;
            temp.name = "打开APP";
            addNewScript(temp);
        } else if (requestCode == 25 && resultCode == RESULT_OK) {//幻灯片
            temp.content = data.getStringExtra("data");
            temp.resName = data.getStringExtra("documentName");
            temp.command = 241;
            temp.priority = 1;
            temp.offset = 1000;
            temp.name = "幻灯片";
            addNewScript(temp);
        } else if (requestCode == 22 && resultCode == RESULT_OK) {//打开web
            temp.content = data.getStringExtra("data");
            temp.command = 804;
            temp.name = "打开Web";
            addNewScript(temp);
        } else if (requestCode == 0 && resultCode == RESULT_OK) {//录音
            Bundle bundle = data.getBundleExtra("EXTRA");
            String volumeName = bundle.getString("volumeName");
            // An empty or missing name falls back to "录音".
            if (TextUtils.isEmpty(volumeName)) {
                volumeName = "录音";
            }
            String recordLocalPath = bundle.getString("recordLocalPath");
            String recordDuration = bundle.getString("recordduration");
            int allsecord = bundle.getInt("allsecord");
            temp.command = 201;
            temp.name = volumeName;
            temp.srcUrl = recordLocalPath;
            temp.recordTimeStr = recordDuration;
            temp.conumeTime = allsecord;
            addNewScript(temp);
        } else if (requestCode == 15 && resultCode == RESULT_OK) {//语音合成文字
            String result = data.getStringExtra("result");
            temp.command = 203;
            temp.content = result;
            temp.name = "语音合成指令" + "(" + temp.content + ")";
            addNewScript(temp);
        } else if (requestCode == 23 && resultCode == RESULT_OK) {//ai录像
            List<String> result = (List<String>) data.getSerializableExtra("result");
            temp.command = 218;
            temp.background = result;
            temp.name = "AI录像指令";
            addNewScript(temp);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//音频
            String selectedNo = data.getStringExtra("data");
            String firstSentence = data.getStringExtra("firstsentence");
            int times = data.getIntExtra("times", 1);
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            temp.command = 202;
            // The sentence count is the number of comma-separated entries, e.g. "3,7,9" gives 共3句.
            temp.name = "音频资料" + "(共" + selectedNo.split(",").length + "句" + ",时长:" + times + "秒)" + "资源:" + firstSentence;
            temp.content = selectedNo;
            temp.mediaInfo = mCourseModel.mediainfo;
            temp.srcUrl = mCourseModel.src;
            temp.cnUrl = mCourseModel.cn;
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            temp.conumeTime = times;
            addNewScript(temp);
        } else if (requestCode == 14 && resultCode == RESULT_OK) {//视频
            String selectedNo = data.getStringExtra("data");
            String firstSentence = data.getStringExtra("firstsentence");
            int times = data.getIntExtra("times", 1);
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            temp.command = 212;
            temp.name = "视频资料" + "(共" + selectedNo.split(",").length + "句" + ",时长:" + times + "秒)" + "资源:" + firstSentence;
            temp.content = selectedNo;
            temp.mediaInfo = mCourseModel.mediainfo;
            temp.srcUrl = mCourseModel.src;
            temp.cnUrl = mCourseModel.cn;
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            temp.conumeTime = times;
            addNewScript(temp);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {//逐句跟读
            String selectedNo = data.getStringExtra("data");
            String firstSentence = data.getStringExtra("firstsentence");
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            int times = data.getIntExtra("times", 1);
            // The time is three times the reported value, e.g. times 10 gives 30 seconds; this
            // figure is also the one shown in the name.
            temp.conumeTime = times * 3;
            temp.tryAgain = data.getIntExtra("tryAgain", 0);
            temp.command = 301;
            temp.name = "逐句跟读" + "(共" + selectedNo.split(",").length + "句" + ",时长:" + temp.conumeTime + "秒)" + "资源:" + firstSentence;
            temp.content = selectedNo;
            temp.mcTag = System.currentTimeMillis() + "";
            temp.mediaInfo = mCourseModel.mediainfo;
            temp.srcUrl = mCourseModel.src;
            temp.cnUrl = mCourseModel.cn;
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            addNewScript(temp);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {//单词
            String wordJson = data.getStringExtra("data");
            temp.command = 105;
            temp.name = "单词";
            List<PrepareLessonWord> temPrepareLessonWord = new Gson().fromJson(wordJson, new TypeToken<List<PrepareLessonWord>>() {
            }.getType());
            temp.wordList = temPrepareLessonWord;
            addNewScript(temp);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {//语音回复
            String sentence = data.getStringExtra("data");
            // The regex is greedy, so everything from the first "[" to the last "]" is removed
            // from the name, e.g. "hi [a] ok [b]" becomes "hi ". The full sentence is still kept
            // in content.
            temp.name = "语音回复" + "(" + sentence.replaceAll("(\\[.*\\])", "") + ")";
            temp.content = sentence;
            temp.conumeTime = 12;
            temp.needMatch = data.getBooleanExtra("needMatch", false);
            temp.command = 207;
            addNewScript(temp);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {//图片(这个取消了)
        } else if (requestCode == 12 && resultCode == RESULT_OK) {//跟读放扣
            temp.command = 302;
            temp.bReplay = data.getBooleanExtra("bReplay", false);
            temp.bScore = data.getBooleanExtra("bScore", false);
            temp.playIndex = (List<Integer>) data.getSerializableExtra("playIndex");
            temp.readIndex = (List<Integer>) data.getSerializableExtra("readIndex");
            temp.conumeTime = data.getIntExtra("consumeTime", 0);
            temp.speed = data.getIntExtra("speed", 100);
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            addNewScript(temp);
        } else if (requestCode == 13 && resultCode == RESULT_OK) {//逐词跟读
        } else if (requestCode == 16 && resultCode == RESULT_OK) {//关联课件素材
            loading();
            //开一个子线程，获取音频资源信息
            new Thread() {
                @Override
                public void run() {
                    mAudioListModelList.clear();
                    List<PreparelessonAudioInfoModel> list = mLessonModel.audioInfos;
                    //判断当前的list是否为空
                    if (list == null || list.isEmpty()) {
                        sendHandlerMessage(19);
                        return;
                    }
                    String audioIds = "";
                    for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                        audioIds = audioIds + model.audioid + ",";
                    }
                    // Drops the trailing comma, e.g. "12,34," becomes "12,34".
                    audioIds = audioIds.substring(0, audioIds.length() - 1);
                    if (!getAudioListModelInfo(audioIds)) {
                        sendHandlerMessage(19);
                        return;
                    } else {
                        sendHandlerMessage(19);
                        return;
                    }
                }
            }.start();
        } else if (mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else if (mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            try {
                // If the shared adapter throws, the user sees a toast and the sub-adapters are
                // skipped.
                mAdapter.onActivityResult(requestCode, resultCode, data);//调用公用方法回调
            } catch (Exception e) {
                GlobalToast.showFailureToast(this, "程序异常，请重试");
                return;
            }
            //自定义结束调用方法回调
            for (int i = 0; i < mView.getChildCount(); i++) {
                View child = mView.getChildAt(i);
                PrepareLessonMainSubAdapter subAdapter = (PrepareLessonMainSubAdapter) ((ListView) child.findViewById(R.id.worklist)).getAdapter();
                if (subAdapter != null && subAdapter.getClickPosition() != -1) {
                    subAdapter.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void scanFile(Context context, String filePath) {
        try {
            // The file is always announced to the media scanner as video/mp4; a failure is only
            // printed.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, new String[]{"video/mp4"}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据指令获取话术中指令的耗时
     */
    public static int getConsumeTime(PrepareLessonResultMissonCmd temp) {
        // A return of 0 means "no fixed time", and addNewScript then keeps the time already set on
        // the command.
        switch (temp.command) {
            case 211:
                return temp.conumeTime;
            case 203:
                // Time grows with the text length, e.g. 30 characters give 10; content must be
                // non-null for command 203.
                int length = temp.content.length();
                return length / 3;
            case 231:
            case 232:
                return 5;
            case 901:
            case 902:
                return 10;
            case 401:
            case 402:
            case 403:
                return 30;
        }
        return 0;
    }

    /**
     * 增加新指令
     */
    private void addNewScript(PrepareLessonResultMissonCmd temp) {
        PrepareLessonMainModel model = new PrepareLessonMainModel();
        // service_id must parse as an int, otherwise NumberFormatException is thrown before
        // anything is added.
        model.classRoomId = Integer.parseInt(mLessonModel.service_id);
        model.createTime = System.currentTimeMillis();
        model.cmdList.add(temp);
        // sort is one past the current size whether the model is appended or inserted at
        // clickPosition.
        model.sort = mModelList.size() + 1;
        // The time must be settled before translating, so that the JSON stored in
        // classScriptContent carries the final value.
        int tempConsuneTime = getConsumeTime(temp);
        if (tempConsuneTime != 0) {
            temp.conumeTime = tempConsuneTime;
        }
        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        if (isInsertScript) {
            // In insert mode clickPosition must lie between 0 and the list size.
            mModelList.add(clickPosition, model);
        } else {
            mModelList.add(model);
        }
        sendHandlerMessage(21);
        mAdapter.notifyDataSetChanged();
        // dbid is written after the model is already in mModelList; the list holds the same
        // object, so it sees the id.
        model.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(model);
    }

    /**
     * 获取一个跳过handlerAdapter和handlerLiveAdapter字段的Gson对象
     */
    public Gson getExcHandlerAdapterGson() {
        // A new Gson is built on every call.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Matching is by substring on field names in any class, so every field whose name
                // contains either word is left out.
                return f.getName().contains("handlerAdapter") | f.getName().contains("handlerLiveAdapter");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    private ItemTouchHelper itemTouchHelper;


    /**
     * Splits seconds into minutes and seconds, e.g. 125 gives "2分5秒".
     */
    public static String getChronometerSeconds(int sec) {
        int s = sec % 60;
        int m = sec / 60;
        return m + "分" + s + "秒";
    }


    /**
     * 返回拍课单列表
     */
    private void back2List() {
        Bundle bundle = new Bundle();
        // The audio infos are handed back on the Intent that started this screen.
        bundle.putSerializable("audioList", (Serializable) mLessonModel.audioInfos);
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.finish:
                // Leaves choose mode: the copy bar hides and the finish button returns.
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                break;
            //返回拍课单
            case R.id.backtolist:
                back2List();
                break;
            //指令列表加一个
            case R.id.actionendcardadd:
                isInsertScript = false;
                mainCMDListDialog.show();
                break;
            //关联课件素材
            case R.id.actionendcard:
                startActivityForResult(new Intent(PrepareLessonsMainActivity.this, RelatedCourseMaterialsActivity.class), 16);
                break;
            //复制
            case R.id.copy:
                // The previous copy is replaced, not merged.
                copyList = mAdapter.getCopyedList();
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                GlobalToast.showSuccessToast(this, "复制成功");
                break;
            //删除批量指令
            case R.id.delete:
                showExtraTip("取消", "确定", "是否删除选中的指令", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        // Only label 1 deletes; any other label or a dismissal leaves the list
                        // untouched.
                        if (label == 1) {
                            deleteBatch(mAdapter.getPickedList());
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                break;
            //上传指令列表并推送
            case R.id.save:
                uploadInfo(true);
                break;
            //推送
            case R.id.push:
                showExtraTip("取消", "确定", "是否推送给机器人", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        // After pushing, the screen leaves choose mode the same way as Cancel.
                        if (label == 1) {
                            List<PrepareLessonMainModel> list = mAdapter.getPickedList();
                            pushCommands(list);
                            v_copy.setVisibility(View.GONE);
                            btn_finish.setVisibility(View.VISIBLE);
                            mAdapter.setChooseMode(false);
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                break;
            //上传指令列表
            case R.id.btn_push:
                uploadInfo(false);
                break;
            default:
                break;
        }
    }

    /**
     * 删除话术实现
     *
     * @param models 删除的模型列表
     */
    private void deleteBatch(List<PrepareLessonMainModel> models) {
        List<PrepareLessonMainModel> serModel = new ArrayList<>();
        for (PrepareLessonMainModel model : models) {
            int id = model.id;
            // Models with id -1 or 0 are removed only from the list and the local database; all
            // others are passed on together to delServiceBatchScript.
            if (id != -1 && id != 0) {
                serModel.add(model);
            } else {
                mModelList.remove(model);
                PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
            }
        }
        // When nothing goes to the server, messages 22 and 21 are sent here and the method ends.
        if (serModel.isEmpty()) {
            sendHandlerMessage(22);
            sendHandlerMessage(21);
            return;
        }
        delServiceBatchScript(serModel);
    }
}
