/*
 * Shows a centred confirmation popup for leaving a class (mode 0, the layout's own text) or
 * rejoining one (mode 1, text replaced in code). Confirm reaches the listener only after the user
 * ticks the check icon. Without the tick it shows a toast instead. show() dims the host activity
 * window to half opacity. Every dismissal clears the tick and restores full opacity, so each
 * showing starts unchecked. Confirming does not close the popup, so the listener must call
 * dismiss() itself.
 */
package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.popupwindowbuilder.CommonPopupWindow;
import com.zenritec.chatui.view.GlobalToast;

public class WarningWindowHelper implements View.OnClickListener {
    private Activity mActivity;
    private CommonPopupWindow pop_warning;
    /**
     * Whether the check icon is ticked; it gates the confirm button and is reset to false on every
     * dismissal.
     */
    private boolean hasChecked=false;
    private OnConfirmActionListener mListener;

    private ImageView iv_check;
    /**
     * Picks the popup text and the failure toast, and is passed unchanged to the listener; 1
     * selects the rejoin wording and any other value keeps the layout's text.
     */
    public int mode;
    // 构建警告窗口
    public WarningWindowHelper (Activity activity, final int mode, OnConfirmActionListener mListener) {
        mActivity=activity;
        this.mode=mode;
        this.mListener=mListener;
        CommonPopupWindow.Builder builder=new CommonPopupWindow.Builder(activity);
        builder.setOutsideTouchable(true);
        builder.setAnimationStyle(R.style.animation_tipdialog);
        builder.setView(R.layout.window_warning_when_quit_class);
        // Width is 86% of the screen width rounded to whole pixels, e.g. 1080 px gives 928.8,
        // rounded to 929; height wraps the content.
        builder.setWidthAndHeight(Math.round(ViewUtil.getScreenWidth()*0.86f),ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                // Only mode 1 overrides the heading, confirm label and body text.
                if(mode==1){
                    ((TextView)view.findViewById(R.id.tv_pop_head)).setText("是否恢复加入班级");
                    ((TextView)view.findViewById(R.id.tv_confirm)).setText("确认恢复加入班级");
                    ((TextView)view.findViewById(R.id.tv_content)).setText("你是否要确定恢复加入该班级,继续上课");
                }
                view.findViewById(R.id.tv_cancel).setOnClickListener(WarningWindowHelper.this);
                view.findViewById(R.id.tv_confirm).setOnClickListener(WarningWindowHelper.this);
                // Kept in a field so onClick and the dismiss listener can swap its tick image
                // later.
                iv_check=(ImageView)view.findViewById(R.id.iv_check);
                iv_check.setOnClickListener(WarningWindowHelper.this);
            }
        });
        pop_warning = builder.create();
    }

    public void show(){
        pop_warning.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Registered after the popup is shown and replaced on each show(); the reset here keeps a
        // stale tick from carrying over to the next showing.
        pop_warning.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hasChecked=false;
                iv_check.setImageResource(R.drawable.ic_unchecked);
                setBackgroundAlpha(1f);
            }
        });
        // Dims the whole activity window, not just the area behind the popup; onDismiss sets it
        // back to 1.
        setBackgroundAlpha(0.5f);
    }

    public void dismiss() {
        pop_warning.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check:
                hasChecked=!hasChecked;
                iv_check.setImageResource(hasChecked?R.drawable.ic_checked:R.drawable.ic_unchecked);
                break;
            case R.id.tv_cancel:
                pop_warning.dismiss();
                break;
            case R.id.tv_confirm:
                // An unchecked confirm only shows a toast and leaves by break, so the listener is
                // never reached; modes other than 0 and 1 get no toast at all.
                if (!hasChecked) {
                    if(mode==0){
                        GlobalToast.showFailureToast(mActivity, "请勾选确认退出班级");
                    }else if(mode==1){
                        GlobalToast.showFailureToast(mActivity, "请勾选确认恢复加入班级");
                    }
                    break;
                }
                // With no listener, a ticked confirm does nothing, and the popup stays open in
                // either case.
                if(mListener!=null){
                    mListener.onConfirmAction(mode);
                }
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the entire activity window: 1 is fully opaque and 0.5 half
        // transparent.
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }


    /**
     * Receives the helper's mode when a ticked confirm is pressed.
     */
    public interface OnConfirmActionListener{
        void onConfirmAction(int modeId);
    }
}
