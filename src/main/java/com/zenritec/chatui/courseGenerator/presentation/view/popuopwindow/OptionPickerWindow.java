/*
 * Lets the user choose an operation for one class from a centered popup list, then reports the
 * chosen ClassOperationOption with the ClassModel it applies to. One instance is reused: the
 * constructor wires the popup, adapter, item-click and dismiss handlers once. display must run
 * before any pick, because it loads the options, records the class model and shows the popup. Each
 * row shows the option's label field. Picking an option or closing the popup any other way ends in
 * dismiss, whose handler brings the window alpha back from 0.5 to 1.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.ClassListFragment;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OptionPickerWindow {


    private List<ClassListFragment.ClassOperationOption> options=new ArrayList<>();
    /**
     * Class model set by display and passed back to the listener with the picked option; every
     * display call overwrites it.
     */
    private ClassModel classModel;
    private Activity mActivity;
    private ListView lv_options;

    /**
     * Holds at most one listener, and a later setOnOptionPickListener call replaces the earlier
     * one; with null, a pick only closes the popup.
     */
    private OnOptionPickListener onOptionPickListener;
    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }
    public interface OnOptionPickListener{
        void onOptionPick(ClassListFragment.ClassOperationOption textData, ClassModel classModel);
    }
    private PopupWindow pop_options;
    private MyBaseAdapter<ClassListFragment.ClassOperationOption> mAdapter;
    public OptionPickerWindow(final Activity mActivity){
        this.mActivity=mActivity;
        if (pop_options==null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null);
            lv_options=(ListView) view.findViewById(R.id.lv_info);
            TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_title.setText("请选择");
            // round(25 × screenWidth / 36) is about 69% of the screen, so a 720-pixel-wide screen
            // yields 500.
            pop_options = new PopupWindow(view,Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_options.setAnimationStyle(R.style.animation_tipdialog);
            // Focusable and outside-touchable together let a tap outside the popup or the back key
            // close it, which also runs the dismiss handler.
            pop_options.setOutsideTouchable(true);
            pop_options.setFocusable(true);
            pop_options.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mAdapter=new MyBaseAdapter<ClassListFragment.ClassOperationOption>(options) {
                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    ViewHolder holder;
                    if (view==null){
                        view = LayoutInflater.from(mActivity).inflate(R.layout.item_common_textview,viewGroup,false);
                        holder = new ViewHolder();
                        holder.tv_optionName= (TextView) view.findViewById(R.id.tv);
                        view.setTag(holder);
                    }else{
                        holder=(ViewHolder)view.getTag();
                    }
                    holder.tv_optionName.setText(getItem(position).label);
                    return view;
                }
            };
            lv_options.setAdapter(mAdapter);
            lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (onOptionPickListener!=null){
                        // position indexes into options, the same list the adapter shows, so the
                        // option passed out matches the tapped row.
                        onOptionPickListener.onOptionPick(options.get(position),classModel);
                    }
                    pop_options.dismiss();
                }
            });
            pop_options.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtil.setWindowAlpha(mActivity,1f);
                }
            });
        }
    }
    public class ViewHolder{
        public TextView tv_optionName;
    }

    public void display(View view, ClassModel classModel, List<ClassListFragment.ClassOperationOption> prepareClassOperationOptions) {
        // Clearing first keeps only the new options; the caller's elements are copied into the
        // held list, so later changes to the caller's list do not alter what is shown.
        options.clear();
        this.classModel=classModel;
        options.addAll(prepareClassOperationOptions);
        mAdapter.notifyDataSetChanged();
        pop_options.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims the host window while the popup is open; onDismiss sets it back to 1.
        ViewUtil.setWindowAlpha(mActivity,0.5f);
    }
}
