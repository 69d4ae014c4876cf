/*
 * Builds two centered popup lists over the given Activity when it is constructed, and sends the
 * user's choice to one registered onItemClickListener. Each popup has a caption and a ListView
 * backed by a fixed string array, and it closes itself when an option is chosen. On close, the
 * activity window alpha is set back to fully opaque. showPushWindow shows the launch-timing popup
 * over the activity's decor view. The listener can be set at any time, because each click reads
 * mListener when it happens and skips the callback while it is null.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class CourseOnLinePushWindow {

    /**
     * Popup that offers the push destinations; it is created in the constructor with its adapter
     * and click handling already attached.
     */
    private PopupWindow pop_method;
    /**
     * Popup that offers the launch timings; showPushWindow is the method that puts this one on
     * screen.
     */
    private PopupWindow pop_launchingTiming;

    private Activity mActivity;
    /**
     * Can be null; every callback site checks it first, so clicks made before
     * setOnItemClickListener only close the popup.
     */
    private onItemClickListener mListener;

    /**
     * Both popups are inflated here, so the activity must already be able to inflate layouts and
     * report its screen size.
     */
    public CourseOnLinePushWindow(Activity activity) {
        this.mActivity = activity;
        this.initMethodWindow();
        this.initLaunchWinow();
    }

    private void initMethodWindow() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        TextView tv_caption = (TextView) contentView.findViewById(R.id.tv_caption);
        tv_caption.setText("请选择推送方式");
        // The width is 25/36 of the screen width, so a 1080 px wide screen gives round(750.0) =
        // 750 px, and the height wraps the list.
        pop_method = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25f / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_method.setAnimationStyle(R.style.animation_tipdialog);
        pop_method.setOutsideTouchable(true);
        pop_method.setFocusable(true);

        // A background drawable is set so outside touches and the back key can close the popup,
        // and the transparent color keeps the layout's own look.
        pop_method.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pop_method.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1.0f);
            }
        });

        // The array order is the click order: position 0, 1 and 2 in the switch below refer to
        // these entries in turn.
        final String[] msgs = new String[]{"推送到机器人", "推送到班级", "取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return msgs.length;
            }

            @Override
            public Object getItem(int i) {
                // Items carry no data object and every id is 0, so click handling works from the
                // row position alone.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Each call inflates a fresh row instead of reusing the passed view.
                view = LayoutInflater.from(mActivity).inflate(R.layout.fs_item_view_list_textview, viewGroup, false);
                // Each row is 5/64 of the screen height tall; on a 1920 px screen that is
                // round(150.0) = 150 px.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5f / 64f));
                view.setLayoutParams(params);
                TextView msg = (TextView) view.findViewById(R.id.string);
                msg.setText(msgs[i]);
                return view;
            }
        });

        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 2 is the last entry and only closes the popup without calling the
                // listener.
                switch (i) {
                    case 0:
                        pop_method.dismiss();
                        if (mListener != null)
                            mListener.onLaunchImmediately();
                        break;
                    case 1:
                        pop_method.dismiss();
                        if (mListener != null)
                            mListener.onPushToGroup();
                        break;
                    case 2:
                        pop_method.dismiss();
                        break;
                }
            }
        });
    }

    private void initLaunchWinow() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        TextView tv_caption = (TextView) contentView.findViewById(R.id.tv_caption);
        tv_caption.setText("请选择启动时机");
        pop_launchingTiming = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25f / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_launchingTiming.setAnimationStyle(R.style.animation_tipdialog);
        pop_launchingTiming.setOutsideTouchable(true);
        pop_launchingTiming.setFocusable(true);

        pop_launchingTiming.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pop_launchingTiming.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1.0f);
            }
        });


        // The order matters here too: positions 0 to 2 map to the three launch callbacks, and
        // position 3 is the last entry.
        final String[] msgs = new String[]{"立即启动", "等待空闲启动", "等待语音指令启动", "取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return msgs.length;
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.fs_item_view_list_textview, viewGroup, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5f / 64f));
                view.setLayoutParams(params);
                TextView msg = (TextView) view.findViewById(R.id.string);
                msg.setText(msgs[i]);
                return view;
            }
        });

        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 3 matches no case, so it reaches only the dismiss below.
                switch (i) {
                    case 0:
                        if (mListener != null)
                            mListener.onLaunchImmediately();
                        break;
                    case 1:
                        if (mListener != null)
                            mListener.onLaunchIdly();
                        break;
                    case 2:
                        if (mListener != null)
                            mListener.onLaunchWhenCalled();
                        break;
                }
                // The dismiss runs after every click, including the last entry, and the dismiss
                // listener then restores full window alpha.
                pop_launchingTiming.dismiss();
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Writes the given alpha into the activity window attributes and adds FLAG_DIM_BEHIND before
     * applying them; 1.0f means fully opaque.
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void showPushWindow() {
        // The popup is shown only when it exists and is not already visible, so repeated calls
        // while it is up do nothing.
        if (pop_launchingTiming != null && !pop_launchingTiming.isShowing()) {
            pop_launchingTiming.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Every implementer must supply all four callbacks, and each one receives no arguments.
     */
    public interface onItemClickListener {

        void onLaunchImmediately();

        void onLaunchIdly();

        void onLaunchWhenCalled();

        void onPushToGroup();
    }
}
