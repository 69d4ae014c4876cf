/*
 * Renders the command rows of one lesson model as an Android list and turns each row tap into an
 * edit of the matching PrepareLessonResultMissonCmd. A tap stores the row index in clickPosition.
 * It then does one of four things: opens an editor activity with startActivityForResult, opens the
 * picture or video picker helper, shows a duration pop-up, or plays a recording. The hosting
 * activity must forward its results to onActivityResult, which copies the returned extras into
 * that same row. After an edit, modifyScript recomputes consume times, serializes every command to
 * JSON through a Gson that skips local-only fields, and stores the JSON in the model through
 * PrepareLessonMainDBHelper. Both this adapter and the outer PrepareLessonMainAdapter are redrawn
 * after each change, and the Context is cast to PrepareLessonsMainActivity on most paths.
 */
package com.zenritec.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.LessonCommandStudentPunchActivity;
import com.zenritec.chatui.activity.MultiMediaType;
import com.zenritec.chatui.activity.PrepareLessonAIActivity;
import com.zenritec.chatui.activity.PrepareLessonDubbingActivity;
import com.zenritec.chatui.activity.PrepareLessonExpressionActivity;
import com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00;
import com.zenritec.chatui.activity.PrepareLessonQAActivity;
import com.zenritec.chatui.activity.PrepareLessonQuestionActivity;
import com.zenritec.chatui.activity.PrepareLessonRecordActivity;
import com.zenritec.chatui.activity.PrepareLessonShowPictureFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonShowVideoFunListHelper;
import com.zenritec.chatui.activity.PrepareLessonSpeechComposeActivity;
import com.zenritec.chatui.activity.PrepareLessonTianKongtiActivity;
import com.zenritec.chatui.activity.PrepareLessonWordActivity;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.activity.PreviewPhotoActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonWebActivity;
import com.zenritec.utils.MediaMetaUtils;
import com.velnoro.util.AppUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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
 * Acts as the click listener for every row button. getView stores the row position as each
 * button's tag, and onClick reads the tag back to find the command being edited.
 */
