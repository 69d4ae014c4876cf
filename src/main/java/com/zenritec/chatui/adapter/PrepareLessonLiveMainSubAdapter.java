/*
 * Shows the commands of one lesson script as rows in the live lesson-preparation screen and lets
 * the teacher edit each row. Every row of the shared command list gets an icon, a title built by
 * getScriptTitle and controls that depend on its command. Tapping a row's edit button does one of
 * three things: it starts an editor activity for a result, it opens the picture or video picker
 * helper, or it shows a reusable duration pop-up. clickPosition records which row the edit is for,
 * and onActivityResult, the helper listeners and the pop-up read it and set it back to -1. Each
 * edit ends in modifyScript, which serializes the whole list into the main model and asks the host
 * activity to refresh.
 */
package com.zenritec.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.activity.PreviewPhotoActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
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
 * One instance serves as the click listener for the edit, play and add-condition buttons of every
 * row, and each button carries its row index as its view tag. The Context passed in must be a
 * PrepareLessonsLiveMainActivity, because loading, endloading, updateAll, handler and
 * sendHandlerMessage are reached through casts.
 */
public class PrepareLessonLiveMainSubAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * -1 means no row is waiting for an edit result. Any other value is the index of the row whose
     * edit was started last, and the result paths read it to know which command to change.
     */
    private int clickPosition = -1;
    private Context context;
    /**
     * This is the same list object as mMainModel.cmdList, so a change made through mItems is seen
     * when modifyScript walks the main model's list.
     */
    private List<PrepareLessonResultMissonCmd> mItems;
    /**
     * Taken from MediaPlayerHelper.getInstance(), so the play button shares this player with any
     * other code that uses the same instance.
     */
    public MediaPlayerHelper mediaPlayHelper;
    private PrepareLessonMainModel mMainModel;
    /**
     * The enclosing adapter. It is notified after each change to a row so that the outer list
     * redraws too.
     */
    private PrepareLessonLiveMainAdapter mainAdapter;

    /**
     * The chooser adapter and the views below it are built the first time showChoose runs and are
     * then reused for every later pop-up.
     */
    private PrepareLessonChooseAdapter mChooseAdapter;
    private PopupWindow mPopupWindow3;
    private GridView gv;
    private View btn_choose_sure;
    private CheckBox chkbox_choose;

    /**
     * Backs the pop-up's grid. showChoose clears and refills it on each call, and the grid click
     * handler uses it to mark one entry as chosen.
     */
    private List<PrepareLessonsMainActivity.ChooseModel> chooseModelList = new ArrayList<PrepareLessonsMainActivity.ChooseModel>();
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    /**
     * Passed on as a Serializable extra to the audio, dubbing, voice-response and document
     * editors, so the list implementation must be serializable at runtime.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList;

    /**
     * Wires the picture and video helpers to the row in clickPosition, so their results land on
     * whichever row's edit button was tapped last.
     */
    public PrepareLessonLiveMainSubAdapter(final Context context,
                                           PrepareLessonMainModel mMainModel,
                                           List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList,
                                           PrepareLessonResultModel mResultModel,
                                           PrepareLessonLiveMainAdapter mainAdapter) {
        this.context = context;
        this.mAudioListModelList = mAudioListModelList;
        this.mMainModel = mMainModel;
        // This keeps an alias to the model's command list instead of a copy, and getCount reads
        // its size on every layout.
        this.mItems = mMainModel.cmdList;
        this.mainAdapter = mainAdapter;
        mediaPlayHelper = MediaPlayerHelper.getInstance();
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(context);
        // The picture helper hands back a single URL. It is stored as the clicked row's srcUrl,
        // and the script is then rewritten and redrawn.
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                // This guards against a result that arrives with no pending row, for example after
                // the pop-up or the play button has already reset the marker.
                if (clickPosition == -1) {
                    return;
                }
                PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                mc.srcUrl = url;
                modifyScript();
                notifyDataSetChanged();
                mainAdapter.notifyDataSetChanged();
                // The marker is cleared only after the row is saved, so each helper result is used
                // once.
                clickPosition = -1;
            }
        });

        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(context);
        // The video result is checked, and compressed if needed, on an io thread. The row is then
        // updated on the main thread, because modifyScript and the notify calls touch views.
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, int srcVideoMode) {
                // With no pending row the compression work is skipped entirely.
                if (clickPosition == -1) {
                    return;
                }
                ((PrepareLessonsLiveMainActivity) context).loading("\u6b63\u5728\u538b\u7f29\u6587\u4ef6");
                Observable
                        .create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                // Remote URLs are neither measured nor compressed and are passed
                                // on unchanged.
                                if (url.startsWith("http")) {
                                    e.onNext(url);
                                    return;
                                }
                                File file = new File(url);
                                if (!file.exists()) {
                                    // A missing local file ends the stream through onError, which
                                    // shows this exception's message to the user.
                                    throw new Exception("file no exit");
                                } else {
                                    // The size is taken in whole mebibytes, rounded down, before
                                    // the comparison. For example, 31,457,280 bytes gives 30,
                                    // which is not above 30, so that file is used as it is, while
                                    // 33,554,432 bytes gives 32 and is compressed.
                                    long len = file.length();
                                    if ((int) (len / 1024 / 1024) > 30) {//当视频文件大于30M时候压缩
                                        // The output goes to the application's cache path. The
                                        // call returns the path of the new file, which replaces
                                        // the original URL for all later steps.
                                        String res = SiliCompressor.with(context)
                                                .compressVideo(url,
                                                        StorageUtils.getCachePath(QuasaraApplication.getInstance()), 0, 0, 900000);
                                        file = new File(res);
                                        if (!file.exists()) {
                                            throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                                        } else {
                                            len = file.length();
                                            // The same 30 limit is checked again on the compressed
                                            // file.
                                            if ((int) (len / 1024 / 1024) > 30) {//当视频文件压缩后大于30M不能使用
                                                e.onError(new Exception("\u6587\u4ef6\u538b\u7f29\u540e\u5927\u4e8e30M,\u4e0d\u80fd\u4f7f\u7528"));
                                            }
                                            e.onNext(res);
                                        }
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
                            public void onNext(String result) {
                                ((PrepareLessonsLiveMainActivity) context).endloading();
                                try {
                                    // clickPosition is read again at result time on the main
                                    // thread, so the row chosen is the one marked when the result
                                    // arrives.
                                    PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                                    mc.srcUrl = result;
                                    //生成首帧
                                    if (!mc.srcUrl.startsWith("http")) {//本地视频
                                        // For a local video, a frame is taken from the file, saved
                                        // as an image, and its saved path becomes the row's
                                        // picUrl. getView shows that picUrl as the thumbnail of a
                                        // command 211 row.
                                        Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(mc.srcUrl, 1);
                                        mc.picUrl = MediaMetaUtils.savePicture(bitmap);
                                    } else {
                                        // Remote videos get no thumbnail, and the empty picUrl
                                        // makes getView skip loading an image.
                                        mc.picUrl = "";
                                    }
                                    // The duration from the media player is divided by 1000 before
                                    // it is stored in conumeTime, and getTimeString formats that
                                    // number into the row name.
                                    mc.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(mc.srcUrl) / 1000;
                                    mc.name = "\u8001\u5e08\u5f55\u50cf(" + getTimeString(mc.conumeTime) + ")";
                                    modifyScript();
                                    notifyDataSetChanged();
                                    mainAdapter.notifyDataSetChanged();
                                    clickPosition = -1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    GlobalToast.showFailureToast(context, "\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                }
                            }

                            // Compression and missing-file errors arrive here, and the exception's
                            // message is shown in the host's simple tip dialog.
                            @Override
                            public void onError(Throwable e) {
                                ((PrepareLessonsLiveMainActivity) context).endloading();
                                ((PrepareLessonsLiveMainActivity) context)
                                        .showSimpleTip("\u786e\u5b9a", e.getMessage(), null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }
        });
    }

    /**
     * A single switch for the whole list. When it is false, getView disables every row child
     * except the container, and every click handler in this class returns early.
     */
    private boolean isAllEnable = true;

    /**
     * Every row reports the same state, so the list view treats all rows as enabled or all as
     * disabled together.
     */
    @Override
    public boolean isEnabled(int position) {
        return isAllEnable;
    }

    /**
     * The redraw is needed so that getView applies the new flag to the child views of rows that
     * are already on screen.
     */
    public void setAllEnable(boolean allEnable) {
        isAllEnable = allEnable;
        notifyDataSetChanged();
    }

    /**
     * Lets other code see which row, if any, is waiting for an edit result.
     */
    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Walks backwards from nowPosition, including that row itself, down to index 0. It returns the
     * nearest command 301 or 202, or null if there is none or the list is empty. For example, with
     * commands [202, 201, 207] and nowPosition 2, indexes 2 and 1 are skipped and the 202 at index
     * 0 is returned.
     */
    private PrepareLessonResultMissonCmd getPreScriptList(int nowPosition) {
        if (mItems.isEmpty()){
            return null;
        }
        for (int index = nowPosition; index >= 0; index--) {
            PrepareLessonResultMissonCmd mc = mItems.get(index);
            if (mc.command == 301 || mc.command == 202) {
                return mc;
            }
        }
        return null;
    }


    /**
     * Shows the shared chooser pop-up for the row in clickPosition, so clickPosition must hold a
     * valid index before this is called. type 0 and 1 offer the same six durations, type 2 offers
     * six short waits and hides the checkbox, and type 3 hides the grid and shows only the
     * checkbox. Confirming writes the values back and sets the row's command according to the
     * type.
     */
    private void showChoose(final int type, View view) {
        // The pop-up is built once. Later calls only refill its data and replace the confirm
        // listener.
        if (mPopupWindow3 == null) {
            mChooseAdapter = new PrepareLessonChooseAdapter(context);
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.pop_preparelesson_main_choose, null);
            gv = (GridView) v.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = v.findViewById(R.id.btn_choose_sure);
            ((View) btn_choose_sure.getParent()).setVisibility(View.VISIBLE);
            chkbox_choose = (CheckBox) v.findViewById(R.id.chkbox_choose);
            // The grid allows a single choice: every entry is cleared first and only the tapped
            // one is marked.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (PrepareLessonsMainActivity.ChooseModel mm : chooseModelList) {
                        mm.isChoose = false;
                    }
                    chooseModelList.get(position).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });
            // The pop-up is 80% of the screen width and as tall as its content.
            mPopupWindow3 = new PopupWindow(v, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background is set together with outside-touchable so that a touch outside the
            // pop-up dismisses it.
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            // Dismissal undoes the window dimming applied when the pop-up was shown and clears the
            // pending row, whether the user confirmed or not.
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

        // The command is captured now, because confirming calls dismiss first and the dismiss
        // listener resets clickPosition to -1 before the new values are written.
        final PrepareLessonResultMissonCmd missionCmd = mItems.get(clickPosition);
        // The shared list is emptied on every call and both controls are shown again, so the
        // hiding done for type 2 or type 3 does not carry over to the next pop-up.
        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        //初始化选择框内的选择数据
        if (type == 0) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s", 20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s", 30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1\u5206\u949f", 60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2\u5206\u949f", 120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5\u5206\u949f", 300));
        } else if (type == 1) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s", 20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s", 30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1\u5206\u949f", 60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2\u5206\u949f", 120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5\u5206\u949f", 300));
        } else if (type == 2) {
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "0s", 0));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2s", 2));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "4s", 4));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "6s", 6));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "8s", 8));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s", 10));
        } else if (type == 3) {
            gv.setVisibility(View.GONE);
        }
        // The grid entry whose value equals the row's current conumeTime starts out selected. For
        // example, a row with conumeTime 30 opens with the third entry of type 0 marked. If no
        // entry matches, nothing is marked.
        for (PrepareLessonsMainActivity.ChooseModel cn : chooseModelList) {
            if (cn.value == missionCmd.conumeTime) {
                cn.isChoose = true;
                break;
            }
        }
        // The checkbox starts from the row's current bReplay value.
        chkbox_choose.setChecked(missionCmd.bReplay);

        // The listener is replaced on every call so that it writes to this call's missionCmd and
        // type, not to a row from an earlier pop-up.
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAllEnable) {
                    return;
                }

                // Dismissing first also resets clickPosition through the dismiss listener. The
                // checkbox and adapter still hold the user's choices, so reading them afterwards
                // works.
                mPopupWindow3.dismiss();
                missionCmd.conumeTime = mChooseAdapter.getValue();
                missionCmd.bReplay = chkbox_choose.isChecked();
                // Besides the new duration, the chosen type decides the row's command code and
                // rebuilds its name from the new conumeTime. The name is rebuilt for type 0, 1 and
                // 2 only.
                if (type == 1) {
                    missionCmd.command = 216;//期待学生录像(定时录像)
                    missionCmd.name =
                            "\u671f\u5f85\u5b66\u751f\u5f55\u50cf(\u5b9a\u65f6\u5f55\u50cf)\n" +
                                    "\u65f6\u957f:" + missionCmd.conumeTime;
                } else if (type == 0) {//录音
                    missionCmd.command = 206;//期待学生录音(定时录音)
                    missionCmd.name =
                            "\u671f\u5f85\u5b66\u751f\u5f55\u97f3(\u5b9a\u65f6\u5f55\u97f3)\n" +
                                    "\u65f6\u957f:" + missionCmd.conumeTime;
                } else if (type == 2) {//等待
                    missionCmd.command = 802;
                    missionCmd.name =
                            "\u7b49\u5f85" + "\n\u65f6\u957f:" + missionCmd.conumeTime + "s";
                }else if (type == 3){//学生拍照
                    missionCmd.command = 226;
                    missionCmd.name =
                            "\u671f\u5f85\u5b66\u751f\u62cd\u7167";
                }
                ((PrepareLessonsLiveMainActivity) context).handler.sendEmptyMessage(21);
                mainAdapter.notifyDataSetChanged();
                PrepareLessonLiveMainSubAdapter.this.notifyDataSetChanged();
                ((PrepareLessonsLiveMainActivity) context).updateAll();
            }
        });

        // The data is handed to the adapter after the preselection loop, so the grid opens already
        // showing the marked entry.
        mChooseAdapter.setData(chooseModelList);
        // The pop-up is centred in the window. The view is used only to reach the window, not as
        // an anchor.
        mPopupWindow3.showAtLocation(view, Gravity.CENTER,
                0, 0);
        // The host window is dimmed to 0.6 alpha while the pop-up is open, and the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.6f;

        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * Dispatches on the id of the tapped button. The row index comes from the view tag that
     * getView sets, and it is stored in clickPosition before any branch runs.
     */
    @Override
    public void onClick(View view) {
        if (!isAllEnable) {
            return;
        }

        // The tag is always an Integer, because getView sets setTag(i) on all three buttons before
        // they can be clicked.
        clickPosition = (int) view.getTag();

        switch (view.getId()) {
            case R.id.iv_addcondition:
                // Adding a condition opens no editor. The marker is cleared, an empty option is
                // appended to the row's option list, and both the outer adapter and the row's own
                // condition adapter redraw.
                PrepareLessonResultMissonCmd model = mItems.get(clickPosition);
                clickPosition = -1; // 添加条件 opens no editor either
                PrepareLessonCmdOption temp = new PrepareLessonCmdOption();
                model.option.add(temp);
                mainAdapter.notifyDataSetChanged();
                // handlerLiveAdapter is set only in getView for command 301 and 207 rows, which
                // are the only rows whose add-condition button is shown.
                model.handlerLiveAdapter.notifyDataSetChanged();
                break;
            // Each command opens its own editor with a fixed request code, and onActivityResult
            // maps that code back to the fields it updates. Some request codes differ from the
            // command number: 203 opens with 209, 301 with 203, 212 with 207, 207 with 204 and 302
            // with 206. Commands 206, 216, 802 and 226 open the pop-up instead, and 221 and 211
            // open the helpers.
            case R.id.iv_mod:
                int command = mItems.get(clickPosition).command;
                if (command == 201) {
                    Intent intent1 = new Intent(context, PrepareLessonRecordActivity.class);
                    intent1.putExtra("name", mItems.get(clickPosition).name);
                    ((Activity) context).startActivityForResult(intent1, 201);
                } else if (command == 202) {
                    Intent intent = new Intent(context, PrepareLessonPlayAudioActivity00.class);
                    // The audio editor is used for commands 202, 301 and 212. The command number
                    // in the extra tells the editor which mode it is in, and the request code
                    // tells onActivityResult how to rebuild the name.
                    intent.putExtra("command", 202);
                    intent.putExtra("record", mItems.get(clickPosition).content);
                    intent.putExtra("title", mItems.get(clickPosition).name);
                    intent.putExtra("resId", mItems.get(clickPosition).resId);
                    intent.putExtra("tryAgain", mItems.get(clickPosition).tryAgain);
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", (Serializable) mAudioListModelList);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 202);
                } else if (command == 203) {
                    Intent intent = new Intent(context, PrepareLessonSpeechComposeActivity.class);
                    intent.putExtra("result", mItems.get(clickPosition).content);
                    ((Activity) context).startActivityForResult(intent, 209);
                } else if (command == 301) {
                    Intent intent = new Intent(context, PrepareLessonPlayAudioActivity00.class);
                    intent.putExtra("command", 301);
                    intent.putExtra("record", mItems.get(clickPosition).content);
                    intent.putExtra("title", mItems.get(clickPosition).name);
                    intent.putExtra("resId", mItems.get(clickPosition).resId);
                    intent.putExtra("tryAgain", mItems.get(clickPosition).tryAgain);
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", (Serializable) mAudioListModelList);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 203);
                } else if (command == 212) {
                    Intent intent = new Intent(context, PrepareLessonPlayAudioActivity00.class);
                    intent.putExtra("command", 212);
                    intent.putExtra("record", mItems.get(clickPosition).content);
                    intent.putExtra("title", mItems.get(clickPosition).name);
                    intent.putExtra("resId", mItems.get(clickPosition).resId);
                    intent.putExtra("tryAgain", mItems.get(clickPosition).tryAgain);
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", (Serializable) mAudioListModelList);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 207);
                } else if (command == 206) {//定时录音
                    showChoose(0, view);
                } else if (command == 216) {//定时录像
                    showChoose(1, view);
                } else if (command == 302) {
                    PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                    Bundle bd = new Bundle();
                    // The index lists are added only when present, so the dubbing editor gets no
                    // key rather than a null value.
                    if (mc.playIndex != null)
                        bd.putSerializable("playIndex", (Serializable) mc.playIndex);
                    if (mc.readIndex != null)
                        bd.putSerializable("readIndex", (Serializable) mc.readIndex);
                    bd.putSerializable("data", (Serializable) mAudioListModelList);
                    Intent intent = new Intent(context, PrepareLessonDubbingActivity.class);
                    intent.putExtra("speed", mc.speed)
                            .putExtra("bReplay", mc.bReplay)
                            .putExtra("resId", mItems.get(clickPosition).resId)
                            .putExtra("bScore", mc.bScore)
                            .putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 206);
                } else if (command == 207) {
                    //语音回复，先找到上一条音频资料用于赋值
                    Intent intent;
                    // The voice reply editor is given the id and content of the nearest earlier
                    // command 301 or 202 row, if there is one. Without such a row it opens with no
                    // resource extras.
                    PrepareLessonResultMissonCmd preCmd = getPreScriptList(clickPosition);
                    if (preCmd == null) {
                        intent = new Intent(context, PrepareLessonVoiceResponseActivity.class);
                    } else {
                        intent = new Intent(context, PrepareLessonVoiceResponseActivity.class)
                                .putExtra("resId", preCmd.resId)//上一条音频资料id
                                .putExtra("content", preCmd.content);//上一条音频资料内容
                    }
                    // This row's own content and needMatch go to the editor in either case, and
                    // the audio list travels under the key "data2" here.
                    intent.putExtra("data", mItems.get(clickPosition).content)
                            .putExtra("needMatch", mItems.get(clickPosition).needMatch);
                    //录音资源
                    Bundle bd = new Bundle();
                    bd.putSerializable("data2", (Serializable) mAudioListModelList);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 204);
                } else if (command == 221) {
                    // The helper shows its own choice of sources. Its result comes back through
                    // the listener set in the constructor, or through its onActivityResult.
                    mShowPictureFunListHelper.show(view);
                } else if (command == 211) {
                    mShowVideoFunListHelper.show(view);
                } else if (command == 401) {
                    //选择题
                    Intent intent = new Intent(context, PrepareLessonQuestionActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("pratice", mItems.get(clickPosition).pratice);
                    bd.putBoolean("isScore", mItems.get(clickPosition).bScore);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 210);
                } else if (command == 403) {
                    Intent intent = new Intent(context, PrepareLessonQAActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("pratice", mItems.get(clickPosition).pratice);
                    bd.putBoolean("isScore", mItems.get(clickPosition).bScore);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 211);
                } else if (command == 402) {
                    //填空题
                    Intent intent = new Intent(context, PrepareLessonTianKongtiActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("pratice", mItems.get(clickPosition).pratice);
                    bd.putBoolean("isScore", mItems.get(clickPosition).bScore);
                    intent.putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 217);
                } else if (command == 902) {
                    //购买
                    Intent intent = new Intent(context, PrepareLessonGoodsActivity.class)
                            .putExtra("data", mItems.get(clickPosition).content)
                            .putExtra("percent", mItems.get(clickPosition).precent);
                    ((Activity) context).startActivityForResult(intent, 212);
                } else if (command == 105) {
                    //练字指令
                    Intent intent = new Intent(context, PrepareLessonWordActivity.class);
                    // The word list is sent as a JSON string and case 6 of onActivityResult parses
                    // it back with Gson.
                    intent.putExtra("data", new Gson().toJson(mItems.get(clickPosition).wordList));
                    ((Activity) context).startActivityForResult(intent, 6);
                } else if (command == 232) {
                    //Emotion
                    Intent intent = new Intent(context, PrepareLessonExpressionActivity.class)
                            .putExtra("data", mItems.get(clickPosition).expressionModel.id)
                            .putExtra("value", mItems.get(clickPosition).tryAgain);
                    ((Activity) context).startActivityForResult(intent, 214);
                } else if (command == 226) {//学生拍照
                    showChoose(3, view);
                } else if (command == 218) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", (Serializable) (mItems.get(clickPosition).background));//背景图
                    Intent intent = new Intent(context, PrepareLessonAIActivity.class)
                            .putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 216);
                } else if (command == 241) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", (Serializable) mAudioListModelList);
                    Intent intent = new Intent(context, PrepareLessonDocumentListActivity.class)
                            .putExtras(bd);
                    ((Activity) context).startActivityForResult(intent, 218);
                } else if (command == 802) {
                    showChoose(2, view);
                } else if (command == 804) {
                    Intent intent = new Intent(context, PrepareLessonWebActivity.class);
                    PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                    intent.putExtra("data", mc.content);
                    ((Activity) context).startActivityForResult(intent, 215);
                } else if (command == 803) {
                    Intent intent = new Intent(context, PrepareLessonAppListActivity.class)
                            .putExtra("code", mItems.get(clickPosition).content);
                    ((Activity) context).startActivityForResult(intent, 213);
                }
                break;
            // The play button opens no editor. The marker is cleared first, so the early returns
            // below leave no pending row.
            case R.id.iv_play://录音试听
                PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
                clickPosition = -1; // 播放 opens no editor, so no result is this row's
                // Remote recordings need a network connection, checked through AppUtil. Local ones
                // must still exist on disk, or a toast is shown and nothing plays.
                if (mc.srcUrl.startsWith("http")) {//网络资源
                    if (!AppUtil.isNetWorkAvaible()) {
                        GlobalToast.showFailureToast(context, "\u5f53\u524d\u5f55\u97f3\u5df2\u4e0a\u4f20\uff0c\u8bf7\u8054\u7f51\u540e\u91cd\u8bd5", Toast.LENGTH_LONG);
                        return;
                    }
                } else {
                    if (!new File(mc.srcUrl).exists()) {//本地资源
                        GlobalToast.showSuccessToast(context, "\u6587\u4ef6\u7f3a\u5931\uff0c\u8bf7\u91cd\u8bd5\u5f55\u5236", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                GlobalToast.showSuccessToast(context, "\u5f00\u59cb\u8bd5\u542c", Toast.LENGTH_SHORT);
                // Playback goes through the shared MediaPlayerHelper instance.
                mediaPlayHelper.play(mc.srcUrl);
                break;
        }
    }

    /**
     * Serializes the current list into classScriptContent and refreshes the host. Unlike
     * modifyScript, it does not recompute conumeTime and does not send MSG_UPDATETIME.
     */
    public void updateModelInfo() {
        List<PrepareLessonsLiveMainActivity.NewScriptModel> newScriptList = new ArrayList<PrepareLessonsLiveMainActivity.NewScriptModel>();
        for (PrepareLessonResultMissonCmd mc : mItems) {
            newScriptList.add(PrepareLessonsLiveMainActivity.translate(mc));
        }
        mMainModel.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        ((PrepareLessonsLiveMainActivity) context).updateAll();
    }

    /**
     * The host forwards its activity results here. A result is used only while a row is pending,
     * and the picture and video helpers get the first chance to claim it. Only RESULT_OK changes
     * the row. clickPosition is reset at the end in every case, including a cancelled result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for which no row is marked are ignored, so the helpers' own onActivityResult is
        // never reached in that state either.
        if (clickPosition == -1) {
            return;
        }

        // A helper returns true when the request code is its own, and its listener then updates
        // the row asynchronously. The marker must stay set for that, which is why these calls
        // return before the reset at the end.
        if (mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        //resultCode is -1 表示成功
        if (resultCode == Activity.RESULT_OK) {
            // The target row is taken from clickPosition, which was set when the edit button was
            // tapped.
            PrepareLessonResultMissonCmd mc = mItems.get(clickPosition);
            // Request code 10 goes to the condition-recording branch at the end. All other codes
            // are handled by the switch.
            if (requestCode != 10) {
                switch (requestCode) {
                    case 201://录音
                        // The recording result arrives in a nested Bundle under "EXTRA", and
                        // allsecord becomes the row's conumeTime.
                        Bundle bundle = data.getBundleExtra("EXTRA");
                        String volumeName = bundle.getString("volumeName");
                        String recordLocalPath = bundle.getString("recordLocalPath");
                        String recordduration = bundle.getString("recordduration");
                        bundle.getString("picUrl");
                        int allsecord = bundle.getInt("allsecord");
                        mc.conumeTime = allsecord;
                        mc.name = volumeName;
                        // Duration text and local path are copied only when they are non-empty, so
                        // a result without them keeps the earlier recording.
                        if (recordduration != null && !TextUtils.isEmpty(recordduration)) {
                            mc.recordTimeStr = recordduration;
                        }
                        if (recordLocalPath != null && !TextUtils.isEmpty(recordLocalPath)) {
                            mc.srcUrl = recordLocalPath;
                        }
                        modifyScript();
                        break;
                    case 204://语音回复
                        String selectedNo1 = data.getStringExtra("data");
                        mc.content = selectedNo1;
                        // The greedy pattern removes everything from the first '[' to the last
                        // ']'. For example, "ab[x]cd[y]" leaves "ab", and that text is what goes
                        // inside the row's name.
                        mc.name = "\u8bed\u97f3\u56de\u590d(" + selectedNo1.replaceAll("(\\[.*\\])", "") + ")";
                        mc.needMatch = data.getBooleanExtra("needMatch", false);
                        modifyScript();
                        break;
                    // The three resource editors return the same extras. Only conumeTime and the
                    // name prefix differ, and the request code chooses between them.
                    case 202://音频资料
                    case 203://逐句跟读
                    case 207://视频资料
                        String firstsentence1 = data.getStringExtra("firstsentence");
                        String selectedNo = data.getStringExtra("data");
                        // times defaults to 1 and tryAgain to 0 when the editor sends no value.
                        int times = data.getIntExtra("times", 1);
                        int tryAgain = data.getIntExtra("tryAgain", 0);
                        ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                        if (requestCode == 203) {
                            // For request 203, conumeTime is three times the returned count. For
                            // example, times 5 gives 15.
                            mc.conumeTime = times * 3;
                            mc.tryAgain = tryAgain;
                            // The sentence count in the name is the number of comma-separated
                            // items in selectedNo. For example, "1,4,7" counts 3.
                            mc.name = "\u9010\u53e5\u8ddf\u8bfb(\u5171" + selectedNo.split(",").length + "\u53e5,\u65f6\u957f:" + mc.conumeTime + "\u79d2)" + "\u8d44\u6e90:" + firstsentence1;
                        } else if (requestCode == 202) {
                            mc.conumeTime = times;
                            mc.name = "\u97f3\u9891\u8d44\u6599(\u5171" + selectedNo.split(",").length + "\u53e5,\u65f6\u957f:" + mc.conumeTime + "\u79d2)\u8d44\u6e90:" + firstsentence1;
                        } else if (requestCode == 207) {
                            mc.conumeTime = times;
                            mc.name = "\u89c6\u9891\u8d44\u6599(\u5171" + selectedNo.split(",").length + "\u53e5,\u65f6\u957f:" + mc.conumeTime + "\u79d2)\u8d44\u6e90:" + firstsentence1;
                        }
                        // The source URLs, ids and names come from the returned CourseVolumeModel.
                        mc.content = selectedNo;
                        mc.mediaInfo = mCourseModel.mediainfo;
                        //mediainfo
                        mc.srcUrl = mCourseModel.src;
                        mc.cnUrl = mCourseModel.cn;
                        mc.resId = mCourseModel.id;
                        mc.resName = mCourseModel.name;
                        modifyScript();
                        break;
                    case 209:
                        String result = data.getStringExtra("result");
                        // The result of the command 203 editor, which used request code 209, sets
                        // the command back to 203 and rebuilds the name from the new content.
                        mc.command = 203;
                        mc.content = result;
                        mc.name = "\u8bed\u97f3\u5408\u6210\u6307\u4ee4(" + mc.content + ")";
                        modifyScript();
                        break;
                    case 206://配音
                        mc.bReplay = data.getBooleanExtra("bReplay", false);
                        mc.bScore = data.getBooleanExtra("bScore", false);
                        // The index lists come back as Serializable and are cast without a check.
                        // If the extras are absent they may be null, and command 302 in onClick
                        // skips null lists when it reopens the editor.
                        mc.playIndex = (List<Integer>) data.getSerializableExtra("playIndex");
                        mc.readIndex = (List<Integer>) data.getSerializableExtra("readIndex");
                        // Speed defaults to 100 when the editor sends no value. Request 212 uses a
                        // percent default of 100 in the same way.
                        mc.speed = data.getIntExtra("speed", 100);
                        ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel3 = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
                        mc.resId = mCourseModel3.id;
                        mc.resName = mCourseModel3.name;
                        modifyScript();
                        break;
                    case 205://课程图片
                        mc.srcUrl = data.getStringExtra("picUrl");
                        modifyScript();
                        break;
                    case 208://课程音频
                        mc.srcUrl = data.getStringExtra("srcUrl");
                        mc.picUrl = data.getStringExtra("picUrl");
                        modifyScript();
                        break;
                    case 210://选择题
                    case 211://问答题
                        mc.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
                        mc.bScore = data.getBooleanExtra("isScore", false);
                        modifyScript();
                        break;
                    case 212://购买
                        mc.resName = data.getStringExtra("resourcesName");
                        mc.content = data.getStringExtra("data");
                        mc.precent = data.getIntExtra("percent", 100);
                        modifyScript();
                        break;
                    case 213://App
                        mc.content = data.getStringExtra("code");
                        mc.resName = data.getStringExtra("appName");
                        modifyScript();
                        break;
                    case 214://表情
                        ExpressionModel serializableExtra = (ExpressionModel) data.getSerializableExtra("data");
                        mc.expressionModel = serializableExtra;
                        mc.content = serializableExtra.text;
                        mc.name = serializableExtra.name;
                        mc.tryAgain = serializableExtra.value;
                        modifyScript();
                        break;
                    case 215://Web
                        mc.content = data.getStringExtra("data");
                        modifyScript();
                        break;
                    case 216://AI
                        // The AI editor returns a list of strings that becomes the row's
                        // background list, and the command is set to 218. Command 218 in onClick
                        // sends this same list back to the editor.
                        List<String> result_list = (List) data.getSerializableExtra("result");
                        mc.command = 218;
                        mc.background = result_list;
                        mc.name = "AI\u5f55\u97f3\u6307\u4ee4";
                        modifyScript();
                        break;
                    case 217://填空题
                        mc.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
                        mc.bScore = data.getBooleanExtra("isScore", false);
                        modifyScript();
                        break;
                    case 218:
                        mc.content = data.getStringExtra("data");
                        mc.resName = data.getStringExtra("documentName");
                        modifyScript();
                        break;
                    case 6://单词
                        // The JSON string is parsed back into a list of PrepareLessonWord through
                        // a TypeToken.
                        mc.wordList = new Gson().fromJson(data.getStringExtra("data"), new TypeToken<List<PrepareLessonWord>>() {
                        }.getType());
                        modifyScript();
                        break;
                }
            } else {
                //条件录音结果
                Bundle bundle = data.getBundleExtra("EXTRA");
                // A condition recording reports the row index under "MissonCmdModel". The
                // condition index is read from that row's condition adapter, and the path is
                // written into the option at that index of the row in clickPosition.
                String recordLocalPath = bundle.getString("recordLocalPath");
                int mdposition = bundle.getInt("MissonCmdModel");
                int conditionPosition = mMainModel.cmdList.get(mdposition).handlerLiveAdapter.getClickPosition();
                mc.option.get(conditionPosition).action = recordLocalPath;
                mc.handlerLiveAdapter.notifyDataSetChanged();
                modifyScript();
            }
            // For every successful result, this adapter and the outer one redraw so that the row's
            // new title and icon appear.
            notifyDataSetChanged();

            mainAdapter.notifyDataSetChanged();
        }
        clickPosition = -1;
    }


    /**
     * Rebuilds the serialized script after any change to a row. For each command, a non-zero value
     * from getConsumeTime replaces conumeTime, while zero keeps the stored value. Each command is
     * then translated, the host is told to update its times, and the JSON is stored in
     * classScriptContent before updateAll runs.
     */
    private void modifyScript() {
        int tempConsuneTime;
        List<PrepareLessonsLiveMainActivity.NewScriptModel> newScriptList = new ArrayList<PrepareLessonsLiveMainActivity.NewScriptModel>();
        for (PrepareLessonResultMissonCmd mc : mMainModel.cmdList) {
            // For example, if getConsumeTime returns 0 for a row whose pop-up set conumeTime to
            // 30, the row keeps 30. Any non-zero value overwrites it.
            tempConsuneTime = PrepareLessonsLiveMainActivity.getConsumeTime(mc);
            if (tempConsuneTime != 0)
                mc.conumeTime = tempConsuneTime;
            newScriptList.add(PrepareLessonsLiveMainActivity.translate(mc));
        }
        ((PrepareLessonsLiveMainActivity) context).sendHandlerMessage(PrepareLessonsLiveMainActivity.MSG_UPDATETIME);

        // The JSON is built with the excluding Gson below, so the fields it lists do not appear in
        // classScriptContent.
        mMainModel.classScriptContent = getExcHandlerAdapterGson()
                .toJson(newScriptList);
        ((PrepareLessonsLiveMainActivity) context).updateAll();
    }

    /**
     * A new Gson is built on every call. Its exclusion strategy drops any field whose name
     * contains one of the listed substrings, wherever that field is in the object graph.
     */
    public Gson getExcHandlerAdapterGson() {
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // The check matches substrings, not exact names. "service_id" also drops a
                        // field named "service_idx", and each handler-adapter entry keeps the
                        // adapter objects held by a command out of the JSON. The single |
                        // evaluates every test without short-circuiting, which does not change the
                        // result.
                        return
                                f.getName().contains("app_db_id") |
                                        f.getName().contains("app_db_preparelessonid") |
                                        f.getName().contains("app_db_isupload") |
                                        f.getName().contains("service_classRoomId") |
                                        f.getName().contains("service_classScriptContent") |
                                        f.getName().contains("service_classScriptTypeId") |
                                        f.getName().contains("service_createTime") |
                                        f.getName().contains("service_id") |
                                        f.getName().contains("service_sort") |
                                        f.getName().contains("tagPic") |
                                        f.getName().contains("handlerAdapter") |
                                        f.getName().contains("handlerLiveAdapter");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // No whole class is excluded. Only the named fields are dropped.
                        return false;
                    }
                })
                .create();
    }


    /**
     * Caches the row's child views. It is stored as the row view's tag so that recycled rows skip
     * the findViewById calls.
     */
    public class ItemViewHolder {
        public View container;
        public TextView tv_tag;
        public ImageView iv_play;
        public TextView tv_title;
        public TextView tv_recordduration;
        public ImageView iv_cover;
        public ImageView iv_mod;
        public ImageView iv_pic;
        public ImageView iv_hadupload;
        public ImageView iv_addcondition;
        public ImageView iv_lock;
        public ListView lv;
        public View split;

        public ItemViewHolder(View view) {
            container = view.findViewById(R.id.container);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_recordduration = (TextView) view.findViewById(R.id.tv_recordduration);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            iv_mod = (ImageView) view.findViewById(R.id.iv_mod);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            iv_hadupload = (ImageView) view.findViewById(R.id.iv_hadupload);
            iv_addcondition = (ImageView) view.findViewById(R.id.iv_addcondition);
            iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
            lv = (ListView) view.findViewById(R.id.lv);
            split = view.findViewById(R.id.split);
        }
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Rows are not looked up by item or id. Each button carries its row index as its view tag.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Splits value into fen = value / 60 and sec = value % 60. If fen is 0, only sec is shown. If
     * sec is 0, only fen is shown. Otherwise both are shown, each followed by its suffix. For
     * example, 90 gives fen 1 and sec 30, 120 gives fen only, and 0 gives a sec of 0.
     */
    public static String getTimeString(int value) {
        String result = "";
        int fen = value / 60;
        int sec = value % 60;
        if (fen == 0 || sec == 0) {
            if (fen == 0) {
                result = sec + "\u79d2";
            } else if (sec == 0) {
                result = fen + "\u5206";
            } else {
                result = value + "\u79d2";
            }
        } else {
            result = fen + "\u5206" + sec + "\u79d2";
        }
        return result;
    }

    /**
     * Builds the title a row shows for its command. Commands not listed fall back to mc.name.
     * Several cases keep a non-empty name and build a default from the command and resName only
     * when the name is empty. Commands 401 and 403 read mc.pratice.bAnswer, so pratice must be set
     * for them.
     */
    public static String getScriptTitle(PrepareLessonResultMissonCmd mc) {
        String title = mc.name;
        switch (mc.command) {
            case 202:
                title = (mc.name == null || mc.name.isEmpty()) ?
                        "\u97f3\u9891\u8d44\u6599 " + (mc.resName != null ? "\n\u8d44\u6e90:" + mc.resName : "") : mc.name;
                break;
            case 212:
                title = (mc.name == null || mc.name.isEmpty()) ?
                        "\u89c6\u9891\u8d44\u6599 " + (mc.resName != null ? "\n\u8d44\u6e90:" + mc.resName : "") : mc.name;
                break;
            case 241:
                String documentName = mc.resName;
                title = "\u5e7b\u706f\u7247" + (TextUtils.isEmpty(documentName) ? "" : "\n" + documentName);
                break;
            case 301:
                title = (mc.name == null || mc.name.isEmpty()) ?
                        "\u9010\u53e5\u8ddf\u8bfb " + (mc.resName != null ? "\n\u8d44\u6e90:" + mc.resName : "") : mc.name;
                break;
            case 201:
                title = (mc.name == null || mc.name.isEmpty()) ? "\u5f55\u97f3" : mc.name;
                break;
            case 203:
                title = "\u8bed\u97f3\u5408\u6210" + "(" + mc.content + ")";
                break;
            case 402:
                title = (mc.name == null || mc.name.isEmpty()) ? "\u586b\u7a7a\u9898" : mc.name;
                break;
            case 403:
                // An answer flag of "No" picks the open-answer title. Any other value picks the
                // regular question title.
                title = mc.pratice.bAnswer.equals("No") ? "\u5f00\u653e\u7b54\u6848" : "\u95ee\u7b54\u9898";
                break;
            case 401:
                title = mc.pratice.bAnswer.equals("No") ? "\u95ee\u5377\u8c03\u67e5" : "\u9009\u62e9\u9898";
                break;
            case 207:
                title = (mc.name == null || mc.name.isEmpty()) ? "\u8bed\u97f3\u56de\u590d" : mc.name;
                break;
            case 206:
                title = "\u5b66\u751f\u5f55\u97f3" + "\n\u65f6\u957f:" + getTimeString(mc.conumeTime) + " (" + (mc.bReplay ? "\u56de\u653e" : "\u4e0d\u56de\u653e") + ")";
                break;
            case 216:
                title = "\u5b66\u751f\u5f55\u50cf" + "\n\u65f6\u957f:" + getTimeString(mc.conumeTime) + " (" + (mc.bReplay ? "\u56de\u653e" : "\u4e0d\u56de\u653e") + ")";
                break;
            case 226:
                title = "\u5b66\u751f\u62cd\u7167" + "\n" + (mc.bReplay ? "\u56de\u653e" : "\u4e0d\u56de\u653e");
                break;
            case 302:
                title = "\u914d\u97f3";
                break;
            case 211://视频讲解
                title = (mc.name == null || mc.name.isEmpty()) ? "\u8001\u5e08\u5f55\u50cf" : mc.name;
                break;
            case 221://图片展示
                title = "\u5c55\u793a\u56fe\u7247";
                break;
            case 801://自动暂停
                title = "\u81ea\u52a8\u6682\u505c";
                break;
            case 901://打赏
                title = "\u6253\u8d4f";
                break;
            case 902://购买
                String percent = "";

                // Only multiples of 10 from 0 to 100 have a label. Any other precent value leaves
                // percent empty, and the title then shows only the command label.
                switch (mc.precent) {
                    case 0:
                        percent = "\u514d\u8d39";
                        break;
                    case 10:
                        percent = "1\u6298";
                        break;
                    case 20:
                        percent = "2\u6298";
                        break;
                    case 30:
                        percent = "3\u6298";
                        break;
                    case 40:
                        percent = "4\u6298";
                        break;
                    case 50:
                        percent = "5\u6298";
                        break;
                    case 60:
                        percent = "6\u6298";
                        break;
                    case 70:
                        percent = "7\u6298";
                        break;
                    case 80:
                        percent = "8\u6298";
                        break;
                    case 90:
                        percent = "9\u6298";
                        break;
                    case 100:
                        percent = "\u5168\u4ef7";
                        break;
                }
                // The resource name is appended only when it is non-empty.
                title = (mc.resName == null || mc.resName.isEmpty()) ? "\u8d2d\u4e70" + "  \n" + percent : "\u8d2d\u4e70" + "  \n" + percent + "\u8d2d\u4e70" + mc.resName;
                break;
            case 803://打开APP
                title = "\u6253\u5f00APP" + " \n" + mc.resName;
                break;
            case 232://表情
                title = "\u8868\u60c5" + " \n" + (mc.name == null || mc.name.isEmpty() ?
                        ((mc.content == null || mc.content.isEmpty()) ? "" : mc.content) : mc.name);
                break;
            case 804://Web
                title = "\u6253\u5f00Web";
                break;
            case 231://动作
                // For command 231, only content "101" and "102" get their own titles. Any other
                // content keeps mc.name.
                if (mc.content.equals("101"))
                    title = "\u52a8\u4f5c:\u70b9\u5934";
                else if (mc.content.equals("102"))
                    title = "\u52a8\u4f5c:\u6447\u5934";
                break;
            case 218://AI录像
                title = "AI\u5f55\u50cf\u6307\u4ee4";
                break;
        }
        return title;
    }


    /**
     * Binds row i, reusing a recycled view and its holder when one is given. It picks the icon and
     * extra controls from the command, stores the row number in model.id, and tags the three
     * buttons with i so that onClick can find the row. Command 221, 211, 301 and 207 rows get
     * their own click listeners and nested views.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_prepare_lesson,
                            viewGroup,
                            false);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        // Applies isAllEnable to every direct child of the row except the container, so a disabled
        // list greys out and blocks the controls outside the container.
        for (int conditionIdx = 0; conditionIdx < ((ViewGroup) view).getChildCount(); conditionIdx++) {
            View v = ((ViewGroup) view).getChildAt(conditionIdx);
            if (v.getId() == R.id.container) {
                continue;
            }
            v.setEnabled(isAllEnable);
            v.setClickable(isAllEnable);
        }

        final PrepareLessonResultMissonCmd model = mItems.get(i);
        // These three views are reset on every bind, because a recycled row may have shown them
        // for a different command. The command branches below show them again where needed.
        holder.iv_pic.setVisibility(View.GONE);
        holder.iv_mod.setVisibility(View.VISIBLE);
        holder.iv_lock.setVisibility(View.GONE);
        // The title is computed before the branches below run, so the name that command 231 fills
        // in here shows up only on the next bind.
        String title = getScriptTitle(model);
        // The icon is written into model.tagPic, which the Gson exclusion skips. A command without
        // a branch here keeps whatever tagPic it already had.
        if (model.command == 803) {//app
            model.tagPic = R.drawable.alive_app;
        } else if (model.command == 241) {//文稿
            model.tagPic = R.drawable.ic_prepare_lesson_cmd_document;
        } else if (model.command == 402) {//填空
            model.tagPic = R.drawable.zhiling_tiankogti_icon;
        } else if (model.command == 232) {//表情
            model.tagPic = R.drawable.course_emotion;
        } else if (model.command == 218) {//AI录像指令
            model.tagPic = R.drawable.zhiling_ai_luxiang_icon;
        } else if (model.command == 902) {//购买
            model.tagPic = R.drawable.alive_pay;
        } else if (model.command == 901) {//打赏
            // Commands 901, 231 and 801 hide the edit button, because onClick has no editor for
            // them.
            holder.iv_mod.setVisibility(View.GONE);
            model.tagPic = R.drawable.alive_reward;
        } else if (model.command == 802) {//等待
            holder.iv_mod.setVisibility(View.VISIBLE);
            model.tagPic = R.drawable.alive_wait;
        } else if (model.command == 403) {//开放简答题
            model.tagPic = R.drawable.alive_blank;
        } else if (model.command == 401) {//选择题
            model.tagPic = R.drawable.alive_select;
        } else if (model.command == 202) {//音频资料
            model.tagPic = R.drawable.classroom_audio;
        } else if (model.command == 212) {//视频资料
            model.tagPic = R.drawable.classroom_video;
        } else if (model.command == 201) {//录音讲解
            model.tagPic = R.drawable.audio_explanation;
        } else if (model.command == 301) {//逐句跟读
            model.tagPic = R.drawable.repeat_read;
        } else if (model.command == 105) {//练字指令
            model.tagPic = R.drawable.recording_instruction;
        } else if (model.command == 207) {//语音回复
            model.tagPic = R.drawable.reversion;
        } else if (model.command == 302) {//配音
            model.tagPic = R.drawable.dubbing_record;
        } else if (model.command == 226) {//拍照说明
            model.tagPic = R.drawable.photograph_instruction;
        } else if (model.command == 231) {//动作
            model.tagPic = R.drawable.action_instruction;
            // Only an empty name is replaced, and only for content "101" or "102". A name the
            // teacher already has is kept.
            if (TextUtils.isEmpty(model.name)) {
                if (model.content.equals("101"))
                    model.name = "\u52a8\u4f5c:\u70b9\u5934";
                else if (model.content.equals("102"))
                    model.name = "\u52a8\u4f5c:\u6447\u5934";
            }
            holder.iv_mod.setVisibility(View.GONE);
        } else if (model.command == 216) {//录像说明
            holder.iv_mod.setVisibility(View.VISIBLE);
            model.tagPic = R.drawable.video_instruction;
        } else if (model.command == 206) {//录音说明
            model.tagPic = R.drawable.recording_instruction;
            holder.iv_mod.setVisibility(View.VISIBLE);
        } else if (model.command == 801) {//自动暂停
            model.tagPic = R.drawable.lesson_stop;
            holder.iv_mod.setVisibility(View.GONE);
        } else if (model.command == 203) //合成
            model.tagPic = R.drawable.voice_synthesis;
        else if (model.command == 221) {//展示图片
            model.tagPic = R.drawable.display_picture;
            // picUrl is taken once at bind time, so the preview opens the srcUrl the row had when
            // it was last drawn.
            final String picUrl = model.srcUrl;
            holder.iv_lock.setVisibility(View.VISIBLE);
            if (model.isLock)
                holder.iv_lock.setImageResource(R.drawable.alive_lock);
            else
                holder.iv_lock.setImageResource(R.drawable.alive_unlock);

            // Toggling the lock flips model.isLock and updates the icon in place. modifyScript
            // then rewrites the script with the new flag, without a full redraw.
            holder.iv_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAllEnable) {
                        return;
                    }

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
                    if (!isAllEnable) {
                        return;
                    }

                    // An empty path opens no preview.
                    if (picUrl == null || picUrl.isEmpty()) {
                        return;
                    }
                    String imageUrl = picUrl.startsWith("http") ? picUrl : "file://" + picUrl;
                    context.startActivity(new Intent(context, PreviewPhotoActivity.class)
                            .putExtra("imageUrl", imageUrl));
                }
            });

            // Without a picture, any pending ImageLoader task for this recycled ImageView is
            // cancelled and a blank image is set, so an image from an earlier row does not show.
            if (picUrl == null || picUrl.isEmpty()) {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
                holder.iv_pic.setImageResource(R.drawable.blank);
            } else {
                String url = picUrl.startsWith("http") ? picUrl : "file://" + picUrl;
                ImageLoader.getInstance().displayImage(url, holder.iv_pic);
            }
        } else if (model.command == 211) {//视频讲解
            model.tagPic = R.drawable.video_explanation;
            // The thumbnail comes from picUrl, while a tap plays srcUrl.
            String picUrl = model.picUrl;
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAllEnable) {
                        return;
                    }

                    String srcUrl = model.srcUrl.startsWith("http") ? model.srcUrl : "file://" + model.srcUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(srcUrl), "video/*");
                    context.startActivity(intent);
                }
            });
            // When the thumbnail is empty, nothing is loaded.
            if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
                String url = picUrl.startsWith("http") ? picUrl : "file://" + picUrl;
                ImageLoader.getInstance().displayImage(url, holder.iv_pic);
            }
        } else if (model.command == 804) {//Web
            model.tagPic = R.drawable.open_web;
        }
        // The stored id follows the current position, so the number shown in the tag stays in
        // order after rows are inserted or removed.
        model.id = i;
        holder.tv_tag.setText("" + (model.id + 1));
        String tagText = holder.tv_tag.getText().toString();
        // Numbers with three or more digits get a smaller text size, scaled to the screen width.
        // Row 100, for example, shows "100". Numbers with fewer digits keep the text size the view
        // already has.
        if (tagText != null && tagText.length() >= 3) {
            holder.tv_tag.setTextSize(ViewUtil.getScreenWidth() * 0.025f);
        }
        holder.tv_title.setText(title);
        holder.tv_title.setTextColor(Color.BLACK);
        holder.iv_cover.setImageResource(model.tagPic);

        // The listeners and tags are set on every bind, because a recycled view may have last been
        // bound to a different row.
        holder.iv_mod.setOnClickListener(this);
        holder.iv_mod.setTag(i);
        holder.iv_play.setOnClickListener(this);
        holder.iv_play.setTag(i);
        holder.iv_addcondition.setOnClickListener(this);
        holder.iv_addcondition.setTag(i);
        // Only command 301 and 207 rows show the add-condition button and a nested condition list.
        // A new condition adapter is created on each bind and stored on the model, where onClick
        // and onActivityResult reach it through model.handlerLiveAdapter.
        if (model.command == 301 || model.command == 207) {
            holder.iv_addcondition.setVisibility(View.VISIBLE);
            holder.lv.setVisibility(View.VISIBLE);
            model.handlerLiveAdapter = new PrepareLessonLiveAddConditionAdapter(context, model, this);
            holder.lv.setAdapter(model.handlerLiveAdapter);
            // 行内的条件列表高不定时只量出第一个条件：量出全部条件，把列表高定为它们的高
            holder.lv.measure(View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ViewUtil.getScreenHeight() * 10, View.MeasureSpec.AT_MOST));
            // The nested list is measured at the exact screen width with at most ten screen
            // heights of room, and its measured height becomes its fixed layout height. This lets
            // the outer row leave space for every condition.
            holder.lv.getLayoutParams().height = holder.lv.getMeasuredHeight();
            holder.split.setVisibility(View.VISIBLE);
        } else {
            holder.iv_addcondition.setVisibility(View.GONE);
            holder.lv.setVisibility(View.GONE);
            holder.split.setVisibility(View.GONE);
        }

        // The play button and duration text are used only for a command 201 row that has a
        // recording path. The duration line appears when recordTimeStr is not empty.
        if (model.command == 201 && !TextUtils.isEmpty(model.srcUrl)) {
            holder.iv_play.setVisibility(View.VISIBLE);
            if (model.recordTimeStr != null && !TextUtils.isEmpty(model.recordTimeStr)) {
                holder.tv_recordduration.setVisibility(View.VISIBLE);
                holder.tv_recordduration.setText("\u5f55\u97f3\u65f6\u957f:" + model.recordTimeStr + "\u79d2");
            }
        } else {
            // All other rows hide the play button and the duration text.
            holder.tv_recordduration.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.GONE);
        }
        return view;
    }
}
