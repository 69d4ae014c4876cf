/*
 * Lists the trigger options of one command as editable rows, each with a numeric condition field
 * and either a record button or a play icon, depending on whether the option already has an audio
 * path. Clicks store the row in the static clickPosition and then launch recording for a result,
 * confirm a deletion or play audio through the parent adapter's player. The hosting Activity must
 * forward onActivityResult here so the returned recording path lands on the pending row. The
 * context must be a PrepareLessonsLiveMainActivity for the handler and the delete path.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity;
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

public class PrepareLessonLiveAddConditionAdapter extends BaseAdapter implements View.OnClickListener, Serializable{
    private Context context;
    private  PrepareLessonResultMissonCmd mc;
    private  PrepareLessonLiveMainSubAdapter uplevelAdapter;
    /**
     * Static, so every instance of this adapter shares one pending row; -1 means none is pending,
     * and a click in any list overwrites it.
     */
    private static int clickPosition = -1;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the adapter, which must have one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ((PrepareLessonsLiveMainActivity)context).endloading();
            switch (msg.what) {
                // Code 14 reports a successful delete and refreshes the rows; code 15 reports a
                // network failure without refreshing.
                case 14:
                    GlobalToast.showSuccessToast(context,"删除成功",Toast.LENGTH_LONG);
                    notifyDataSetChanged();
                    break;
                case 15:
                    GlobalToast.showFailureToast(context,"网络访问失败，请稍后重试",Toast.LENGTH_LONG);
                    break;
            }
        };

    };

    public PrepareLessonLiveAddConditionAdapter(Context context, PrepareLessonResultMissonCmd mc, PrepareLessonLiveMainSubAdapter uplevelAdapter) {
        this.context = context;
        this.mc = mc;
        this.uplevelAdapter = uplevelAdapter;
    }
    public PrepareLessonLiveMainSubAdapter getUpLevelAdapter(){
        return uplevelAdapter;
    }
    public Context getContext(){
        return context;
    }
    @Override
    public int getCount() {
        List<PrepareLessonCmdOption> option = mc.option;
        return option == null?0:option.size();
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
        // A new row is inflated on every call instead of reusing view, so each EditText carries
        // just the one TextWatcher attached below.
        view = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_follow_addcondition,viewGroup,false);
        final PrepareLessonCmdOption model = mc.option.get(position);
        final EditText edt = view.findViewById(R.id.edt);
        ImageView iv_play = view.findViewById(R.id.iv_play);
        final Button btn = view.findViewById(R.id.btn);
        ImageView iv_del = view.findViewById(R.id.iv_del);
        edt.setText(model.condition);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records this row as pending even when the text is empty.
                clickPosition = position;
                String txt = s.toString();
                if (TextUtils.isEmpty(txt)) {
                    return;
                }
                boolean isInvalid = false;
                int condition = 0;
                // Non-integers and values past int range, such as "abc" or "99999999999", fail
                // parsing and count as invalid.
                try{
                    condition = Integer.parseInt(txt);
                }catch(Exception e){
                    isInvalid = true;
                }
                // By range, only values above 100 are rejected, so "-5" passes and is stored as
                // "-5". Clearing the field re-enters this watcher with empty text, which returns
                // early.
                if(condition > 100|| isInvalid){
                    GlobalToast.showFailureToast(context,"请输入100以内的有效值",Toast.LENGTH_SHORT);
                    edt.setText("");
                }else{
                    // Stores the parsed number, so typing "007" saves "7".
                    model.condition = condition+"";
                    // 延迟2秒后更新
                    if(delayRun == null){
                        delayRun = new MyRunnable(edt);
                    }else{
                        // Removing the earlier post before the new postDelayed below means a burst
                        // of keystrokes leaves just one callback pending, 2000 ms after the last
                        // edit.
                        handler.removeCallbacks(delayRun);
                    }
                    delayRun = new MyRunnable(edt);
                    handler.postDelayed(delayRun, 2000);
                }

            }
        });
        // A non-empty action means a recording exists, so the play icon replaces the record
        // button.
        if(!TextUtils.isEmpty(model.action)){
            btn.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
        }else{
            btn.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
        }
        // Each clickable view carries its row position as a tag, which onClick reads back as an
        // int.
        iv_del.setTag(position);
        iv_play.setTag(position);
        iv_del.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        btn.setTag(position);
        btn.setOnClickListener(this);
        return view;
    }
    /**
     * Any result but Activity.RESULT_OK clears the pending row.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(resultCode != Activity.RESULT_OK){
            // 设置为默认的
            clickPosition = -1;
            return;
        }
        // Scans for the option whose requestCode matches, but writes the path into the row at
        // clickPosition; the same record click in onClick sets both.
        for(PrepareLessonCmdOption op : mc.option){
            if (requestCode==op.requestCode) {
                if (clickPosition!=-1) {
                    // The recording screen must return a Bundle under "EXTRA" holding
                    // "recordLocalPath"; that path becomes the row's action and switches it to the
                    // play icon.
                    Bundle bundle = intent.getBundleExtra("EXTRA");
                    PrepareLessonCmdOption model = mc.option.get(clickPosition);
                    model.action = bundle.getString("recordLocalPath");
                    notifyDataSetChanged();
                    // 更新上层的布局
                    uplevelAdapter.notifyDataSetChanged();
                    uplevelAdapter.updateModelInfo();
                    // Resetting both markers stops a later result with the same code from matching
                    // this option again.
                    clickPosition = -1;
                    op.requestCode = -1;
                }
            }
        }

    }
    private MyRunnable delayRun;
    private class MyRunnable implements Runnable{
        private EditText editText;
        public MyRunnable(EditText editText){
            this.editText = editText;
        }
        @Override
        public void run() {
        }
    }

    @Override
    public void onClick(View view) {
       // getView stored the tags as boxed Integer positions, so the cast unboxes back to the row
       // index.
       final int pos = (int)view.getTag();
        clickPosition = pos;
       switch(view.getId()){
           case R.id.btn:
               // Picks a code from 45530 to 45539, which onActivityResult later matches to find
               // the option.
               mc.option.get(pos).requestCode = 45530+new Random().nextInt(10);
               Bundle bundle = new Bundle();
               bundle.putInt("MissonCmdModel", mc.id);
               Intent intent = new Intent(context,VolumeRecordActivity.class).putExtra("noFinishTip",true).putExtras(bundle);
               // 进行录音操作
               ((Activity)context).startActivityForResult(intent,mc.option.get(pos).requestCode);
               break;
           case R.id.iv_del:
               TipDialog td = TipDialogFactory.createExtraDialog(context);
               td.setActionName("取消","确定");
               td.setOnActionClickListener(new TipDialog.onActionClickListener() {
                   @Override
                   public void onDismissAction() {

                   }

                   @Override
                   public void onClickAction(int label) {
                       // Label 1 confirms the delete. The row removed is the one at clickPosition
                       // when the dialog is confirmed, which this click set above. The host then
                       // rebuilds through updateAll.
                       if (label== 1){
                           PrepareLessonCmdOption option = mc.option.get(clickPosition);
                           option.action.startsWith("http");
                           // 删除对应的model
                           mc.option.remove(clickPosition);
                           notifyDataSetChanged();
                           ((PrepareLessonsLiveMainActivity)context).updateAll();
                       }
                   }
               });
               td.show("是否确定删除");
               break;
           case R.id.iv_play:
               GlobalToast.showSuccessToast(context,"开始试听",Toast.LENGTH_SHORT);
               String uri = mc.option.get(pos).action;
               // An http action needs the network, so without one a failure toast replaces
               // playback; local paths play directly through the parent adapter's player.
               if(uri.startsWith("http")&& !AppUtil.isNetWorkAvaible()){
                   GlobalToast.showFailureToast(context,"录音已上传，但访问服务器失败，请联网后重试",Toast.LENGTH_LONG);
               }else{
                   uplevelAdapter.mediaPlayHelper.play(uri);
               }
               break;
       }
    }
    public int getClickPosition(){
        return clickPosition;
    }
}
