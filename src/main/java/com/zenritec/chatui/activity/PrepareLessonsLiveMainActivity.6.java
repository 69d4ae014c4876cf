package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.api.preprelesson.ExistLiveLessonApi;
import com.data.network.client.RetrofitHelper;
import com.domain.RxBus2;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonLiveMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonLiveMainSubAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.groupCommand.GroupCommandSenderHelper;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.markDownCourseMaterial.live.RelatedCourseMaterialsActivity;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    /**
     * Static, so every screen that reads this field sees the same lesson. Its service_id must hold
     * a decimal integer, because it is parsed with Integer.parseInt and Integer.valueOf.
     */
    public static PrepareLessonResultModel mLessonModel;

    private PrepareLessonLiveMainAdapter mAdapter;
    private boolean isInsertScript = false;

    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;


    //音频列表
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);



    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();

    private List<PrepareLessonMainModel> copyList = new ArrayList<>();
    private int clickPosition;
    private View v_copy;
    private Button btn_finish;
    private RecyclerView mView;
    private MainCMDListDialog mainCMDListDialog;
    private int courseId;
    private String groupId;


    private Disposable existDisposable;
    /**
     * Script entry as it is written into classScriptContent. Ext starts with speed 100, tryAgain 1
     * and an empty showIn, so unset options serialize with these defaults.
     */
    public static class NewScriptModel {
        public int command;
        public String name;
        public int offset;
        public int priority;
        public String content;
        public int instructionTime;
        public Ext ext = new Ext();

        private static class Ext {
            public int speed = 100;
            public boolean pauseEnd = false;
            public int tryAgain = 1;
            public int emotionId;
            public List<Integer> playIndex = new ArrayList<>();
            public List<Integer> readIndex = new ArrayList<>();

            public String expressionName;
            public String actionCmd;
            public int facial;
            public int loopAll;
            public String resourcesName;
            public String showIn = "";
            public List<String> background = new ArrayList<>();
            public List<PrepareLessonOptionModel> option = new ArrayList<>();
            public PrepareLessonQuestionActivity.Practice practice;
            public boolean bScore;

            public boolean needMatch;
            public boolean bReplay;
            public int percent;
            public String picUrl;
            public String appName;
            public int timeLast;
        }

    }

    /**
     * Wraps one command in a new main item. sort is 1-based from the current list size, so with
     * three items the new one gets sort 4 even when it is later inserted mid-list.
     */
    private PrepareLessonMainModel configMainModel(PrepareLessonResultMissonCmd temp) {
        PrepareLessonMainModel model = new PrepareLessonMainModel();
        model.classRoomId = Integer.parseInt(mLessonModel.service_id);
        model.createTime = System.currentTimeMillis();


        model.cmdList.add(temp);
        model.sort = mModelList.size() + 1;

        // A zero result leaves the command's existing conumeTime untouched. For 211 the time is
        // read back from the command itself.
        int comumeTime = getConsumeTime(temp);
        if (comumeTime != 0) {
            temp.conumeTime = comumeTime;
        }


        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }
        // Holds a JSON array with exactly one translated entry. The filtering Gson keeps adapter
        // fields out of it.
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);

        return model;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // -1 equals RESULT_OK. The audio list is rebuilt off the main thread, and every path
            // ends with message 0x13.
            case 16: { //相关课件
                if (resultCode == -1) {
                    loading();
                    new Thread() {
                        @Override
                        public void run() {
                            mAudioListModelList.clear();
                            List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
                            if (audioInfos != null && !audioInfos.isEmpty()) {
                                String requestIds = "";
                                // Ids are joined with a trailing comma that is then cut off. For
                                // ids 3 and 7, "3,7," becomes "3,7".
                                for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                                    requestIds += model.audioid + ",";
                                }
                                requestIds = requestIds.substring(0, requestIds.length() - 1);
                                if (!getAudioListModelInfo(requestIds)) {
                                    sendHandlerMessage(0x13);
                                    return;
                                }

                                sendHandlerMessage(0x13);
                                return;
                            }
                            sendHandlerMessage(0x13);
                        }
                    }.start();
                }
                return;
            }
            // These request codes each create one new script command, which is uploaded right
            // away. Any non-OK result is ignored.
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                if (resultCode != RESULT_OK) {
                    break;
                }
                PrepareLessonResultMissonCmd temp = scriptCreateAction(requestCode, data);
                PrepareLessonMainModel model = configMainModel(temp);
                uploadItem(model);
                break;
            // Other results are offered in order to the picture helper, the video helper and the
            // main adapter. The first helper that returns true consumes the result.
            default:
                if (mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
                if (mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
                try {
                    // If the main adapter throws, a toast is shown and the sub adapters below are
                    // not called.
                    mAdapter.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(PrepareLessonsLiveMainActivity.this, "程序异常，请重试");
                    break;
                }

                // Only rows currently attached to the RecyclerView are visited. Among them, only
                // sub adapters with a click position other than -1 get the result.
                for (int i = 0; i < mView.getChildCount(); i++) {
                    PrepareLessonLiveMainSubAdapter adapter = (PrepareLessonLiveMainSubAdapter) ((ListView) mView.getChildAt(i).findViewById(R.id.lv_prepare_lesson_main_sub)).getAdapter();
                    if (adapter != null && adapter.getClickPosition() != -1) {
                        adapter.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }

    }

    /**
     * Fixed time per command type. For 203 it is content length / 3 with integer division, so 10
     * characters give 3. content must not be null for 203. Unlisted commands give 0.
     */
    public static int getConsumeTime(PrepareLessonResultMissonCmd temp) {
        int comumeTime;

        switch (temp.command) {
            case 203:
            {
                String content = temp.content;
                int length = content.length();
                comumeTime = length / 3;
                break;
            }
            case 211:
                comumeTime = temp.conumeTime;
                break;
            case 231:
                comumeTime = 5;
                break;
            case 232:
                comumeTime = 5;
                break;
            case 901:
            case 902:
                comumeTime = 10;
                break;
            case 401:
            case 402:
            case 403:
                comumeTime = 30;
                break;
            default:
                comumeTime = 0;
                break;
        }
        return comumeTime;
    }

    /**
     * In insert mode the item goes in at clickPosition, which must be between 0 and the list size.
     * Otherwise it is appended.
     */
    private void addMainModel2List(PrepareLessonMainModel model) {
        if (isInsertScript) {
            mModelList.add(clickPosition, model);
        } else {
            mModelList.add(model);
        }

        sendHandlerMessage(0x15);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 这个gson比较特殊,要设置 Exclusion (排斥策略)
     */
    public Gson getExcHandlerAdapterGson() {
        // A new Gson is built on each call. Any field whose name contains either substring is left
        // out of the JSON.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        //过滤掉字段名包含“handlerAdapter”& "handlerLiveAdapter", 这样的字段
                        return f.getName().contains("handlerAdapter") | f.getName().contains("handlerLiveAdapter");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        return gson;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }


    /**
     * Minutes are not capped at 60. For example, 125 gives "2分5秒" and 3700 gives "61分40秒".
     */
    public static String getChronometerSeconds(int sec) {
        int s = sec % 60;//秒
        int m = sec / 60;//分   
        return m + "分" + s + "秒";
    }

    /**
     * With operate 1 the lesson is posted on RxBus2. Otherwise audioInfos goes back in the result
     * bundle, which requires the list to be Serializable.
     */
    private void back2List() {
        if (getIntent().getIntExtra("operate", 0) == 1) {
            RxBus2.instance().post(mLessonModel);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("audioList", (Serializable) mLessonModel.audioInfos);
            setResult(RESULT_OK, getIntent().putExtras(bundle));
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.tv_exit:
                exist();
                break;
            case R.id.tv_right:
                // Resets insert mode so a command picked from the dialog is appended at the end.
                isInsertScript = false;
                mainCMDListDialog.show();
                break;
            case R.id.btn_copy_cancel:
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                break;
            case R.id.btn_copy_done:
                // Replaces any previously copied selection.
                copyList = mAdapter.getCopyedList();
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                GlobalToast.showSuccessToast(PrepareLessonsLiveMainActivity.this, "复制成功");
                break;
            case R.id.btn_copy_delete:
                showExtraTip("取消", "确定", "是否删除选中的指令", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        // Label 1 is the confirm button. The other label and dismissal do nothing.
                        if (label == 1) {
                            deleteBatch(mAdapter.getPickedList());
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                break;
            case R.id.btn_upload:
                uploadInfo(true);
                break;
            case R.id.btn_send: { //推送
                showExtraTip("取消", "确定", "是否推送给机器人", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            List<PrepareLessonMainModel> pickedList = mAdapter.getPickedList();
                            pushCommands(pickedList);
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
            }
            case R.id.btn_finish:
                uploadInfo(false);
                break;
            case R.id.iv_ppt:{//相关课件
                startActivityForResult(new Intent(this, RelatedCourseMaterialsActivity.class),16);
            }
            break;
            default:
                break;
        }


    }


    /**
     * Deletes from a copy of the selection, so later changes to the adapter's list do not affect
     * it. An empty selection only sends 0x16 and 0x15, with no server call.
     */
    private void deleteBatch(List<PrepareLessonMainModel> models) {

        List<PrepareLessonMainModel> serModel = new ArrayList<>();
        for (PrepareLessonMainModel model : models) {
            serModel.add(model);
        }

        if (serModel.isEmpty()) {
            sendHandlerMessage(0x16);
            sendHandlerMessage(0x15);
        } else {
            delServiceBatchScript(serModel);
        }
    }


    /**
     * Sync runs in a fixed order: audio ids, audio details, script types, mutex info, then the
     * script list. The first failure sends 13 and stops. Only full success sends 12.
     */
    private void init(final String roomId) {
        loading("正在同步服务器数据");
        new Thread() {
            @Override
            public void run() {
                if (!getAudioIds()) {
                    sendHandlerMessage(13);
                    return;
                }

                List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
                if (audioInfos != null && !audioInfos.isEmpty()) {
                    String requestIds = "";
                    for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                        String audioid = model.audioid;
                        // Null or empty audio ids are skipped. If every id is skipped, requestIds
                        // stays empty and the detail lookup is not made.
                        if (audioid != null && !audioid.isEmpty()) {
                            requestIds += model.audioid + ",";
                        }
                    }
                    if (requestIds.length() > 1) {
                        requestIds = requestIds.substring(0, requestIds.length() - 1);

                        // Fetching details that yields no audio entries counts as a failure.
                        if (!getAudioListModelInfo(requestIds) || mAudioListModelList == null || mAudioListModelList.size() == 0) {
                            sendHandlerMessage(13);
                            return;
                        }
                    }
                }

                if (!getScriptTypeInfo()) {
                    sendHandlerMessage(13);
                    return;
                }

                if (!findClassScriptTypesMutexInfo()) {
                    sendHandlerMessage(13);
                    return;
                }

                if (!getClassScriptNormalList(roomId)) {
                    sendHandlerMessage(13);
                    return;
                }

                // Adds the first command's time of each item onto the current totalTime rather
                // than resetting it first.
                for (PrepareLessonMainModel t : mModelList) {
                    List<PrepareLessonResultMissonCmd> cmdList = t.cmdList;
                    if (cmdList != null && !cmdList.isEmpty()) {
                        mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
                    }
                }

                sendHandlerMessage(12);
            }
        }.start();
    }


    /**
     * Ends the live session after confirmation. The lesson's service_id is sent as an integer, and
     * the activity finishes only when the server answers code 200.
     */
    private void exist(){
        showExtraTip("取消", "确定", "正在直播，是否结束", new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                if (label == 1) {
                    loadingNoCancel("正在结束");
                    existDisposable = RetrofitHelper.getClient().create(ExistLiveLessonApi.class).test("http://api.example/live/closeLive", Integer.valueOf(mLessonModel.service_id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<com.data.network.api.preprelesson.ResultModel>() {
                                @Override
                                public void accept(com.data.network.api.preprelesson.ResultModel resultModel) {
                                    endloading();
                                    if (resultModel.getCode() == 200) {
                                        // The live-over group command is sent on its own thread,
                                        // so finish() does not wait for it.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // Builds JSON members without enclosing braces, such
                                                // as "sendtime": "1234", "courseId": 12. The time is
                                                // inserted as a quoted string.
                                                String extStringFormat = "\"sendtime\": \"%s\", \"courseId\": %d";
                                                String ext = String.format(extStringFormat, System.currentTimeMillis(), courseId);
                                                String cmd = CommandGeneratorKt.liveOverCommand(ext);
                                                GroupCommandSenderHelper.INSTANCE.send(cmd, groupId);
                                            }
                                        }.start();
                                        finish();
                                    } else {
                                        Toast.makeText(PrepareLessonsLiveMainActivity.this, "结束失败，请重试", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    endloading();
                                    Toast.makeText(PrepareLessonsLiveMainActivity.this, "结束异常，请重试", Toast.LENGTH_LONG).show();

                                }
                            });
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }

}
