/*
 * Shows a centered popup list of text options and reports which one the user tapped, together with
 * a caller-supplied argument of type T. The constructor builds the popup, adapter and listeners
 * once. Each display call refills the shared options list, stores the argument, shows the popup
 * and dims the activity window to half opacity. A tap hands the tapped option and the stored
 * argument to the registered listener, if there is one, then dismisses the popup. The dismiss
 * handler restores full window opacity, so every way of closing the popup undoes the dimming.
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
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonOptionPickerWindow<T extends CommonOptionPickerWindow.Param> {
    /**
     * Marker interface with no members; it only bounds T, so any type that implements it can be
     * passed along with a pick.
     */
    public  interface Param{}

    private List<ITextData> options=new ArrayList<>();
    private Activity mActivity;
    private ListView lv_options;
    /**
     * Argument from the latest display call, handed back unchanged with the picked option; it is
     * null if display received null.
     */
    private T t;
    private OnOptionPickListener<T>  onOptionPickListener;
    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }
    public interface OnOptionPickListener<T extends Param>{
        void onOptionPick(ITextData textData, T arg);
    }
    private PopupWindow pop_options;
    private MyBaseAdapter<ITextData> mAdapter;
    public  CommonOptionPickerWindow(final Activity mActivity){
        this.mActivity=mActivity;
        // The field is still null when the constructor runs, so the popup and its list are built
        // exactly once per instance.
        if (pop_options==null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null);
            lv_options=(ListView) view.findViewById(R.id.lv_info);
            TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_title.setText("请选择");
            // Width is 25/36 of the screen width, rounded, so a 1080-pixel-wide screen gives 750;
            // the height wraps the list content.
            pop_options = new PopupWindow(view,Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_options.setAnimationStyle(R.style.animation_tipdialog);
            pop_options.setOutsideTouchable(true);
            pop_options.setFocusable(true);
            pop_options.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The adapter wraps the same options list that display clears and refills, so new
            // items appear only after notifyDataSetChanged.
            mAdapter=new MyBaseAdapter<ITextData>(options) {
                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    ViewHolder holder;
                    // Reuses a recycled row and its cached ViewHolder when the list supplies one,
                    // and inflates a new row only otherwise.
                    if (view==null){
                        view = LayoutInflater.from(mActivity).inflate(R.layout.item_common_textview,viewGroup,false);
                        holder = new ViewHolder();
                        holder.tv_optionName= (TextView) view.findViewById(R.id.tv);
                        view.setTag(holder);
                    }else{
                        holder=(ViewHolder)view.getTag();
                    }
                    holder.tv_optionName.setText(getItem(position).getText());
                    return view;
                }
            };
            lv_options.setAdapter(mAdapter);
            lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (onOptionPickListener!=null){
                        onOptionPickListener.onOptionPick(options.get(position),t);
                    }
                    // Dismissal runs even without a listener, and it triggers the dismiss handler
                    // below.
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

    public void display(View view, T t, List<ITextData> prepareClassOperationOptions) {
        options.clear();
        this.t=t;
        options.addAll(prepareClassOperationOptions);
        mAdapter.notifyDataSetChanged();
        pop_options.showAtLocation(view, Gravity.CENTER, 0, 0);
        ViewUtil.setWindowAlpha(mActivity,0.5f);
    }
}
