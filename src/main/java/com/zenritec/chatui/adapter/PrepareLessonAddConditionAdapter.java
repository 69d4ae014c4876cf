/*
 * Lists the trigger options of one mission command as rows. Each row has a numeric condition field
 * of at most 100, and shows either a record button or a play icon depending on whether the option
 * already has an audio path. Accepted edits write the number back into the option and notify the
 * parent adapter. The record button starts a recording activity with a request code stored on the
 * option. onActivityResult matches that code and saves the returned path. The static clickPosition
 * links a click to its later result. Deleting asks for confirmation, and playing passes the path
 * to the parent's media player.
 */
package com.zenritec.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.me.bookstack.record.VolumeRecordActivity;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.velnoro.util.AppUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class PrepareLessonAddConditionAdapter extends BaseAdapter implements View.OnClickListener, Serializable {
    private Context context;
    private PrepareLessonResultMissonCmd mc;

    /**
     * Static, so one value is shared by every instance of this adapter; -1 means no row is
     * pending. It ties a record click to the result that arrives later in onActivityResult.
     */
    private static int clickPosition = -1;
    private PrepareLessonMainSubAdapter uplevelAdapter;

    public PrepareLessonMainSubAdapter getUpLevelAdapter() {
        return uplevelAdapter;
    }

    public Context getContext() {
        return context;
    }

    public PrepareLessonAddConditionAdapter(Context context, PrepareLessonResultMissonCmd mc, PrepareLessonMainSubAdapter uplevelAdapter) {
        this.context = context;
        this.mc = mc;
        this.uplevelAdapter = uplevelAdapter;
    }

    @Override
    public int getCount() {
        List<PrepareLessonCmdOption> option = mc.option;
        return option == null ? 0 : option.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each row gets a
        // fresh EditText carrying exactly one TextWatcher.
        view = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_follow_addcondition_mofify, viewGroup, false);
        final PrepareLessonCmdOption model = mc.option.get(position);
        final EditText edt = view.findViewById(R.id.edt);
        ImageView iv_play = view.findViewById(R.id.iv_play);
        View btn = view.findViewById(R.id.btn);
        ImageView iv_del = view.findViewById(R.id.iv_del);
        // The text is set before the watcher is added, so filling the row does not run the
        // validation below.
        edt.setText(model.condition);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clickPosition = position;
                String txt = s.toString();
                // An empty field is ignored and leaves model.condition as it was.
                if (TextUtils.isEmpty(txt)) return;
                int condition = 0;
                boolean is_error = false;
                // Text that is not an int, such as "abc" or a number beyond int range, sets
                // is_error; negative numbers such as "-5" parse and pass the check below.
                try {
                    condition = Integer.parseInt(txt);
                } catch (Exception e) {
                    is_error = true;
                }
                if (condition > 100 || is_error) {
                    GlobalToast.showFailureToast(context, "请输入100以内的有效值", Toast.LENGTH_SHORT);
                    // Clearing the field fires this watcher again with empty text, which then
                    // returns at the empty check.
                    edt.setText("");
                    return;
                }
                // The parsed number is stored rather than the raw text, so "007" is saved as "7"
                // while the EditText still shows what was typed.
                model.condition = condition + "";
                if (delayRun == null) delayRun = new MyRunnable(edt);
                else {
                    handler.removeCallbacks(delayRun);
                }
                delayRun = new MyRunnable(edt);
                handler.postDelayed(delayRun, 2 * 1000);
                // The parent adapter is told after every accepted edit, not only when the field
                // loses focus.
                uplevelAdapter.updateModelInfo();
            }
        });
        // A non-empty action is the option's audio path: rows with one show the play icon, rows
        // without show the record button.
        if (!TextUtils.isEmpty(model.action)) {
            btn.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
        }
        //这里存放的position，方便通过getTag得到view的Tag，哪个item被点到，在onclick事件回调，getTag获取到
        iv_del.setTag(position);
        iv_play.setTag(position);
        iv_del.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        btn.setTag(position);
        btn.setOnClickListener(this);
        return view;
    }

    private MyRunnable delayRun;

    /**
     * 录音成功后调用
     *
     * @param requestCode 请求码
     * @param answerCode  返回码 ,操作成功或失败
     * @param intent      携带的参数
     */
    public void onActivityResult(int requestCode, int answerCode, Intent intent) {
        if (answerCode != Activity.RESULT_OK) {//如果返回码不为-1，即失败或关闭activity时，点击位置重置为-1
            clickPosition = -1;
            return;
        }
        // Only an option whose requestCode matches gets through, but the path is written into the
        // option at clickPosition, the row last clicked. Resetting clickPosition to -1 inside the
        // loop blocks any further match, and setting requestCode to -1 keeps a later result from
        // matching this option again.
        for (PrepareLessonCmdOption model : mc.option) {
            if (requestCode == model.requestCode && clickPosition != -1) {//先判断是否是同一个点击的事件
                // The recording activity returns its file path under recordLocalPath inside the
                // EXTRA bundle.
                Bundle bundle = intent.getBundleExtra("EXTRA");
                PrepareLessonCmdOption model2 = mc.option.get(clickPosition);
                model2.action = bundle.getString("recordLocalPath");
                notifyDataSetChanged();
                uplevelAdapter.notifyDataSetChanged();
                uplevelAdapter.updateModelInfo();
                clickPosition = -1;
                model.requestCode = -1;
            }
        }
    }

    private class MyRunnable implements Runnable {
        private EditText editText;

        public MyRunnable(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Bound to the looper of the thread that builds the adapter. Messages 14 and 15 first end the
     * loading state, which requires the context to be a PrepareLessonsMainActivity, and then show
     * a success or failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((PrepareLessonsMainActivity) context).endloading();
            switch (msg.what) {
                case 14:
                    GlobalToast.showSuccessToast(context, "删除成功", Toast.LENGTH_LONG);
                    notifyDataSetChanged();
                    break;
                case 15:
                    GlobalToast.showFailureToast(context, "网络访问失败，请稍后重试", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each clickable view carries its row position as its tag, set in getView.
        int position = (int) v.getTag();
        clickPosition = position;
        switch (v.getId()) {
            case R.id.btn://录音
                final PrepareLessonCmdOption model = mc.option.get(clickPosition);
                // Picks a code from 45530 to 45539 and keeps it on the option, so onActivityResult
                // can tell which option started the recording.
                model.requestCode = 45530 + new Random().nextInt(10);
                Bundle bundle = new Bundle();
                bundle.putInt("MissonCmdModel", mc.id);
                Intent intent = new Intent(context, VolumeRecordActivity.class).putExtra("noFinishTip", true).putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, mc.option.get(clickPosition).requestCode);
                break;
            case R.id.iv_del://删除
                TipDialog td = TipDialogFactory.createExtraDialog(context);
                td.setActionName("取消", "确定");
                td.setOnActionClickListener(new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        // Label 1 is the confirm choice. The row removed is the one at
                        // clickPosition at the moment of confirming.
                        if (label == 1) {
                            PrepareLessonCmdOption option = mc.option.get(clickPosition);
                            if (option.action.startsWith("http")) {
                            }
                            mc.option.remove(clickPosition);
                            notifyDataSetChanged();
                        }
                    }
                });
                td.show("是否确定删除");
                break;
            case R.id.iv_play://播放
                GlobalToast.showSuccessToast(context, "开始试听", Toast.LENGTH_SHORT);
                String uri = mc.option.get(clickPosition).action;
                // Local paths play offline, but an http path plays only with a network connection.
                if (uri.startsWith("http") && !AppUtil.isNetWorkAvaible()) {
                    GlobalToast.showFailureToast(context, "录音已上传，但访问服务器失败，请联网后重试", Toast.LENGTH_LONG);
                    return;
                }
                uplevelAdapter.mediaPlayHelper.play(uri);
                break;
        }
    }

    /**
     * Returns the shared static position, or -1 when no row is pending.
     */
    public int getClickPosition() {
        return clickPosition;
    }
}
