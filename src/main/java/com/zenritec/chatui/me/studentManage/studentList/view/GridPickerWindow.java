/*
 * Centered popup that shows a titled grid of icon-and-label options and reports the one tapped.
 * Each show replaces the option list in place, stores the caller's CallBackModel, refreshes the
 * adapter and dims the activity window to half alpha. The item listener then receives that stored
 * model together with the option at the tapped position. The close icon, an outside touch and
 * dismiss all end in the dismiss listener, which restores full alpha.
 */
package com.zenritec.chatui.me.studentManage.studentList.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GridPickerWindow<T extends GridPickerWindow.CallBackModel,O extends GridPickerWindow.OptionModel> {
    
    
    private PopupWindow gridPickerWindow;
    private Activity mActivity;
    private T callBackModel;
    
    private TextView tv_title;
    /**
     * This list is owned by the window and reused across shows. show copies the caller's items
     * into it, so later changes to the caller's list do not reach the grid.
     */
    private List<O> options = new ArrayList<>();
    private BaseAdapter mAdapter;
    
    /**
     * The method's own type parameters are inferred at each call, separately from the window's T
     * and O.
     */
    public interface OnItemClickListener {
        <T extends CallBackModel,O extends OptionModel> void onItemClickListener(T callBackModel, O option);
    }
    
    private OnItemClickListener onItemClickListener;
    
    public interface OptionModel {
        int getResId();
        String getLabel();
    }
    
    public interface CallBackModel {
    
    }
    
    public GridPickerWindow(Activity mActivity) {
        this.mActivity = mActivity;
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_robotfunctionchoose, null);
        GridView gv = (GridView) contentView.findViewById(R.id.gv);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return options == null ? 0 : options.size();
            }
            
            @Override
            public Object getItem(int position) {
                // The click handler reads options directly by position, so getItem and getItemId
                // are not relied on here.
                return null;
            }
            
            @Override
            public long getItemId(int position) {
                return 0;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                O option = options.get(position);
                // A new item view is inflated for every position. Passing parent with attachToRoot
                // false applies the grid's layout params without adding the view to the grid.
                View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_robotfunctionchoose, parent, false);
                TextView tv = (TextView) itemView.findViewById(R.id.tv_funcName);
                ImageView iv = (ImageView) itemView.findViewById(R.id.iv_robotfunction);
                tv.setText(option.getLabel());
                iv.setImageResource(option.getResId());
                return itemView;
            }
        };
        gv.setAdapter(mAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // position indexes the same list the adapter draws from, so the option passed
                    // matches the tapped cell.
                    onItemClickListener.onItemClickListener(callBackModel, options.get(position));
                }
            }
        });
        
        // Width is 80% of the screen, truncated to int: a 1080 px screen gives 864 px. Height
        // wraps the grid.
        gridPickerWindow = new PopupWindow(contentView, (int) (ViewUtil.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        gridPickerWindow.setOutsideTouchable(true);
        // A background drawable must be set for outside touches to dismiss the popup on older
        // platform versions.
        gridPickerWindow.setBackgroundDrawable(new ColorDrawable());
        gridPickerWindow.setFocusable(true);
        gridPickerWindow.setAnimationStyle(R.style.animation_tipdialog);
        gridPickerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtil.setWindowAlpha(mActivity, 1.0f);
            }
        });
    }
    
    public void show(String title, View parent, List<O> options, T callBackModel) {
        // Clearing and refilling keeps the adapter bound to the same list. The options argument
        // must not be null, or addAll throws.
        this.options.clear();
        this.options.addAll(options);
        this.callBackModel = callBackModel;
        mAdapter.notifyDataSetChanged();
        tv_title.setText(TextUtils.isEmpty(title) ? "选择功能" : title);
        gridPickerWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Dimming happens after the popup is shown; the dismiss listener undoes it.
        ViewUtil.setWindowAlpha(mActivity, 0.5f);
    }
    
    public void dismiss() {
        gridPickerWindow.dismiss();
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    

    

}
