/*
 * Shows a list of lesson words as numbered rows, each with a delete and a modify control, and acts
 * on taps on those controls. getView fills each row from the shared word list and tags both
 * controls with the row's position, so the single onClick handler can tell which row and which
 * control was tapped. Delete asks for confirmation first, then removes the word's two files and
 * its list entry. Modify opens the word editor for a result, and the last tapped row stays
 * readable through getClickPosition.
 */
package com.zenritec.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonCreateWordActivity;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;

import java.io.File;
import java.util.List;

public class PrepareLessonWordAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<PrepareLessonWord> modelList;
    /**
     * Set on every tap in onClick and read later by the delete confirmation and by
     * getClickPosition, so it holds the last tapped row rather than a fixed selection.
     */
    private int clickPosition;

    public PrepareLessonWordAdapter(Context context, List<PrepareLessonWord> modelList){
        this.context=context;
        this.modelList=modelList;
    }
    @Override
    public int getCount() {
        // The caller's list is held by reference, so removals made here also change the caller's
        // list.
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Rows are inflated once and reused afterwards, with the ViewHolder stored as the view's
        // tag so the findViewById lookups are not repeated.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_preparelesson_word,parent,false);
            viewHolder.tv_id=convertView.findViewById(R.id.tv_id);
            viewHolder.tv_title=convertView.findViewById(R.id.tv_title);
            viewHolder.tv_del=convertView.findViewById(R.id.tv_del);
            viewHolder.tv_modify=convertView.findViewById(R.id.tv_modify);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        PrepareLessonWord model=modelList.get(position);
        // Shows a 1-based number, so position 0 is displayed as "1".
        viewHolder.tv_id.setText(""+(position+1));
        viewHolder.tv_title.setText(model.key+"("+model.cnKey+")");
        // Tags are reset on every bind because a reused row may have been tagged for a different
        // position.
        viewHolder.tv_modify.setTag(position);
        viewHolder.tv_modify.setOnClickListener(this);
        viewHolder.tv_del.setTag(position);
        viewHolder.tv_del.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Relies on getView having tagged both controls with an Integer position before any tap
        // can arrive.
        int position= (int) v.getTag();
        clickPosition=position;
       switch (v.getId()){
           case R.id.tv_del:{
                TipDialog td = TipDialogFactory.createExtraDialog(context);
                td.setActionName("取消", "确定");
                td.setOnActionClickListener(new TipDialog.onActionClickListener() {

                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int which) {
                        // 1 is the confirm action
                        switch (which){
                            case 1:{
                                // Both files are deleted before the entry is removed, because
                                // their paths are read from that entry; File.delete returns false
                                // rather than throwing when a file is missing.
                                new File(modelList.get(clickPosition).audioPath).delete();
                                new File(modelList.get(clickPosition).pronouncePath).delete();
                                modelList.remove(clickPosition);
                                // Rebinds every row, so numbers and position tags shift down after
                                // the removed entry.
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
                td.show("是否确定删除");
               break;
           }
           case R.id.tv_modify:{
                // Passes the selected word as a Serializable "data" extra and starts the editor
                // for result code 1, which requires the context to be an Activity.
                Intent intent=new Intent(context, PrepareLessonCreateWordActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",modelList.get(clickPosition));
                intent.putExtras(bundle);
                ((Activity)context).startActivityForResult(intent, 1);
                break;
           }
       }
    }

    /**
     * Exposes the last tapped position, for example so the host activity can find which row the
     * editor was opened for.
     */
    public int getClickPosition(){
        return clickPosition;
    }

    private class ViewHolder{
        public TextView tv_id;
        public TextView tv_title;
        public TextView tv_del;
        public TextView tv_modify;
    }
}
