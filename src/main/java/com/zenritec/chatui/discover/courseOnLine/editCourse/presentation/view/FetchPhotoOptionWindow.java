/*
 * Shows a centered popup that lists picture-source choices and reports the tapped one. The
 * constructor builds the popup and its list once from the given options. show() stores a caller
 * model and opens the popup. A row tap passes both the option and that model to the registered
 * listener, then closes the popup. The model lets one window serve several callers, because each
 * show call carries its own context through to the pick.
 */
package com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class FetchPhotoOptionWindow<T extends FetchPhotoOptionWindow.CallBackModel> {
    /**
     * The type parameter belongs to the method, so it is not tied to the window's own T;
     * implementations receive whatever model the last show call stored.
     */
    public interface OnPickOptionListener {
        <T extends FetchPhotoOptionWindow.CallBackModel> void onPickOption(PickPictureOption pickPictureOption, T callBackModel);
    }

    private OnPickOptionListener onPickOptionListener;
    private PopupWindow fetchPhotoOptionWindow;
    private Activity mActivity;
    /**
     * Replaced on every show call and read on the next row tap, so a tap always reports the model
     * from the most recent show.
     */
    private T callBackModel;

    public FetchPhotoOptionWindow(final Activity mActivity, final List<PickPictureOption> pictureOptions) {
        this.mActivity = mActivity;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("请选择图片来源");
        // The popup is 25/36 of the screen width, rounded, so a 720 px screen gives a 500 px
        // popup; its height wraps the list.
        fetchPhotoOptionWindow = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        fetchPhotoOptionWindow.setAnimationStyle(R.style.animation_tipdialog);
        // Outside touches and focus, together with the background drawable, let the popup close on
        // a tap outside it or on back.
        fetchPhotoOptionWindow.setOutsideTouchable(true);
        fetchPhotoOptionWindow.setFocusable(true);
        fetchPhotoOptionWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lv_view_list.setAdapter(new MyBaseAdapter<PickPictureOption>(pictureOptions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PickPictureOption pickPictureOption = getItem(position);
                View itemView = LayoutInflater.from(mActivity).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each row fills the width and is 5/64 of the screen height, so a 1280 px
                // screen gives 100 px rows.
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                TextView tv_desc = itemView.findViewById(R.id.tv_desc);
                tv_desc.setText(pickPictureOption.label);
                return itemView;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (onPickOptionListener != null) {
                    // The position indexes the same list the adapter was built from, so the row
                    // and the option match; the model may be null if show was given null.
                    onPickOptionListener.onPickOption(pictureOptions.get(position), callBackModel);
                }
                // The popup closes after every tap, even when no listener is set.
                fetchPhotoOptionWindow.dismiss();
            }
        });
    }

    /**
     * Call the listener setter before the user can tap a row, or the pick is dropped.
     */
    public void show(View parent, T callBackModel) {
        this.callBackModel = callBackModel;
        fetchPhotoOptionWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setOnPickOptionListener(OnPickOptionListener onPickOptionListener) {
        this.onPickOptionListener = onPickOptionListener;
    }

    public interface CallBackModel {}
}
