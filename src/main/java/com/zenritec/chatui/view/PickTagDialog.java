/*
 * Wraps a Dialog that shows a tip line above a list of strings. It reports the picked string and
 * its index, and every dismissal, to one listener. The constructor builds the content view and the
 * list adapter. show sets the tip text and opens the dialog, hide closes it, and the dismiss
 * callback forwards to the listener set through setOnActionClickListener.
 */
package com.zenritec.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class PickTagDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Dialog mDialog;
    private OnActionClickListener mListener;
    private ListView lv_view_list;

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public PickTagDialog(Context context, final List<String> datas){
        mDialog = new Dialog(context, R.style.style_tipdialog);

        // The dialog width is 28/36 of ViewUtil.getScreenWidth(); a result of 1080 gives
        // round(840.0) = 840. The height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Math.round(ViewUtil.getScreenWidth()*28/36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView=LayoutInflater.from(context).inflate(R.layout.fs_view_list,null);

        mDialog.setContentView(contentView, params);

        // Looked up through the dialog, which works only after setContentView has attached the
        // layout.
        lv_view_list = mDialog.findViewById(R.id.lv_view_list);

        lv_view_list.setAdapter(new MyBaseAdapter<String>(datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated for the call and given a fixed height of 5/64 of
                // ViewUtil.getScreenHeight(); a result of 1920 gives 150.
                View view= LayoutInflater.from(context).inflate(R.layout.fs_item_view_list_textview,parent,false);
                AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*5/64f));
                view.setLayoutParams(lp);
                TextView tv_item=view.findViewById(R.id.tv_item);
                tv_item.setText((datas.get(position)));
                return view;
            }
        });

        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click only reports the choice; the dialog stays open unless the listener hides
                // it. With no listener set, clicks do nothing.
                if (mListener !=null){
                    mListener.onClickAction(datas.get(position),position);
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(true);
        // Runs on every close, whether through hide, a cancel or an outside touch, so
        // onDismissAction is called in each case.
        mDialog.setOnDismissListener(this);
    }

    public void show(String tip) {
        if (mDialog != null) {
            // The tip is set again on every show, so one dialog can be reused with different tips.
            TextView tv_tip=mDialog.findViewById(R.id.tv_tip);
            tv_tip.setText(tip);
            mDialog.show();
        }
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) { }

    /**
     * Only one listener is kept: a later call replaces it, and null stops all callbacks.
     */
    public void setOnActionClickListener(OnActionClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismissAction();
        }
    }

    public interface OnActionClickListener {

        /**
         * Receives the string at the clicked position along with that position.
         */
        void onClickAction(String answer,int position);

        void onDismissAction();
    }
}
