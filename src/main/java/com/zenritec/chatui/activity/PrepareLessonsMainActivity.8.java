package com.zenritec.chatui.activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import base.kotlin.util.TipDialogUtilKt;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonChooseAdapter;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.view.InputTxtDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    /**
     * Static flag. When false, the pause-after-completion entries are left out of the item menu.
     */
    public static boolean isTeacherPermission;

    public static PrepareLessonResultModel mLessonModel;

    /**
     * One selectable option in the choose grid. value holds seconds, e.g. "2min" is 120.
     */
    public static class ChooseModel implements Serializable {
        public ChooseModel() {

        }

        public ChooseModel(boolean isChoose, String name, int value) {
            this.isChoose = isChoose;
            this.name = name;
            this.value = value;
        }

        public boolean isChoose;
        public String name;
        public int value;
    }

    private void showChoose(int type) {
        if (mPopupWindow3 == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_choose, null);
            gv = (GridView) view.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = view.findViewById(R.id.btn_choose_sure);
            chkbox_choose = (CheckBox) view.findViewById(R.id.chkbox_choose);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single choice: every option is cleared before the tapped one is marked.
                    for (ChooseModel model : chooseModelList) {
                        model.isChoose = false;
                    }
                    chooseModelList.get(position).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });
            // 80% of the screen width. The height follows the content.
            mPopupWindow3 = new PopupWindow(view, (int) (ViewUtil.getScreenWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable lets outside touches dismiss the popup on older platform
            // versions. The dismiss listener below then restores full window alpha.
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.setFocusable(true);
            mPopupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        // The popup is reused across calls, so the checkbox, options and visibility are reset
        // before filling in the options for this type.
        chkbox_choose.setChecked(false);
        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);

        if (type == 0) {//录音
            // The first option starts selected, so the grid has a chosen value even if the user
            // confirms without tapping.
            chooseModelList.add(new ChooseModel(true, "10s", 10));
            chooseModelList.add(new ChooseModel(false, "20s", 20));
            chooseModelList.add(new ChooseModel(false, "30s", 30));
            chooseModelList.add(new ChooseModel(false, "1min", 1 * 60));
            chooseModelList.add(new ChooseModel(false, "2min", 2 * 60));
            chooseModelList.add(new ChooseModel(false, "5min", 5 * 60));
        } else if (type == 1) {//录像
            chooseModelList.add(new ChooseModel(true, "10s", 10));
            chooseModelList.add(new ChooseModel(false, "20s", 20));
            chooseModelList.add(new ChooseModel(false, "30s", 30));
            chooseModelList.add(new ChooseModel(false, "1min", 1 * 60));
            chooseModelList.add(new ChooseModel(false, "2min", 2 * 60));
            chooseModelList.add(new ChooseModel(false, "5min", 5 * 60));
        } else if (type == 2) {//等待
            // Wait steps have no replay option, so the checkbox is hidden.
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new ChooseModel(true, "0s", 0));
            chooseModelList.add(new ChooseModel(false, "2s", 2));
            chooseModelList.add(new ChooseModel(false, "4s", 4));
            chooseModelList.add(new ChooseModel(false, "6s", 6));
            chooseModelList.add(new ChooseModel(false, "8s", 8));
            chooseModelList.add(new ChooseModel(false, "10s", 10));
        } else if (type == 3) {//拍照
            // A photo step has no duration, so the grid is hidden and its list stays empty.
            gv.setVisibility(View.GONE);
        }
        // The listener is set again on every show, not once with the popup, because it captures
        // this call's type. A listener from an earlier call would build the wrong command.
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow3.dismiss();
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.conumeTime = mChooseAdapter.getValue();
                temp.bReplay = chkbox_choose.isChecked();
                if (type == 1) {
                    temp.command = 0xD8;
                    temp.name = "期待学生录像(定时录像)\n时长:" + temp.conumeTime;
                } else if (type == 0) {
                    temp.command = 0xCE;
                    temp.name = "期待学生录音(定时录音)\n时长:" + temp.conumeTime;
                } else if (type == 2) {
                    temp.command = 0x322;
                    // Only the wait label gets an "s" suffix; the record labels show the bare
                    // number of seconds.
                    temp.name = "等待\n时长:" + temp.conumeTime + "s";
                } else if (type == 3) {
                    temp.command = 0xE2;
                    temp.name = "期待学生拍照";
                }
                addNewScript(temp);
            }
        });
        mChooseAdapter.setData(chooseModelList);
        mPopupWindow3.showAtLocation(tv_totalTime, Gravity.CENTER, 0, 0);
        setShadeAlpha();
    }

    private PrepareLessonChooseAdapter mChooseAdapter;

    /**
     * Emits once, waits 300 ms, then dims the window to 0.6 alpha. observeOn is needed because
     * window attributes must be changed on the main thread.
     */
    private void setShadeAlpha() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext("");
            }
        }).delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.6f;
                        getWindow().setAttributes(lp);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground, so audio does not keep playing
        // behind other screens.
        MediaPlayerHelper.getInstance().stop();
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void showList(final boolean isMainScript, final boolean isShowCancelPayment, final boolean isShowCancelPause) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson, null);
            lv_pop_typeinfo = (ListView) view.findViewById(R.id.lv_pop_typeinfo);
            lv_pop_typeinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PrepareLessonTypeModel type = (PrepareLessonTypeModel) lv_pop_typeinfo.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                    switch (type.id) {
                        case -302327:
                            // Copied before the dialog opens, so the confirm callback pushes the
                            // item that was tapped even if clickPosition changes while the dialog
                            // is up.
                            final int index = clickPosition;
                            if (mModelList != null && mModelList.size() > 0 && mModelList.size() > index) {
                                showExtraTip("取消", "确定", "是否推送给机器人", new TipDialog.onActionClickListener() {
                                    @Override
                                    public void onDismissAction() {

                                    }

                                    @Override
                                    public void onClickAction(int which) {
                                        if (which == 1) {
                                            // pushCommands takes a list, so the single item is
                                            // wrapped in one.
                                            List<PrepareLessonMainModel> lst = new ArrayList<>(1);
                                            lst.add(mModelList.get(index));
                                            pushCommands(lst);
                                        }
                                    }
                                });
                            }
                            break;
                        case -302325:
                            setBreakPoint(clickPosition);
                            break;
                        case -302326:
                            cancelBreakPoint(clickPosition);
                            break;
                        case -201228:
                            setPaymentCursor(clickPosition);
                            break;
                        case -201229:
                            cancelPaymentCursor();
                            break;
                        case -201230:
                            TipDialogUtilKt.show(
                                    mInputTxtDialog,
                                    new Function1<String, Unit>() {
                                        @Override
                                        public Unit invoke(String s) {
                                            // Empty input keeps the dialog open and shows a toast.
                                            // Only a non-empty description is saved.
                                            if (!TextUtils.isEmpty(s)) {
                                                PrepareLessonMainModel model = mModelList.get(clickPosition);
                                                addMainCmdDescription(model, s);
                                                mInputTxtDialog.hide();
                                            } else {
                                                GlobalToast.showFailureToast(
                                                        PrepareLessonsMainActivity.this,
                                                        "请输入指令描述"
                                                );
                                            }
                                            return null;
                                        }
                                    }
                            );
                            break;
                        case -302320:
                            showExtraTip("取消", "确定", "是否确定删除", new TipDialog.onActionClickListener() {
                                @Override
                                public void onDismissAction() {

                                }

                                @Override
                                public void onClickAction(int which) {
                                    if (which == 1) {
                                        PrepareLessonMainModel model = mModelList.get(clickPosition);
                                        // Ids -1 and 0 are handled locally: the item is dropped
                                        // from the list and the local database, and the total is
                                        // rebuilt. Any other id goes through delServiceScript.
                                        if (model.id == -1 || model.id == 0) {
                                            mModelList.remove(model);
                                            mAdapter.notifyDataSetChanged();
                                            PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
                                            GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
                                            // The total is rebuilt as the sum of each script's
                                            // first command time. Scripts with a null or empty
                                            // cmdList add 0. Example: first commands of 10 and 30
                                            // give 40.
                                            mLessonModel.totalTime = 0;
                                            for (PrepareLessonMainModel t : mModelList) {
                                                if (t.cmdList != null && !t.cmdList.isEmpty()) {
                                                    mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
                                                }
                                            }
                                            sendHandlerMessage(21);
                                        } else {
                                            delServiceScript(model);
                                        }

                                    }
                                }
                            });

                            break;
                        case -302324:
                            // Marks that the command dialog was opened to insert from the item
                            // menu.
                            isInsertScript = true;
                            mainCMDListDialog.show();
                            break;
                        case -201232:
                            // Batch mode turns on selection in the list, shows the copy bar and
                            // hides the finish button.
                            mAdapter.setChooseMode(true);
                            v_copy.setVisibility(View.VISIBLE);
                            btn_finish.setVisibility(View.GONE);
                            break;
                        case -201231:
                            copyList.clear();
                            // The clipboard holds one clone of the tapped item, and each copy
                            // replaces what was there before.
                            copyList.add((PrepareLessonMainModel) mModelList.get(clickPosition).clone());
                            GlobalToast.showSuccessToast(getApplicationContext(), "复制成功");
                            break;
                        case -302322:
                            List<PrepareLessonMainModel> dstList = new ArrayList<>();
                            for (PrepareLessonMainModel cmodel : copyList) {
                                // Cloned again on every paste, so pasting the same clipboard twice
                                // adds separate objects. Each gets id 0 and its own row id from
                                // the local insert.
                                PrepareLessonMainModel copyModel = (PrepareLessonMainModel) cmodel.clone();
                                copyModel.id = 0;
                                copyModel.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(copyModel);
                                dstList.add(copyModel);
                            }
                            // Inserted at clickPosition, so the pasted items go before the tapped
                            // item and push it down. sort() then runs on the new order.
                            mModelList.addAll(clickPosition, dstList);
                            mAdapter.notifyDataSetChanged();
                            sort();
                            break;
                        // Swaps the menu contents for the full type list plus cancel. It returns
                        // early so the popup stays open; every other case falls through to
                        // dismiss.
                        case -302321:
                            List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
                            t_typeList.addAll(mTypeModellist);
                            t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
                            mTypeAdapter.setData(t_typeList);
                            return;
                    }
                    mPopupWindow.dismiss();
                }
            });
            mTypeAdapter = new PrepareLessonTypeAdapter(this, mTypeModellist);
            lv_pop_typeinfo.setAdapter(mTypeAdapter);
            // Two thirds of the screen width. The multiply runs before the integer divide, e.g.
            // 1080 * 2 / 3 = 720.
            mPopupWindow = new PopupWindow(view, ViewUtil.getScreenWidth() * 2 / 3,
                    WindowManager.LayoutParams.WRAP_CONTENT);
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
        // The menu is rebuilt on every show. A main script gets the type list. Other items get
        // per-item actions, each toggle showing either its set or its cancel entry. Paste appears
        // only when the clipboard is non-empty, and cancel is always last.
        List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
        if (isMainScript) {
            t_typeList.addAll(mTypeModellist);
        } else {
            t_typeList.add(new PrepareLessonTypeModel(-201230, "添加描述", ""));
            t_typeList.add(new PrepareLessonTypeModel(-302327, "推送", ""));
            if (isShowCancelPayment) {
                t_typeList.add(new PrepareLessonTypeModel(-201229, "取消付费节点", ""));
            } else {
                t_typeList.add(new PrepareLessonTypeModel(-201228, "设置付费节点", ""));
            }
            if (isTeacherPermission) {
                if (isShowCancelPause) {
                    t_typeList.add(new PrepareLessonTypeModel(-302326, "取消完成后暂停", ""));
                } else {
                    t_typeList.add(new PrepareLessonTypeModel(-302325, "完成后暂停", ""));
                }
            }
            t_typeList.add(new PrepareLessonTypeModel(-302324, "插入内容", ""));
            t_typeList.add(new PrepareLessonTypeModel(-201232, "批量处理", ""));
            t_typeList.add(new PrepareLessonTypeModel(-201231, "复制", ""));
            if (copyList.size() != 0) {
                t_typeList.add(new PrepareLessonTypeModel(-302322, "粘贴", ""));
            }
            t_typeList.add(new PrepareLessonTypeModel(-302320, "删除", ""));
        }
        // Id -1 matches no case in the click handler, so choosing it only dismisses the popup.
        t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
        mTypeAdapter.setData(t_typeList);
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<>();
    private ListView lv_pop_typeinfo;

    private CheckBox chkbox_choose;
    private PopupWindow mPopupWindow3;
    private View btn_choose_sure;
    private GridView gv;
    private List<ChooseModel> chooseModelList;
    private TextView tv_totalTime;
    private Button btn_finish;

    private int clickPosition;
    private PrepareLessonMainAdapter mAdapter;
    private InputTxtDialog mInputTxtDialog;
    private PopupWindow mPopupWindow;
    private PrepareLessonTypeAdapter mTypeAdapter;
    private RecyclerView mView;
    private MainCMDListDialog mainCMDListDialog;
    private View v_copy;
    private boolean isInsertScript = false;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();
    private List<PrepareLessonMainModel> copyList = new ArrayList<>();

}