public class PrepareLessonMainSubAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Index into mItems of the row whose editor, picker or pop-up is open; -1 means no edit is
     * pending. onActivityResult and both helper listeners do nothing while it is -1. The paths
     * that finish an edit or open nothing set it back to -1, so a result cannot land on a row that
     * did not ask for it.
     */
    private int clickPosition = -1;
    /**
     * Outer adapter that also shows these commands; it is redrawn together with this one after
     * every change.
     */
    private PrepareLessonMainAdapter mainAdapter;
    /**
     * Shared MediaPlayerHelper instance used by the play button of recorded rows.
     */
    public MediaPlayerHelper mediaPlayHelper;
    private PrepareLessonMainModel mMainModel;
    /**
     * Same list object as mMainModel.cmdList. Edits made through mItems are therefore exactly what
     * modifyScript later serializes when it walks cmdList.
     */
    private List<PrepareLessonResultMissonCmd> mItems;
    /**
     * Picker helpers for command 221 (pictures) and command 211 (videos). Each reports its pick
     * through the listener set in the constructor, and each consumes its own request codes in
     * onActivityResult before this adapter's switch sees them.
     */
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;

    public interface OnModifyMainCommandDesListener {

    }

    /**
     * Builds a new Gson on every call, with an exclusion strategy that drops any field whose name
     * contains one of the listed substrings. This keeps database bookkeeping, server-side fields,
     * the row icon id and the per-row condition adapters out of classScriptContent. Matching is by
     * substring, not by equality: a field named service_id is skipped, and so is any longer name
     * that merely contains service_id. No whole class is ever skipped.
     */
    public Gson getExcHandlerAdapterGson() {
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // The non-short-circuit | evaluates every test, but the result equals that of ||:
                // true as soon as any one substring appears in the field name.
                return f.getName().contains("app_db_id")
                        | f.getName().contains("app_db_preparelessonid")
                        | f.getName().contains("app_db_isupload")
                        | f.getName().contains("service_classRoomId")
                        | f.getName().contains("service_classScriptContent")
                        | f.getName().contains("service_classScriptTypeId")
                        | f.getName().contains("service_createTime")
                        | f.getName().contains("service_id")
                        | f.getName().contains("service_sort")
                        | f.getName().contains("tagPic")
                        | f.getName().contains("handlerAdapter")
                        | f.getName().contains("handlerLiveAdapter");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }


    /**
     * Keeps the model, lists and outer adapter, and wires the two picker helpers. The picture
     * listener stores the picked URL directly. The video listener may first compress a large local
     * file on an IO thread and shows the activity's loading state meanwhile. Both listeners then
     * persist through modifyScript and redraw both adapters.
     */
    public PrepareLessonMainSubAdapter(final Context context, PrepareLessonMainModel mMainModel, List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList, PrepareLessonResultModel mResultModel, PrepareLessonMainAdapter mainAdapter) {
        this.context = context;
        this.mAudioListModelList = mAudioListModelList;
        this.mMainModel = mMainModel;
        // mItems aliases cmdList rather than copying it, so the two always hold the same command
        // objects.
        this.mItems = mMainModel.cmdList;
        this.mainAdapter = mainAdapter;
        mediaPlayHelper = MediaPlayerHelper.getInstance();

        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(context);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                // The helper may report after clickPosition was reset; with -1 there is no row to
                // write to, so the pick is dropped.
                if (clickPosition == -1) return;
                PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                mc.srcUrl = url;

                modifyScript();
                notifyDataSetChanged();
                mainAdapter.notifyDataSetChanged();
                clickPosition = -1;

            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(context);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, int srcVideoMode) {
                if (clickPosition == -1) return;

                ((PrepareLessonsMainActivity) context).loading("正在压缩文件");
                // Remote URLs pass straight through. Local files over 30 MB are compressed, and
                // the compressed copy replaces the original; smaller local files pass through
                // unchanged. Any exception thrown here reaches onError below, which ends the
                // loading state and shows the exception message to the user.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // A path starting with http counts as already uploaded, so no size check
                        // or compression applies.
                        if(url.startsWith("http")){
                            e.onNext(url);
                            return;
                        }

                        File videoFile = new File(url);
                        if (!videoFile.exists()) {
                            throw new Exception("文件不存在");
                        }

                        //低于30M 不用压缩
                        int originalSizeOnM = (int) (videoFile.length() / 1024 / 1024);
                        // Sizes are whole megabytes truncated by integer division. A 30.9 MB file
                        // gives 30, which is not over 30, so it skips compression; a 31.2 MB file
                        // gives 31 and is compressed.
                        if (originalSizeOnM > 30) {

                            // An empty storage path, or a directory that cannot be created, aborts
                            // with the same message as a missing source file.
                            String savePath = StorageUtils.getCompressedVideoPath(QuasaraApplication.getInstance());

                            if (TextUtils.isEmpty(savePath)) {
                                throw new Exception("文件不存在");
                            }

                            File dir = new File(savePath);

                            if (!dir.exists()) {
                                boolean result = dir.mkdirs();
                                if (!result) {
                                    throw new Exception("文件不存在");
                                }
                            }
                            // Compression runs synchronously on this IO thread and returns the
                            // output path, which is checked for existence before it is used.
                            String filePath = SiliCompressor.with(context).compressVideo(url, dir.getAbsolutePath(), 0, 0, 900000);

                            File compressFile = new File(filePath);
                            if (!compressFile.exists()) {
                                throw new Exception("文件不存在");
                            }

                            //如果压缩后的文件还大于30M 就报错
                            int compressFileM = (int) (compressFile.length() / 1024 / 1024);

                            // If the compressed copy is still over 30 whole MB, the copy is
                            // deleted, the original is kept, and an error is emitted instead of a
                            // path.
                            if (compressFileM > 30) {
                                try {
                                    boolean result = compressFile.delete();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                e.onError(new Exception("文件压缩后大于30M,不能使用"));
                                return;
                            }

                            //删除原文件
                            try {
                                // The original file is deleted only once a small enough compressed
                                // copy exists. A failed delete is only logged, and the compressed
                                // path is still emitted.
                                boolean result = videoFile.delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            e.onNext(filePath);
                        } else {
                            e.onNext(url);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Runs on the main thread. It reads clickPosition at delivery time; if that
                    // has gone back to -1, the get throws, and the catch below shows the failure
                    // toast instead.
                    @Override
                    public void onNext(String s) {
                        ((PrepareLessonsMainActivity) context).endloading();
                        try {
                            PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                            mc.srcUrl = s;

                            // Local videos get a thumbnail taken through MediaMetaUtils and saved
                            // as picUrl. Remote videos get an empty picUrl, which getView shows as
                            // the blank image.
                            if (!s.startsWith("http")) {
                                Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(mc.srcUrl, 1);
                                mc.picUrl = MediaMetaUtils.savePicture(bitmap);
                            } else {
                                mc.picUrl = "";
                            }

                            // Duration comes back in milliseconds and is truncated to whole
                            // seconds. For example, 95400 ms gives 95, and getTimeString turns the
                            // name into 老师录像(1分35秒).
                            mc.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(mc.srcUrl) / 1000;
                            mc.name = "老师录像(" + getTimeString(mc.conumeTime) + ")";
                            modifyScript();
                            notifyDataSetChanged();
                            mainAdapter.notifyDataSetChanged();
                            clickPosition = -1;
                            // Asks the media scanner to index the stored path so that other apps
                            // can find the file.
                            scanFile(context, s);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GlobalToast.showFailureToast(context, "设置失败，请重试");
                        }
                    }

                    // The text shown is the exception message from the emitter above, for example
                    // 文件不存在 or the over-30 MB message.
                    @Override
                    public void onError(Throwable e) {
                        ((PrepareLessonsMainActivity) context).endloading();
                        ((PrepareLessonsMainActivity) context).showSimpleTip("确定", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * When false, isEnabled reports every row as disabled. setAllEnable redraws the list so the
     * change takes effect on visible rows.
     */
    private boolean isAllEnable = true;

    @Override
    public boolean isEnabled(int position) {
        return isAllEnable;
    }

    public void setAllEnable(boolean isAllEnable) {
        this.isAllEnable = isAllEnable;
        notifyDataSetChanged();
    }

    /**
     * Exposes the pending row index, or -1 when no edit is waiting.
     */
    public int getClickPosition() {
        return clickPosition;
    }

    // 从指定位置向前查找最近的跟读或原文音频指令
    private PrepareLessonResultMissonCmd getPreScriptList(int position) {
        // An empty list returns null at once; otherwise position must be a valid index into
        // mItems.
        if (mItems.isEmpty()) {
            return null;
        }
        // Scans from position itself back to index 0 and returns the first command 301 or 202 it
        // meets. For commands [202, 301, 207] and position 2 it returns the 301 at index 1. It
        // returns null if no such row lies at or before position.
        for (int i = position; i >= 0; i--) {
            PrepareLessonResultMissonCmd e = mItems.get(i);
            int command = e.command;
            if (command == 301 || command == 202)
                return e;
        }

        return null;
    }

    /**
     * Must be an Activity, and a PrepareLessonsMainActivity for the loading, handler and tip
     * calls, because the code casts it to both.
     */
    private Context context;
    /**
     * Duration pop-up and its views. They are built on the first showChoose and reused on every
     * later call.
     */
    private PopupWindow mPopupWindow3;
    private PrepareLessonChooseAdapter mChooseAdapter;
    private GridView gv;
    private View btn_choose_sure;
    private CheckBox chkbox_choose;

    /**
     * Shows a centered pop-up to edit the duration and replay flag of the row at clickPosition,
     * which must already be set. type selects the option set: 0 and 1 offer 10 seconds up to 5
     * minutes; 2 offers 0 to 10 seconds in steps of 2 and hides the replay checkbox; 3 hides the
     * grid and shows only the checkbox. Confirming rewrites the row's command and name to match
     * type.
     */
    private void showChoose(final int type, View token) {
        // Views and listeners that do not depend on the row are set up only once. The confirm
        // listener is set again on every call because it captures the current row and type.
        if (mPopupWindow3 == null) {

            mChooseAdapter = new PrepareLessonChooseAdapter(context);
            View v = LayoutInflater.from(context).inflate(R.layout.pop_preparelesson_main_choose, null);
            gv = (GridView) v.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = v.findViewById(R.id.btn_choose_sure);
            ((View) btn_choose_sure.getParent()).setVisibility(View.VISIBLE);
            chkbox_choose = (CheckBox) v.findViewById(R.id.chkbox_choose);

            // Clearing every entry before marking the tapped one keeps at most one option selected
            // in the grid.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    for (PrepareLessonsMainActivity.ChooseModel e : chooseModelList)
                        e.isChoose = false;
                    chooseModelList.get(arg2).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });

            // The width is 80% of the screen width. The background drawable, together with
            // outside-touchable and focusable, lets a tap outside the pop-up close it.
            mPopupWindow3 = new PopupWindow(v, (int) (0.8 * ViewUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            // Restores full window opacity, undoing the 0.6 dim applied when the pop-up opened,
            // however the pop-up closes.
            mPopupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(params);
                    clickPosition = -1; // the pop-up itself edits the row; no editor result is for it
                }
            });
            mPopupWindow3.setFocusable(true);
        }

        // The row is captured before the pop-up opens. The confirm button therefore still writes
        // to this row after dismissing resets clickPosition.
        final PrepareLessonResultMissonCmd selectedCmd = mItems.get(clickPosition);

        // Entries are rebuilt on every call into the shared list that is handed to mChooseAdapter
        // before the pop-up shows.
        chooseModelList.clear();
        // 设置默认
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        // Types 0 and 1 offer identical durations in seconds. Only the command and name written on
        // confirm tell them apart.
        if (type == 0) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s", 20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s", 30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟", 60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟", 120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟", 300));
        } else if (type == 1) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s", 20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s", 30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟", 60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟", 120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟", 300));
        } else if (type == 2) {
            // Type 2 hides the replay checkbox, but confirm still copies its current checked state
            // into bReplay.
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "0s", 0));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2s", 2));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "4s", 4));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "6s", 6));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "8s", 8));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
        } else if (type == 3) {
            // Type 3 keeps chooseModelList empty, so no duration can be preselected and only the
            // checkbox is shown.
            gv.setVisibility(View.GONE);
        }

        // 是否选中
        for (PrepareLessonsMainActivity.ChooseModel cn : chooseModelList)
            if (cn.value == selectedCmd.conumeTime) {
                // Preselects the first entry whose seconds equal the row's current conumeTime, so
                // 60 selects 1分钟. If no entry matches, nothing is preselected.
                cn.isChoose = true;
                break;
            }

        // 设置选中
        chkbox_choose.setChecked(selectedCmd.bReplay);
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener first, which resets clickPosition. The
                // writes below use the captured selectedCmd, not the index.
                mPopupWindow3.dismiss();
                // The new duration is whatever the choose adapter reports as its current
                // selection.
                selectedCmd.conumeTime = mChooseAdapter.getValue();
                selectedCmd.bReplay = chkbox_choose.isChecked();

                // Command and name follow the pop-up type, so a row edited here can change kind.
                // For example, type 2 with a 6-second choice gives command 802 and the name 等待,
                // followed by a line with 时长:6s.
                if (type == 1) {
                    // 学生录像
                    selectedCmd.command = 216;
                    selectedCmd.name = "期待学生录像(定时录像)\n时长:" + selectedCmd.conumeTime;
                } else if (type == 0) {
                    // 录音
                    selectedCmd.command = 206;
                    selectedCmd.name = "期待学生录音(定时录音)\n时长:" + selectedCmd.conumeTime;
                } else if (type == 2) {
                    // 等待
                    selectedCmd.command = 802;
                    selectedCmd.name = "等待\n时长:" + selectedCmd.conumeTime + "s";
                } else if (type == 3) {
                    selectedCmd.command = 226;
                    selectedCmd.name = "期待学生拍照";
                }

                ((PrepareLessonsMainActivity) context).handler.sendEmptyMessage(21);
                // This path messages the activity handler and redraws both lists, but does not
                // call modifyScript itself.
                mainAdapter.notifyDataSetChanged();
                notifyDataSetChanged();
            }
        });
        // Data is set after the preselection loop so the grid draws the chosen entry straight
        // away.
        mChooseAdapter.setData(chooseModelList);
        // The pop-up is shown centered in the window of the tapped view, and the activity window
        // is then dimmed to 0.6 until the pop-up is dismissed.
        mPopupWindow3.showAtLocation(token, Gravity.CENTER, 0, 0);// 显示位置
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.6f;
        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * Options currently shown in the pop-up's grid; the list is cleared and refilled on each
     * showChoose.
     */
    private List<PrepareLessonsMainActivity.ChooseModel> chooseModelList = new ArrayList<PrepareLessonsMainActivity.ChooseModel>();
    /**
     * Resource list passed unchanged, as a serializable extra, to the document, audio, voice-reply
     * and dubbing editors.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList;

    /**
     * Handles taps on the row panel, edit icon, play icon and add-condition icon. The tag set in
     * getView gives the row. For panel and edit taps, the command decides which editor opens, each
     * with its own request code that onActivityResult maps back. Branches that open an editor
     * return with clickPosition still set, so the later result can find its row.
     */
    @Override
    public void onClick(View v) {
        // Every button this adapter listens to carries an Integer position tag from getView; the
        // cast relies on that.
        clickPosition = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.cmdpanel:
            case R.id.iv_mod: {
                int command = mItems.get(clickPosition).command;

                // Passes the current app code to the app list; the result arrives with request
                // code 213.
                if (command == 803) {//打开app
                    Intent intent = new Intent(context, PrepareLessonAppListActivity.class)
                            .putExtra("code", mItems.get(clickPosition).content);
                    ((Activity) context).startActivityForResult(intent, 213);
                    return;
                }

                // The document list receives the shared resource list; the result arrives with
                // request code 218.
                if (command == 241) {//文档
                    Intent intent;
                    //选择文档
                    Bundle srcDocumentListBundle = new Bundle();
                    srcDocumentListBundle.putSerializable("data", (Serializable) mAudioListModelList);
                    intent = new Intent(context, PrepareLessonDocumentListActivity.class).putExtras(srcDocumentListBundle);
                    ((Activity) context).startActivityForResult(intent, 218);
                    return;
                }

                // Hands the row's punch options to the editor. The first non-empty of picUrl,
                // videoUrl and audioUrl is wrapped as the matching MultiMediaType. A missing text
                // is sent as an empty string. The result arrives with request code 219.
                if (command == 805) {//修改学生打卡
                    Intent intent = new Intent(context, LessonCommandStudentPunchActivity.class);

                    // Opens the editor only when clickPosition is a valid index into a non-null
                    // mItems.
                    if (mItems != null && mItems.size() > clickPosition && clickPosition >= 0) {
                        PrepareLessonsMainActivity.NewScriptModel.MultiMediaFileOptions options = mItems.get(clickPosition).multiMediaFileOptions;
                        String text = options.text;
                        String empty = "";
                        if (!TextUtils.isEmpty(options.picUrl)) {
                            ((Activity) context).startActivityForResult(intent
                                    .putExtra("option", new MultiMediaType.Image(options.picUrl))
                                    .putExtra("text", !TextUtils.isEmpty(text) ? text : empty),
                                    219);
                        } else if (!TextUtils.isEmpty(options.videoUrl)) {
                            ((Activity) context).startActivityForResult(intent
                                    .putExtra("option", new MultiMediaType.Video(options.videoUrl))
                                    .putExtra("text", !TextUtils.isEmpty(text) ? text : empty),
                                    219);
                        } else if (!TextUtils.isEmpty(options.audioUrl)) {
                            ((Activity) context).startActivityForResult(intent
                                    .putExtra("option", new MultiMediaType.Audio(options.audioUrl))
                                    .putExtra("text", !TextUtils.isEmpty(text) ? text : empty),
                                    219);
                        } else {
                            ((Activity) context).startActivityForResult(intent
                                    .putExtra("text", !TextUtils.isEmpty(text) ? text : empty),
                                    219);
                        }
                    }
                    return;
                }

                // Passes the expression id and repeat count; the result arrives with request code
                // 214.
                if (command == 232) {//表情

                    Intent intent = new Intent(context, PrepareLessonExpressionActivity.class)
                            .putExtra("data", mItems.get(clickPosition).expressionModel.id)
                            .putExtra("value", mItems.get(clickPosition).tryAgain);

                    ((Activity) context).startActivityForResult(intent, 214);
                    return;
                }

                // The three practice editors (commands 401, 402 and 403) receive the same pratice
                // and isScore extras. They differ only in activity and request code: 210, 217 and
                // 211.
                if (command == 402) {//填空题
                    Intent intent = new Intent(context, PrepareLessonTianKongtiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pratice", mItems.get(clickPosition).pratice);
                    bundle.putBoolean("isScore", mItems.get(clickPosition).bScore);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 217);
                    return;
                }
                // Passes the goods content and discount percent; the result arrives with request
                // code 212.
                if (command == 902) { //付费
                    Intent intent = new Intent(context, PrepareLessonGoodsActivity.class)
                            .putExtra("data", mItems.get(clickPosition).content)
                            .putExtra("percent", mItems.get(clickPosition).precent);
                    ((Activity) context).startActivityForResult(intent, 212);
                    return;
                }
                // Passes the row's background list to the AI editor; the result arrives with
                // request code 216.
                if (command == 218) {//AI录像
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) mItems.get(clickPosition).background);
                    Intent intent = new Intent(context, PrepareLessonAIActivity.class).putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 216);
                    return;
                }

                if (command == 403) { //问答题
                    Intent intent = new Intent(context, PrepareLessonQAActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pratice", mItems.get(clickPosition).pratice);
                    bundle.putBoolean("isScore", mItems.get(clickPosition).bScore);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 211);
                    return;
                }
                // Four commands are edited in the duration pop-up instead of an activity: 206 uses
                // type 0, 216 type 1, 226 type 3 and 802 type 2. The pop-up's dismiss resets
                // clickPosition, so no activity result is expected for these rows.
                if (command == 206) { // 录音
                    showChoose(0, v);
                    return;
                }

                if (command == 216) {
                    showChoose(1, v); // 学生录像
                    return;
                }
                if (command == 226) {
                    showChoose(3, v); // 学生拍照
                    return;
                }
                if (command == 802) {
                    showChoose(2, v); // 等待
                    return;
                }
                if (command == 401) { // 选择题
                    Intent intent = new Intent(context, PrepareLessonQuestionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pratice", mItems.get(clickPosition).pratice);
                    bundle.putBoolean("isScore", mItems.get(clickPosition).bScore);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 210);
                    return;
                }
                // Three commands share PrepareLessonPlayAudioActivity00 with the same extras plus
                // the command number. They get distinct request codes so the result handler can
                // tell them apart: 202 maps to 202, 301 to 203 and 212 to 207.
                if (command == 212 || command == 202 || command == 301) {// 原文视频、原文音频、跟读

                    // Initial value only. Command is 212, 202 or 301 here, so one branch below
                    // always replaces it.
                    int requestCode = -99;
                    Intent intent = new Intent(context, PrepareLessonPlayAudioActivity00.class);

                    intent.putExtra("record", mItems.get(clickPosition).content);
                    intent.putExtra("title", mItems.get(clickPosition).name);
                    intent.putExtra("resId", mItems.get(clickPosition).resId);
                    intent.putExtra("tryAgain", mItems.get(clickPosition).tryAgain);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) mAudioListModelList);
                    intent.putExtras(bundle);

                    if (command == 202) {
                        intent.putExtra("command", 202);
                        requestCode = 202;
                    } else if (command == 301) {
                        intent.putExtra("command", 301);
                        requestCode = 203;
                    } else if (command == 212) {
                        intent.putExtra("command", 212);
                        requestCode = 207;
                    }

                    ((Activity) context).startActivityForResult(intent, requestCode);
                    return;
                }
                // The result arrives with request code 201 and carries the recording path, name
                // and length.
                if (command == 201) { // 老师录音
                    Intent intent = new Intent(context, PrepareLessonRecordActivity.class);
                    intent.putExtra("name", mItems.get(clickPosition).name);
                    ((Activity) context).startActivityForResult(intent, 201);
                    return;
                }
                // The result arrives with request code 209, which also sets the row's command to
                // 203.
                if (command == 203) { // 语音合成
                    Intent intent = new Intent(context, PrepareLessonSpeechComposeActivity.class);
                    intent.putExtra("result", mItems.get(clickPosition).content);
                    ((Activity) context).startActivityForResult(intent, 209);
                    return;
                }

                // Video picking goes through the helper, whose constructor listener stores the
                // result instead of onActivityResult's switch.
                if (command == 211) {

                    mShowVideoFunListHelper.show(v, 14);
                    return;
                }

                if (command == 105) { // 单词
                    Intent intent = new Intent(context, PrepareLessonWordActivity.class);
                    // The word list travels as JSON text and is parsed back with a TypeToken when
                    // request code 6 returns.
                    intent.putExtra("data", new Gson().toJson(mItems.get(clickPosition).wordList));
                    ((Activity) context).startActivityForResult(intent, 6);
                    return;
                }
                if (command == 207) { // 语音回复
                    // When an earlier 202 or 301 row exists at or before this one, its resource id
                    // and content are passed too; otherwise those extras are left out. The result
                    // arrives with request code 204.
                    PrepareLessonResultMissonCmd preCmd = getPreScriptList(clickPosition);
                    Intent intent = new Intent(context, PrepareLessonVoiceResponseActivity.class);
                    if (preCmd != null) {
                        intent.putExtra("resId", preCmd.resId);
                        intent.putExtra("content", preCmd.content);
                    }
                    intent.putExtra("data", mItems.get(clickPosition).content);
                    intent.putExtra("needMatch", mItems.get(clickPosition).needMatch);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data2", (Serializable) mAudioListModelList);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 204);
                    return;
                }
                // Picture picking goes through the helper, whose constructor listener writes
                // srcUrl and saves.
                if (command == 221) { // 图片
                    mShowPictureFunListHelper.show(v);
                    return;
                }
                // The dubbing editor gets speed, replay, score and resource id, plus playIndex and
                // readIndex when they are non-null. The result arrives with request code 206.
                if (command == 302) { // 配音

                    int requestCode = 206;
                    Intent intent = new Intent(context, PrepareLessonDubbingActivity.class);

                    PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                    Bundle bundle = new Bundle();

                    List<Integer> playIndex = mc.playIndex;
                    if (playIndex != null) {
                        bundle.putSerializable("playIndex", (Serializable) playIndex);
                    }

                    List<Integer> readIndex = mc.readIndex;
                    if (readIndex != null) {
                        bundle.putSerializable("readIndex", (Serializable) readIndex);
                    }

                    bundle.putSerializable("data", (Serializable) mAudioListModelList);
                    intent.putExtra("speed", mc.speed)
                            .putExtra("bReplay", mc.bReplay)
                            .putExtra("resId", mItems.get(clickPosition).resId)
                            .putExtra("bScore", mc.bScore)
                            .putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, requestCode);

                    return;
                }
                // The web editor gets the row's content; the result arrives with request code 215.
                // A command not matched by any earlier branch and not 804 falls to the else below.
                if (command == 804) {
                    Intent intent = new Intent(context, PrepareLessonWebActivity.class);
                    PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                    intent.putExtra("data", mc.content);
                    ((Activity) context).startActivityForResult(intent, 215);
                }
                else clickPosition = -1; // 801 暂停, 231 动作, 901 打赏 open no editor, so no result is this row's
            }
            break;
            // Only 201 rows with a srcUrl show this button, per getView. Remote URLs need a
            // network connection, and local files must still exist; otherwise a toast explains the
            // problem and nothing plays.
            case R.id.iv_play: {
                // 播放

                PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                clickPosition = -1; // 播放 opens no editor, so no result is this row's
                if (mc.srcUrl.startsWith("http")) { //在线

                    if (!AppUtil.isNetWorkAvaible()) {
                        GlobalToast.showFailureToast(context, "当前录音已上传，请联网后重试", Toast.LENGTH_LONG);
                        return;
                    }
                } else { //本地

                    if (!new File(mc.srcUrl).exists()) {
                        GlobalToast.showSuccessToast(context, "文件缺失，请重试录制", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                GlobalToast.showSuccessToast(context, "开始试听", Toast.LENGTH_SHORT);
                // Playback goes through the shared MediaPlayerHelper singleton.
                mediaPlayHelper.play(mc.srcUrl);
            }
            break;
            // Appends an empty PrepareLessonCmdOption to the row's option list. The button is
            // visible only on 301 and 207 rows, whose handlerAdapter getView has just assigned.
            // The change is saved through updateModelInfo, which leaves consume times alone.
            case R.id.iv_addcondition: {

                //添加答案
                PrepareLessonResultMissonCmd model = mItems.get(clickPosition);
                clickPosition = -1; // 添加条件 opens no editor either

                PrepareLessonCmdOption temp = new PrepareLessonCmdOption();

                model.option.add(temp);

                mainAdapter.notifyDataSetChanged();
                // Redraws the condition list inside the row, as well as the outer list.
                model.handlerAdapter.notifyDataSetChanged();
                updateModelInfo();
            }
            break;

        }
    }

    /**
     * Serializes every command in mItems through the excluding Gson and stores the JSON in the
     * model and the database. Unlike modifyScript, it neither recomputes consume times nor
     * messages the activity.
     */
    public void updateModelInfo() {
        List<PrepareLessonsMainActivity.NewScriptModel> newScriptList = new ArrayList<PrepareLessonsMainActivity.NewScriptModel>();
        for (PrepareLessonResultMissonCmd e : mItems)
            newScriptList.add(PrepareLessonsMainActivity.translate(e));
        mMainModel.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        PrepareLessonMainDBHelper.getInstance().updateModelInfo(mMainModel);
    }

    /**
     * The hosting activity must call this with every result. Order matters: both helpers see the
     * result first and consume their own request codes, and only then is the code matched here. A
     * canceled or failed result changes nothing, and clickPosition is reset to -1 at the end on
     * every path past the first check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // No row is waiting for an edit, so the result is not for this adapter.
        if (clickPosition == -1) {
            return;
        }

        // A helper returns true when the request code is its own; its listener has then already
        // applied the result.
        if (mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }


        if (resultCode == Activity.RESULT_OK) {

            PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);

            // Request code 10 carries a recording for one condition of a row. MissonCmdModel is
            // the row index in cmdList, and that row's condition adapter reports which option was
            // tapped. The path is written into that option of the row at clickPosition.
            if (requestCode == 10) {
                Bundle bundler = data.getBundleExtra("EXTRA");
                String recordLocalPath = bundler.getString("recordLocalPath");
                int mcposition = bundler.getInt("MissonCmdModel");
                // Relies on that row's handlerAdapter, which getView assigns for 301 and 207 rows.
                int position = mMainModel.cmdList.get(mcposition).handlerAdapter.getClickPosition();
                mc.option.get(position).action = recordLocalPath;

                mc.handlerAdapter.notifyDataSetChanged();
                modifyScript();
            } else {

                PrepareLessonResultMissonCmd selectedCmd;
                switch (requestCode) {
                    // The recording result carries a name, duration text, local path and
                    // whole-second length. An empty duration text or path leaves the old value in
                    // place, while name and conumeTime are always overwritten.
                    case 201: {
                        // 老师录音
                        Bundle b = data.getBundleExtra("EXTRA");
                        String volumeName = b.getString("volumeName");
                        String recordLocalPath = b.getString("recordLocalPath");
                        String recordDuration = b.getString("recordduration");
                        String picUrl = b.getString("picUrl");
                        int allsecord = b.getInt("allsecord");
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.conumeTime = allsecord;
                        selectedCmd.name = volumeName;

                        if (recordDuration != null && !TextUtils.isEmpty(recordDuration))
                            selectedCmd.recordTimeStr = recordDuration;
                        if (recordLocalPath != null && !TextUtils.isEmpty(recordLocalPath))
                            selectedCmd.srcUrl = recordLocalPath;

                        modifyScript();

                    }
                    break;
                    // Shared handling for the three PrepareLessonPlayAudioActivity00 results. data
                    // is a comma-separated sentence list, and the count of its parts is shown:
                    // a,b,c gives 共3句. times defaults to 1 when the extra is absent.
                    case 203:
                    case 202:
                    case 207: {
                        String str = data.getStringExtra("data");
                        String firstSentence = data.getStringExtra("firstsentence");
                        int times = data.getIntExtra("times", 1); // 循环几次
                        ObtainCourseVolumesPresenter.CourseVolumeModel audioresource = (ObtainCourseVolumesPresenter.CourseVolumeModel) data
                                .getSerializableExtra("audioresource");
                        selectedCmd = mItems.get(clickPosition);

                        // For 203 the length is three seconds per time, so times 4 gives
                        // conumeTime 12 and 时长:12秒 in the name. For 202 and 207, times is used
                        // directly as the length.
                        if (requestCode == 203) {
                            // 逐句跟读
                            selectedCmd.conumeTime = 3 * times;
                            selectedCmd.tryAgain = data.getIntExtra("tryAgain", 0);// 重复次数
                            selectedCmd.name = "逐句跟读(共" + str.split(",").length + "句,时长:"
                                    + selectedCmd.conumeTime + "秒)" + "\n资源:" + firstSentence;

                        } else if (requestCode == 202) {
                            // 音频资料
                            selectedCmd.conumeTime = times;
                            selectedCmd.name = "音频资料(共" + str.split(",").length + "句,时长:"
                                    + selectedCmd.conumeTime + "秒)" + "\n资源:" + firstSentence;

                        } else if (requestCode == 207) {
                            // 视频资料
                            selectedCmd.conumeTime = times;
                            selectedCmd.name = "视频资料(共" + str.split(",").length + "句,时长:"
                                    + selectedCmd.conumeTime + "秒)" + "\n资源:" + firstSentence;
                        }

                        // All three cases store the same resource fields from audioresource, which
                        // must be present because its fields are read without a null check.
                        selectedCmd.content = str;
                        selectedCmd.mediaInfo = audioresource.mediainfo;
                        selectedCmd.srcUrl = audioresource.src;
                        selectedCmd.cnUrl = audioresource.cn;
                        selectedCmd.resId = audioresource.id;
                        selectedCmd.resName = audioresource.name;

                        modifyScript();
                    }
                    break;
                    case 204: { // 语音回复
                        String sentence = data.getStringExtra("data");
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.content = sentence;
                        // The displayed name drops everything from the first [ to the last ],
                        // because the pattern is greedy. For example, good[1] gives 语音回复(good),
                        // and a[b]c[d] gives 语音回复(a).
                        selectedCmd.name = "语音回复(" + sentence.replaceAll("(\\[.*\\])", "") + ")";
                        selectedCmd.needMatch = data.getBooleanExtra("needMatch", false);

                        modifyScript();
                    }
                    break;
                    case 205: { // 选择图片
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.srcUrl = data.getStringExtra("picUrl");

                        modifyScript();
                    }
                    break;
                    // Dubbing result. speed defaults to 100 when absent, and both index lists are
                    // replaced by whatever came back, including null.
                    case 206: // 配音
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.bReplay = data.getBooleanExtra("bReplay", false);
                        selectedCmd.bScore = data.getBooleanExtra("bScore", false);
                        // The index lists come back as serializable extras and are cast unchecked
                        // to List<Integer>.
                        selectedCmd.playIndex = (List<Integer>) data.getSerializableExtra("playIndex");
                        selectedCmd.readIndex = (List<Integer>) data.getSerializableExtra("readIndex");
                        selectedCmd.speed = data.getIntExtra("speed", 100);
                        ObtainCourseVolumesPresenter.CourseVolumeModel audioresource = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                        selectedCmd.resId = audioresource.id;
                        selectedCmd.resName = audioresource.name;
                        modifyScript();
                        break;
                    case 208:
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.srcUrl = data.getStringExtra("srcUrl");
                        selectedCmd.picUrl = data.getStringExtra("picUrl");

                        modifyScript();
                        break;
                    // Besides the content and name, this turns the row into command 203.
                    case 209: // 语音合成录音完成后
                        String result = data.getStringExtra("result");
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.command = 203; // 转为语音合成指令
                        selectedCmd.content = result;
                        selectedCmd.name = "语音合成指令(" + selectedCmd.content + ")";

                        modifyScript();

                        break;
                    // Choice and open-question results replace the practice and its score flag in
                    // the same way.
                    case 210:// 选择题结束
                    case 211:// 问答题结束
                        PrepareLessonQuestionActivity.Practice practice = (PrepareLessonQuestionActivity.Practice) data
                                .getSerializableExtra("pratice");

                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.pratice = practice;
                        selectedCmd.bScore = data.getBooleanExtra("isScore", false);
                        modifyScript();
                        break;
                    case 212: // 选择付费
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.resName = data.getStringExtra("resourcesName");
                        selectedCmd.content = data.getStringExtra("data");
                        // A missing percent defaults to 100, which getScriptResourceName shows as
                        // 全价.
                        selectedCmd.precent = data.getIntExtra("percent", 100);

                        modifyScript();
                        break;
                    // Stores the app code and its display name; getScriptResourceName shows the
                    // name for command 803.
                    case 213: // 打开app
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.content = data.getStringExtra("code");
                        selectedCmd.resName = data.getStringExtra("appName");

                        modifyScript();
                        break;
                    // Name, content and repeat count all come from the returned ExpressionModel.
                    case 214: //表情
                        ExpressionModel em = (ExpressionModel) data.getSerializableExtra("data");

                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.expressionModel = em;
                        selectedCmd.content = em.text;
                        selectedCmd.name = em.name;
                        selectedCmd.tryAgain = em.value;
                        modifyScript();

                        break;
                    case 215://Web
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.content = data.getStringExtra("data");
                        modifyScript();
                        break;
                    // Replaces the background list and sets the row to command 218 with a fixed
                    // name.
                    case 216://AI录像
                        List<String> result_list = (List<String>) data.getSerializableExtra("result");
                        selectedCmd = mItems.get(clickPosition);

                        selectedCmd.command = 218;
                        selectedCmd.background = result_list;
                        selectedCmd.name = "AI录音指令";

                        modifyScript();
                        break;
                    case 217:// 填空题结束
                        PrepareLessonQuestionActivity.Practice ptk = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
                        selectedCmd = mItems.get(clickPosition);
                        selectedCmd.pratice = ptk;
                        selectedCmd.bScore = data.getBooleanExtra("isScore", false);

                        modifyScript();
                        break;
                    case 218:
                        selectedCmd = mItems.get(clickPosition);
                        //选择文档
                        selectedCmd.content = data.getStringExtra("data");
                        selectedCmd.resName = data.getStringExtra("documentName");
                        modifyScript();
                        break;
                    case 6: // 单词
                        selectedCmd = mItems.get(clickPosition);
                        // Parses the JSON word list back into PrepareLessonWord objects; whatever
                        // it yields replaces the old list.
                        selectedCmd.wordList = new Gson().fromJson(data.getStringExtra("data"), new TypeToken<List<PrepareLessonWord>>() {
                        }.getType());
                        modifyScript();
                        break;
                    case 219:

                        //修改学生打卡
                        Serializable option = data.getSerializableExtra("data");
                        String text = data.getStringExtra("text");

                        // Fresh options are built, so anything not returned is cleared. For
                        // example, text plus an Audio value sets only text and audioUrl.
                        PrepareLessonsMainActivity.NewScriptModel.MultiMediaFileOptions MultiMediaFileOptions = new PrepareLessonsMainActivity.NewScriptModel.MultiMediaFileOptions();

                        // If the text is empty and no MultiMediaType came back, the row is left
                        // with empty options.
                        if (!TextUtils.isEmpty(text) || option instanceof MultiMediaType) {
                            MultiMediaFileOptions.text = text;
                            if (option instanceof MultiMediaType.Audio) {
                                MultiMediaFileOptions.audioUrl = ((MultiMediaType.Audio) option).getUri();
                            } else if (option instanceof MultiMediaType.Image) {
                                MultiMediaFileOptions.picUrl = ((MultiMediaType.Image) option).getUri();
                            } else if (option instanceof MultiMediaType.Video) {
                                MultiMediaFileOptions.videoUrl = ((MultiMediaType.Video) option).getUri();
                            }
                        }

                        mc.multiMediaFileOptions = MultiMediaFileOptions;
                        modifyScript();
                        break;
                }
            }

            // Runs for every RESULT_OK, including request code 10, so both lists redraw after any
            // applied result.
            notifyDataSetChanged();
            mainAdapter.notifyDataSetChanged();
        }

        // Reset even for canceled results, so the next result is not applied to this row.
        clickPosition = -1;
    }

    /**
     * Media scanner failures are only logged, and the caller carries on.
     */
    private void scanFile(Context context, String path) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Saves the whole list after an edit. Each command's conumeTime is replaced by
     * PrepareLessonsMainActivity.getConsumeTime when that value is non-zero and kept otherwise, so
     * a zero never clears a stored time. Each command is then translated to a NewScriptModel for
     * serialization.
     */
    private void modifyScript() {
        List<PrepareLessonsMainActivity.NewScriptModel> newScriptList = new ArrayList<PrepareLessonsMainActivity.NewScriptModel>();
        for (PrepareLessonResultMissonCmd e : mMainModel.cmdList) {
            int tempConsuneTime = PrepareLessonsMainActivity.getConsumeTime(e);
            if (tempConsuneTime != 0) {
                e.conumeTime = tempConsuneTime;
            }
            newScriptList.add(PrepareLessonsMainActivity.translate(e));
        }
        ((PrepareLessonsMainActivity) context).sendHandlerMessage(PrepareLessonsMainActivity.MSG_UPDATETIME);
        // The activity is sent MSG_UPDATETIME before the JSON is stored in the model and the
        // database.
        mMainModel.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        PrepareLessonMainDBHelper.getInstance().updateModelInfo(mMainModel);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Formats seconds as minutes and seconds, dropping a zero part. For example, 125 gives 2分5秒,
     * 120 gives 2分, 45 gives 45秒, and 0 gives 0秒 because min is 0.
     */
    public static String getTimeString(int value) {
        int min = value / 60;
        int sec = value % 60;

        if (min == 0 || sec == 0) {
            if (min == 0) {
                return sec + "秒";
            }
            if (sec == 0) {
                return min + "分";
            }
        } else {
            // 时间包含X分X秒
            return min + "分" + sec + "秒";
        }


        return value + "秒";


    }

    /**
     * Builds the secondary text under a row's title from its command; an empty string makes
     * getView hide that line. Commands not listed give an empty string, and so do practice rows
     * without options or answers.
     */
    private String getScriptResourceName(PrepareLessonResultMissonCmd mc) {
        int command = mc.command;
        switch (command) {
            case 206:// 设置录音时长
                return "设置录音时长:" + getTimeString(mc.conumeTime);
            case 207://语音回复
            case 203://语音合成指令
                return !TextUtils.isEmpty(mc.content) ? "(" + mc.content + ")" : "";
            case 211: // 视频讲解
                return "(时长:" + getTimeString(mc.conumeTime) + ")";
            case 212://视频
            case 202://资料音频
            case 301: // 逐句跟读
                return mc.resName != null ? "资源:" + mc.resName : "";
            case 216:// 设置录像时长
                return "设置录像时长:" + getTimeString(mc.conumeTime);
            case 218:
                return "AI录像";
            case 221:
                return "并发指令";
            case 226:
                return "拍照";
            case 232: //表情
                return !TextUtils.isEmpty(mc.name) ? mc.name + "(重复" + mc.tryAgain + "次)" : "";
            case 241: //文档
                return mc.resName != null ? mc.resName : "";
            case 801:
                return "暂停";
            case 902:
                // Shown only when a resource name exists. The percent becomes a label, and values
                // outside the listed ones give an empty prefix: 70 with name X gives 7折购买X, while
                // 25 gives 购买X.
                if (!TextUtils.isEmpty(mc.resName)) {
                    String percent = "";
                    switch (mc.precent) {
                        case 100:
                            percent = "全价";
                            break;
                        case 10:
                            percent = "1折";
                            break;
                        case 20:
                            percent = "2折";
                            break;
                        case 30:
                            percent = "3折";
                            break;
                        case 40:
                            percent = "4折";
                            break;
                        case 50:
                            percent = "5折";
                            break;
                        case 60:
                            percent = "6折";
                            break;
                        case 70:
                            percent = "7折";
                            break;
                        case 80:
                            percent = "8折";
                            break;
                        case 90:
                            percent = "9折";
                            break;
                        case 0:
                            percent = "免费";
                            break;
                    }
                    return percent + "购买" + mc.resName;
                }
                return "";
            case 302: //配音
                return "配音";
            case 201: //讲解
                return !TextUtils.isEmpty(mc.recordTimeStr) ? "时长:" + mc.recordTimeStr + "秒" : "";
            // Choice, fill-in and question rows break out of the switch, returning an empty
            // string, when the practice or its list is missing or empty.
            case 401:           //选择题
            {
                PrepareLessonQuestionActivity.Practice pratice = mc.pratice;
                if (pratice != null) {
                    List<PrepareLessonQuestionActivity.Question> list = pratice.options;
                    if (list != null && list.size() > 0) {
                        return pratice.options.size() + "个选项";
                    }
                }
            }
            break;
            case 402: //填空题
            {
                PrepareLessonQuestionActivity.Practice pratice = mc.pratice;
                if (pratice != null) {
                    List<PrepareLessonQuestionActivity.Answer> list = pratice.answers;
                    if (list != null && list.size() > 0) {
                        return list.size() + "个答案";
                    }
                }
            }
            break;
            case 403: { //问答题
                PrepareLessonQuestionActivity.Practice pratice = mc.pratice;
                if (pratice != null) {
                    String bAnswer = pratice.bAnswer;
                    // A bAnswer of No shows 开放答案 regardless of how many answers are stored.
                    if (bAnswer != null && bAnswer.equals("No")) {
                        return "开放答案";
                    } else {
                        List<PrepareLessonQuestionActivity.Answer> list = pratice.answers;
                        if (list != null && list.size() > 0) {
                            return pratice.answers.size() + "个答案";
                        }
                    }
                }
            }
            break;
            case 803: //app
                return mc.resName != null ? mc.resName : "";
            case 804://Web
                return !TextUtils.isEmpty(mc.content) ? mc.content : "";
            case 805: //学生打卡
                return "学生打卡";
        }
        return "";
    }

    /**
     * Only 202, 301 and 212 rows get a description. The empty 202 and 301 cases fall through to
     * 212, which returns the part of name from the first ( to the first ), brackets included. For
     * example, 音频资料(共3句,时长:3秒) gives (共3句,时长:3秒).
     */
    private String getScriptDescription(PrepareLessonResultMissonCmd mc) {

        int command = mc.command;
        switch (command) {
            case 202: { // 资料
            }
            case 301: {// 逐句跟读
            }
            case 212: //视频配音
            {
                return !TextUtils.isEmpty(mc.name) ? mc.name.substring(mc.name.indexOf("("), mc.name.indexOf(")") + 1) : "";
            }

        }

        return "";
    }

    /**
     * Maps a command to the short title shown on its row; commands not listed give 未知类型指令. result
     * starts as mc.name, and that name survives only for 231 rows whose content is neither 101 nor
     * 102.
     */
    public static String getScriptOnlyTitle(PrepareLessonResultMissonCmd mc) {
        String result = mc.name;

        int command = mc.command;
        switch (command) {
            case 203:
                result = "语音合成";
                break;
            case 231://动作
                if (mc.content.equals("101")) {
                    result = "动作:点头";
                } else if (mc.content.equals("102")) {
                    result = "动作:摇头";
                }
                break;
            case 201:
                result = "听讲解";
                break;
            case 901:
                result = "打赏";
                break;
            case 212:
                result = "看原文视频";
                break;
            case 301:
                result = "跟读 ";
                break;
            case 302:
                result = "配音";
                break;
            case 202:
                result = "听原文音频 ";
                break;
            case 232:
                result = "表情";
                break;
            case 221:
                result = "展示图片";
                break;
            case 801:
                result = "暂停";
                break;
            case 207:
                result = "语音回复";
                break;
            case 211:
                result = "看视频讲解";
                break;
            case 216:
                result = "学生录像";
                break;
            case 218:
                result = "AI录像";
                break;
            case 206:
                result = "学生录音";
                break;
            case 226:
                result = "学生拍照";
                break;
            case 803:
                result = "打开APP";
                break;
            case 805:
                result = "学生打卡";
                break;
            case 241:
                result = "幻灯片";
                break;
            case 402:
                result = "填空题 ";
                break;
            case 403:
                result = mc.pratice.bAnswer.equals("No") ? "问答题" : "问答题";
                break;
            case 902:
                result = "购买";
                break;
            case 401:
                result = mc.pratice.bAnswer.equals("No") ? "选择题" : "选择题";
                break;
            case 804:
                result = "打开Web";
                break;
            case 105:
                result = "单词";
                break;
            case 802:
                result = "等待";
                break;
            default:
                result = "未知类型指令";
        }

        return result;
    }

    /**
     * Reuses the holder stored in a recycled view's tag. For each command it sets the icon id in
     * model.tagPic, and 221 and 211 rows also show a picture with its own tap action. It writes
     * model.id, the row number, title, resource text and the button tags. For 301 and 207 rows it
     * also creates a new condition adapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepare_lesson_modify2, parent, false);
            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final PrepareLessonResultMissonCmd model = mItems.get(position);

        // Hidden first because a recycled view may still show them from a 221 or 211 row; only
        // those branches show them again.
        holder.iv_pic.setVisibility(View.GONE);
        holder.iv_lock.setVisibility(View.GONE);
        // Computed before the command branches. The 231 branch may fill model.name afterwards, but
        // the title comes from content, so it agrees.
        String title = getScriptOnlyTitle(model);
        int command = model.command;

        // Icon ids are stored on the model, not the holder; tagPic is among the fields the
        // excluding Gson leaves out of the JSON.
        if (command == 803) {
            model.tagPic = R.drawable.alive_app;
        } else if (command == 241) {
            model.tagPic = R.drawable.ic_prepare_lesson_cmd_document;
        } else if (command == 805) {
            model.tagPic = R.drawable.ic_prepare_lesson_cmd_student_punch;
        } else if (command == 402) {
            model.tagPic = R.drawable.zhiling_tiankogti_icon;
        } else if (command == 232) {
            model.tagPic = R.drawable.course_emotion;
        } else if (command == 218) {
            model.tagPic = R.drawable.zhiling_ai_luxiang_icon;
        } else if (command == 902) {
            model.tagPic = R.drawable.alive_pay;
        } else if (command == 901) {
            model.tagPic = R.drawable.alive_reward;
        } else if (command == 802) {
            model.tagPic = R.drawable.alive_wait;
        } else if (command == 403) {
            model.tagPic = R.drawable.alive_blank;
        } else if (command == 401) {
            model.tagPic = R.drawable.alive_select;
        } else if (command == 202) {
            model.tagPic = R.drawable.classroom_audio;
        } else if (command == 212) {
            model.tagPic = R.drawable.classroom_video;
        } else if (command == 201) {
            model.tagPic = R.drawable.teacher_audio_explanation;
        } else if (command == 301) {
            model.tagPic = R.drawable.repeat_read;
        } else if (command == 105) {
            model.tagPic = R.drawable.recording_instruction;
        } else if (command == 207) {
            model.tagPic = R.drawable.reversion;
        } else if (command == 302) {
            model.tagPic = R.drawable.dubbing_record;
        } else if (command == 226) {
            model.tagPic = R.drawable.photograph_instruction;
        } else if (command == 231) {
            model.tagPic = R.drawable.action_instruction;
            // A 231 row without a name gets one from its content; any other content value leaves
            // the name empty.
            if (TextUtils.isEmpty(model.name)) {
                if (model.content.equals("101")) {
                    model.name = "动作:点头";
                } else if (model.content.equals("102")) {
                    model.name = "动作:摇头";
                }
            }
        } else if (command == 216) {
            model.tagPic = R.drawable.video_instruction;
        } else if (command == 206) {
            model.tagPic = R.drawable.student_record;
        } else if (command == 801) {
            model.tagPic = R.drawable.lesson_stop;
        } else if (command == 203) {
            model.tagPic = R.drawable.voice_synthesis;
        } else if (command == 221) {
            model.tagPic = R.drawable.display_picture;
            // Captured per bind, so the click and cover code use this row's source URL, not a
            // recycled one.
            final String picUrl = model.srcUrl;

            // The lock icon is shown only on picture rows. Its state toggles on the model and is
            // saved immediately through modifyScript.
            holder.iv_lock.setVisibility(View.VISIBLE);
            if (model.isLock) {
                holder.iv_lock.setImageResource(R.drawable.alive_lock);
            } else {
                holder.iv_lock.setImageResource(R.drawable.alive_unlock);
            }

            holder.iv_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.isLock = !model.isLock;
                    if (model.isLock) {
                        ((ImageView) v).setImageResource(R.drawable.alive_lock);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.alive_unlock);
                    }
                    modifyScript();
                }
            });


            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(picUrl)) {
                        return;
                    }
                    String picUrl_ = picUrl.startsWith("http") ? picUrl : "file://" + picUrl;
                    context.startActivity(new Intent(context, PreviewPhotoActivity.class).putExtra("imageUrl", picUrl_));

                }
            });

            if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
                String cover = null;
                if (picUrl == null || picUrl.isEmpty()) {
                    cover = "";
                } else if (picUrl.startsWith("http")) {
                    cover = picUrl;
                } else {
                    cover = "file://" + picUrl;
                }
                if (cover == null || cover.isEmpty()) {
                    holder.iv_pic.setImageResource(R.drawable.blank);
                } else {
                    ImageLoader.getInstance().displayImage(cover, holder.iv_pic);
                }
            } else {
                // Canceling any pending load keeps an earlier row's image from arriving in this
                // recycled view after the blank is set.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
                holder.iv_pic.setImageResource(R.drawable.blank);
            }

        } else if (command == 211) {
            model.tagPic = R.drawable.video_explanation;
            final String picUrl = model.picUrl;
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String videoPath = model.srcUrl;
                    videoPath = videoPath.startsWith("http") ? videoPath : "file://" + videoPath;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoPath), "video/*");
                    context.startActivity(intent);
                }
            });
            if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
                String cover = null;
                if (picUrl.startsWith("http")) {
                    cover = picUrl;
                } else {
                    cover = "file://" + picUrl;
                }
                ImageLoader.getInstance().displayImage(cover, holder.iv_pic);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
                holder.iv_pic.setImageResource(R.drawable.blank);
            }
        } else if (command == 804) {
            model.tagPic = R.drawable.open_web;
        }

        // id is rewritten to the current position on every bind, so the shown number always
        // follows list order.
        model.id = position;

        holder.tv_tag.setText((model.id + 1) + "");
        String tagText = holder.tv_tag.getText().toString();

        // Three or more digits, from row 100 on, switch to a size derived from the screen width,
        // in sp, the default unit of setTextSize. Shorter numbers restore the layout's original
        // size in pixels, as captured in the holder.
        if (tagText != null && tagText.length() >= 3) {
            holder.tv_tag.setTextSize(ViewUtil.getScreenWidth() * 0.025f);
        } else {
            holder.tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tagTextSize);
        }

        holder.tv_title.setText(title);

        holder.tv_title.setTextColor(0xff000000);

        // Only the first row shows its icon, and not even that row when its command is 221.
        if (position == 0 && model.command != 221) {
            holder.iv_cover.setImageResource(model.tagPic);
            holder.iv_cover.setVisibility(View.VISIBLE);
        } else {
            holder.iv_cover.setVisibility(View.INVISIBLE);
        }

        // The position tag on each button is how onClick finds the row to edit.
        holder.cmdPanel.setOnClickListener(this);
        holder.cmdPanel.setTag(position);

        holder.iv_mod.setOnClickListener(this);
        holder.iv_mod.setTag(position);

        holder.iv_play.setOnClickListener(this);
        holder.iv_play.setTag(position);

        holder.iv_addcondition.setOnClickListener(this);
        holder.iv_addcondition.setTag(position);

        // Condition rows get a new PrepareLessonAddConditionAdapter on every bind, stored on the
        // model as handlerAdapter. onClick and onActivityResult both read it later.
        if (model.command == 301 || model.command == 207) { //逐句跟读、语音回复
            holder.iv_addcondition.setVisibility(View.VISIBLE);
            holder.lv.setVisibility(View.VISIBLE);
            PrepareLessonAddConditionAdapter conditionAdapter = model.handlerAdapter = new PrepareLessonAddConditionAdapter(context, model, this);
            holder.lv.setAdapter(conditionAdapter);
            // 行内的条件列表高不定时只量出第一个条件：量出全部条件，把列表高定为它们的高
            holder.lv.measure(View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenHeight() * 10, View.MeasureSpec.AT_MOST));
            // Fixing the list height to its measured height lets every condition show inside this
            // row.
            holder.lv.getLayoutParams().height = holder.lv.getMeasuredHeight();

            holder.split.setVisibility(View.VISIBLE);
        } else {
            holder.iv_addcondition.setVisibility(View.GONE);
            holder.lv.setVisibility(View.GONE);
            holder.split.setVisibility(View.GONE);
        }


        // The play button appears only for 201 rows with a recording path; onClick checks the path
        // again before playing.
        if (model.command == 201 && !TextUtils.isEmpty(model.srcUrl)) {
            holder.iv_play.setVisibility(View.VISIBLE);


            if (model.recordTimeStr != null && !TextUtils.isEmpty(model.recordTimeStr)) {
            }
        } else
            holder.iv_play.setVisibility(View.GONE);

        // An empty resource text or description hides its view instead of leaving a blank line.
        String resourceName = getScriptResourceName(model);
        holder.tvResourceName.setText(!TextUtils.isEmpty(resourceName) ? resourceName : "");
        holder.tvResourceName.setVisibility(!TextUtils.isEmpty(resourceName) ? View.VISIBLE : View.GONE);

        String resourceDescription = getScriptDescription(model);
        holder.tvResourceDesc.setText(!TextUtils.isEmpty(resourceDescription) ? resourceDescription : "");
        holder.tvResourceDesc.setVisibility(!TextUtils.isEmpty(resourceDescription) ? View.VISIBLE : View.GONE);

        return convertView;
    }


    /**
     * Views of one row, looked up once and kept in the row view's tag for reuse.
     */
    public class ItemViewHolder {
        public View container;
        public View cmdPanel;
        public TextView tv_tag;
        public float tagTextSize;
        public ListView lv;
        public TextView tvResourceName;
        public TextView tvResourceDesc;
        public ImageView iv_play, iv_lock;
        public View split;
        public View iv_addcondition;
        public ImageView iv_cover;
        public ImageView iv_hadupload;
        public TextView tv_title;
        public ImageView iv_mod, iv_pic;

        public ItemViewHolder(View convertView) {

            container = convertView.findViewById(R.id.container);
            cmdPanel = convertView.findViewById(R.id.cmdpanel);
            tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            // getTextSize returns pixels; the value is kept so getView can restore it with
            // COMPLEX_UNIT_PX.
            tagTextSize = tv_tag.getTextSize();
            iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            iv_mod = (ImageView) convertView.findViewById(R.id.iv_mod);
            iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            iv_hadupload = (ImageView) convertView.findViewById(R.id.iv_hadupload);
            iv_addcondition = convertView.findViewById(R.id.iv_addcondition);
            iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
            lv = (ListView) convertView.findViewById(R.id.lv);
            split = convertView.findViewById(R.id.split);
            tvResourceDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            tvResourceName = (TextView) convertView.findViewById(R.id.resource_name);
        }
    }


}
